/*
 * Passes every Choice operation to a ChoiceGroup it owns, so the elements and the selection live
 * in the group. On show, the group's native list is created and its id is taken as the list's
 * guiId before the Screen shows it; on hide, the Screen hides first, and then the group's native
 * list is deleted. Key presses go to the group. When the group's callKeyPressed returns true and
 * the list is IMPLICIT, the select command goes to the list's CommandListener, under calloutLock
 * rather than LCDUILock.
 */
package javax.microedition.lcdui;

/**
 * A screen of choices. Its elements live in a <code>ChoiceGroup</code>
 * that the list owns, and the group's native list is the list's native
 * displayable.
 */
public class List extends Screen implements Choice {
    /** The command that selecting an element of an IMPLICIT list fires. */
    public static final Command SELECT_COMMAND =
        new Command("", Command.SCREEN, 0);

    /** The command selecting an element fires. */
    private Command selectCommand = SELECT_COMMAND;

    /** The elements and their selection. */
    private ChoiceGroup cg;

    /**
     * Creates an empty list.
     *
     * @param title the title
     * @param listType IMPLICIT, EXCLUSIVE or MULTIPLE
     */
    public List(String title, int listType) {
        // Starts with no elements and no images.
        this(title, listType, new String[0], null);
    }

    /**
     * Creates a list of elements.
     *
     * @param title the title
     * @param listType IMPLICIT, EXCLUSIVE or MULTIPLE
     * @param stringElements the strings of the elements
     * @param imageElements their images, or null
     */
    public List(String title, int listType, String[] stringElements,
                Image[] imageElements) {
        super(title);
        // POPUP is a ChoiceGroup type but not a type of list.
        if (listType == POPUP) {
            throw new IllegalArgumentException();
        }
        // The package constructor is the only one that accepts IMPLICIT.
        cg = new ChoiceGroup(null, listType, stringElements, imageElements,
                             true);
        // With the list as owner, the group's getOwner is not a Form, so Display.setCurrentItem
        // rejects the list's group with IllegalStateException.
        cg.setOwner(this);
    }

    public int size() {
        // This and the Choice methods below pass straight to the group, with no checks of their
        // own.
        return cg.size();
    }

    public String getString(int elementNum) {
        return cg.getString(elementNum);
    }

    public Image getImage(int elementNum) {
        return cg.getImage(elementNum);
    }

    public int append(String stringPart, Image imagePart) {
        return cg.append(stringPart, imagePart);
    }

    public void insert(int elementNum, String stringPart, Image imagePart) {
        cg.insert(elementNum, stringPart, imagePart);
    }

    public void delete(int elementNum) {
        cg.delete(elementNum);
    }

    public void deleteAll() {
        cg.deleteAll();
    }

    public void set(int elementNum, String stringPart, Image imagePart) {
        cg.set(elementNum, stringPart, imagePart);
    }

    public boolean isSelected(int elementNum) {
        return cg.isSelected(elementNum);
    }

    public int getSelectedIndex() {
        return cg.getSelectedIndex();
    }

    public int getSelectedFlags(boolean[] selectedArray_return) {
        return cg.getSelectedFlags(selectedArray_return);
    }

    public void setSelectedIndex(int elementNum, boolean selected) {
        cg.setSelectedIndex(elementNum, selected);
    }

    public void setSelectedFlags(boolean[] selectedArray) {
        cg.setSelectedFlags(selectedArray);
    }

    public void setFitPolicy(int fitPolicy) {
        cg.setFitPolicy(fitPolicy);
    }

    public int getFitPolicy() {
        return cg.getFitPolicy();
    }

    public void setFont(int elementNum, Font font) {
        cg.setFont(elementNum, font);
    }

    public Font getFont(int elementNum) {
        return cg.getFont(elementNum);
    }

    /**
     * @return true if selecting an element fires the default
     *         SELECT_COMMAND
     */
    boolean defaultSelect() {
        // Compared by identity, so only the shared SELECT_COMMAND object counts.
        return selectCommand == SELECT_COMMAND;
    }

    /**
     * The device reports a selection as a key whose low byte is the element;
     * a selection that changes an IMPLICIT list fires the select command.
     */
    void callKeyPressed(int keyCode, int gameAction) {
        CommandListener l = null;
        Command c = null;
        // A list that is not IMPLICIT still passes the key to the group, but fires nothing.
        if (cg.callKeyPressed(keyCode) && cg.getType() == IMPLICIT) {
            synchronized (Display.LCDUILock) {
                l = listener;
                c = selectCommand;
            }
        }
        if (l != null && c != null) {
            // The listener and command were read under LCDUILock, and the callout runs without
            // that lock, so application code never runs while the UI lock is held. A Throwable
            // from the listener is reported, not thrown on.
            synchronized (Display.calloutLock) {
                try {
                    l.commandAction(c, this);
                } catch (Throwable t) {
                    Display.handleThrowable(t);
                }
            }
        }
    }

    void showNativeDisplayable() {
        synchronized (Display.LCDUILock) {
            // The group's native object must exist before its id becomes guiId, because the
            // Screen's show then uses that id.
            cg.createNativeObject();
            guiId = cg.getNativeGuiId();
            super.showNativeDisplayable();
        }
    }

    void hideNativeDisplayable() {
        synchronized (Display.LCDUILock) {
            super.hideNativeDisplayable();
            // The Screen hides first, while the group's native object still exists; the object is
            // deleted after that.
            cg.deleteNativeObject();
        }
    }
}
