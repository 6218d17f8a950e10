/*
 * Declares the selection modes (EXCLUSIVE, MULTIPLE, IMPLICIT, POPUP) and the text-wrap policies
 * (TEXT_WRAP_DEFAULT, ON, OFF) as int constants, together with the operations shared by
 * ChoiceGroup and List. Elements are addressed by an int elementNum, and each one pairs a string
 * with an image and has a font that can be set. Selection is read and changed either one element
 * at a time or through a boolean array.
 */
package javax.microedition.lcdui;

/**
 * A set of elements (a string and an optional image each) from which the
 * user selects. Implemented by <code>ChoiceGroup</code> and
 * <code>List</code>.
 */
public interface Choice {
    /** Exactly one element is selected. */
    int EXCLUSIVE = 1;

    /** Any number of elements are selected. */
    int MULTIPLE = 2;

    /** The focused element is the selected one (List only). */
    int IMPLICIT = 3;

    /** Exactly one element is selected, chosen from a pop-up. */
    int POPUP = 4;

    /** The device's default text fit. */
    int TEXT_WRAP_DEFAULT = 0;

    /** Element texts wrap onto more lines. */
    int TEXT_WRAP_ON = 1;

    /** Element texts stay on one line. */
    int TEXT_WRAP_OFF = 2;

    int size();

    String getString(int elementNum);

    Image getImage(int elementNum);

    int append(String stringPart, Image imagePart);

    void insert(int elementNum, String stringPart, Image imagePart);

    void delete(int elementNum);

    void deleteAll();

    void set(int elementNum, String stringPart, Image imagePart);

    boolean isSelected(int elementNum);

    int getSelectedIndex();

    int getSelectedFlags(boolean[] selectedArray_return);

    void setSelectedIndex(int elementNum, boolean selected);

    void setSelectedFlags(boolean[] selectedArray);

    void setFitPolicy(int fitPolicy);

    int getFitPolicy();

    void setFont(int elementNum, Font font);

    Font getFont(int elementNum);
}
