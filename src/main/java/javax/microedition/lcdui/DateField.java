/*
 * A form Item that holds a mode and an optional date. The date is copied on every get and set, so
 * callers never share the stored Date. Its width is the label's width, and its height is the label
 * height plus one content-font line; the preferred size equals the minimum. setDate asks an owning
 * Form to refresh this item. The native label and date are made in showNativeObject, and their ids
 * are dropped in deleteNativeObject.
 */
package javax.microedition.lcdui;

import java.util.Date;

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

    /** The date, or null when none is set. */
    private Date date;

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
        // DATE, TIME and DATE_TIME are 1 to 3, so 0 or 4 throws, after the label has already been
        // set by super.
        if (mode < DATE || mode > DATE_TIME) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
    }

    /**
     * @return the date, or null when none is set
     */
    public Date getDate() {
        synchronized (Display.LCDUILock) {
            return date == null ? null : new Date(date.getTime());
        }
    }

    /**
     * Sets the date shown.
     *
     * @param date the date, or null for none
     */
    public void setDate(Date date) {
        synchronized (Display.LCDUILock) {
            this.date = date == null ? null : new Date(date.getTime());
            // Only a Form owner is told. With any other owner, or none, nothing is updated now,
            // and showNativeObject later reads the stored date.
            if (owner instanceof Form) {
                ((Form) owner).updateNativeDisplayable(this);
            }
        }
    }

    /**
     * The offered height, or width below, is ignored.
     */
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
        // Only the ids are cleared; createNativeObject and syncNativeObject do nothing, because
        // all native work happens in showNativeObject.
        itemLabelGuiId = 0;
        itemGuiId = 0;
    }

    /** The label (on a line of its own below an earlier item) and the date. */
    void showNativeObject(int itemID) {
        if (label != null) {
            // At itemID 0 the label is used as it is; at any later position it gets a newline in
            // front.
            itemLabelGuiId = showNativeLabel0(itemID > 0 ? "\n" + label : label);
        }
        // An unset date sends 0 with isSet false, so the native side can tell "no date" apart from
        // a time of 0.
        itemGuiId = showNativeDate0(date == null ? 0 : date.getTime(), date != null, mode);
    }

    void syncNativeObject() {
    }

    private native int showNativeLabel0(String label);

    private native int showNativeDate0(long date, boolean isSet, int mode);
}
