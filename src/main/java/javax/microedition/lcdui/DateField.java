package javax.microedition.lcdui;

/**
 * An editable date and/or time in a form.
 */
public class DateField extends Item {
    /** Only the date is edited. */
    public static final int DATE = 1;

    /** Only the time is edited. */
    public static final int TIME = 2;

    /** Both are edited. */
    public static final int DATE_TIME = 3;

    /** DATE, TIME or DATE_TIME. */
    private int mode;

    /**
     * Creates a date field.
     *
     * @param label the label
     * @param mode DATE, TIME or DATE_TIME
     *
     * @exception IllegalArgumentException if the mode is not one of those
     */
    public DateField(String label, int mode) {
        super(label);
        if (mode < DATE || mode > DATE_TIME) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
    }

    int callPreferredWidth(int h) {
        return callMinimumWidth();
    }

    int callPreferredHeight(int w) {
        return callMinimumHeight();
    }

    int callMinimumWidth() {
        return getLabelWidth();
    }

    /** The label's line and the value's line. */
    int callMinimumHeight() {
        return getLabelHeight(-1) + Screen.CONTENT_FONT.getHeight();
    }

    void createNativeObject() {
    }

    void deleteNativeObject() {
    }

    void showNativeObject(int itemID) {
    }

    void syncNativeObject() {
    }
}
