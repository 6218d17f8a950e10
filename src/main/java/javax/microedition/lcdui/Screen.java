package javax.microedition.lcdui;

/**
 * This base class containing common methods of Form
 * and Alert classes.
 */
public abstract class Screen extends Displayable {

    /**
     * Constant holding the default font to be used for content/item labels.
     */
    static final Font CONTENT_FONT = Font.getDefaultFont();

    Screen() {
        // A screen built this way has a null title.
        this(null);
    }

    Screen(String title) {
        super(title);
    }
 
    /**
     * Paints the object.
     * This should never be called
     *
     * @param g graphics context for painting
     */
    final void paint(Graphics g) {
        // Just to make the method final
    }

    /**
     * A hook to update the currently displayed label of an
     * Item owned by this screen.
     * @param label the new label of the Item
     * @return <code>true</code> if this operation is handled by the method,
     * <code>false</code> otherwise
     */
    boolean updateVisibleLabel(String label) {
        // Returning false makes Item.setLabel fall back to the item's own setLabelImpl.
        return false;
    }
}
