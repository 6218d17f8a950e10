/*
 * A form item that reports its minimum size as its preferred size in both directions, and takes no
 * focus. Its only native state is an id returned when the native blank is shown.
 */
package javax.microedition.lcdui;

/**
 * Blank space of a minimum size between the items of a form. It has no
 * label or commands and takes no focus; its native component is the blank.
 */
public class Spacer extends Item {
    /** The minimum width. */
    private int minWidth;

    /** The minimum height. */
    private int minHeight;

    /**
     * Creates a spacer.
     *
     * @param minWidth the minimum width
     * @param minHeight the minimum height
     *
     * @exception IllegalArgumentException if a size is negative
     */
    public Spacer(int minWidth, int minHeight) {
        super(null);
        if (minWidth < 0 || minHeight < 0) {
            throw new IllegalArgumentException();
        }
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    int callPreferredWidth(int h) {
        // The height argument is ignored; the preferred size is always the minimum.
        return minWidth;
    }

    int callPreferredHeight(int w) {
        return minHeight;
    }

    int callMinimumWidth() {
        return minWidth;
    }

    int callMinimumHeight() {
        return minHeight;
    }

    boolean takesFocus() {
        return false;
    }

    void createNativeObject() {
    }

    void deleteNativeObject() {
        // There is no native state except the id, so clearing it is the whole teardown.
        itemGuiId = 0;
    }

    void showNativeObject(int itemID) {
        // The itemID argument is unused; the id comes from the native call.
        itemGuiId = showNativeSpacer0(minWidth, minHeight);
    }

    void syncNativeObject() {
    }

    private native int showNativeSpacer0(int width, int height);
}
