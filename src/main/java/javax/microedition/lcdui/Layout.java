package javax.microedition.lcdui;

/**
 * Lays out the native components of a group of items (see
 * <code>TaGLayout</code>, which groups StringItems and ImageItems).
 */
interface Layout {
    /**
     * Creates the native components of an item of the group and stores
     * their ids in the item.
     *
     * @param item the item
     */
    void showNativeItems(Item item);

    /**
     * @return the height of the group
     */
    int getHeight();

    /**
     * Sets the width of the group.
     *
     * @param w the width
     * @return the resulting height
     */
    int setWidth(int w);

    /**
     * Paints the group.
     *
     * @param g the graphics
     * @param eraseBgrnd true to erase the background first
     * @param inverted true to paint inverted
     */
    void paint(Graphics g, boolean eraseBgrnd, boolean inverted);
}
