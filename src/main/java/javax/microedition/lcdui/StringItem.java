package javax.microedition.lcdui;

/**
 * The <code>StringItem</code> class is a display-only item that
 * can contain text and is attached to a <code>Form</code>.
 */
public class StringItem extends Item {
    /** Text string representing in this instance */
    private String str;
 
    /** The font used in this item for a string */
    private Font font;

    /** how this item is presented and received by the user */
    private int appearanceMode;

    /** Original appearance mode. */
    private int originalAppearanceMode;

    /** Minimum line height for the item. */
    private int minimumLineHeight;

    /** Whether traversal should skip this item. */
    private boolean skipTraverse;

    /**
     * Creates a new <code>StringItem</code>.
     *
     * @param label a string label for this new
     *        <code>StringItem</code>, or <code>null</code> if no
     *        label is desired
     * @param str the text string of the new <code>StringItem</code>,
     *        or <code>null</code> if no text content is desired
     */
    public StringItem(String label, String str) {
        // A two-argument StringItem is always PLAIN.
        this(label, str, Item.PLAIN);
    }
    
    /**
     * Constructs a new <code>StringItem</code>.
     *
     * @param label the <code>StringItem</code> label
     * @param text the <code>String</code> contents for the <code>StringItem</code> 
     * @param appearanceMode the appearance mode for the <code>StringItem</code>
     * @exception IllegalArgumentException if <code>appearanceMode</code> 
     * is not one of the allowed values
     */
    public StringItem(String label, String text, int appearanceMode) {
        super(label);

        synchronized (Display.LCDUILock) {

            // An invalid mode throws before the text, font or layout slot are set.
            switch (appearanceMode) {
            case Item.BUTTON:
            case Item.HYPERLINK:
            case Item.PLAIN:
                this.appearanceMode = appearanceMode;
                break;

            default:
                throw new IllegalArgumentException();
            }
            
            str = text;
            // Every new item starts with the shared content font.
            font = Screen.CONTENT_FONT;
            
            // One layout slot, shared by reference with other items when grouped.
            layouts = new Layout[1];
        }
    }

    /**
     * gets the <code>String</code> contained by this StringItem
     *
     * @return text contents
     */
    public String getText() {
        return str;
    }
    
    /**
     * modifies this <code>StringItem</code>'s contents
     *
     * @param text the new <code>String</code> contents for the <code>StringItem</code>
     */
    public void setText(String text) {
        synchronized (Display.LCDUILock) {
            String oldString = str;
            str = text;
            
            // Repaints only on a real change; null to text or text to null counts as a change,
            // null to null does not.
            if (oldString != null && text != null) {
                if (!oldString.equals(text)) {
                    repaint();
                }
            } else if ((oldString == null && text != null) ||
                       (oldString != null && text == null)) {
                repaint();
            }
        }
    }
    
    /**
     * Gets the appearance mode for this <code>StringItem</code>.
     * @return appearance mode of this <code>StringItem</code>
     * @see #StringItem(java.lang.String, java.lang.String, int) StringItem()
     */
    public int getAppearanceMode() {
        return appearanceMode;
    }
    
    /**
     * Sets the font for the <code> StringItem</code>.
     *
     * @param font the Font for the <code>StringItem</code>
     */
    public void setFont(Font font) {
        // The font is stored as given, and no repaint is requested.
        this.font = font;
    }
 
    /**
     * Gets the font used in the <code> StringItem</code>.
     *
     * @return the Font of this <code> StringItem</code>
     */
    public Font getFont() {
        return font;
    }
    
    /**
     * Sets the <code>label</code> of the <code>StringItem</code>.
     * The contents of this <code>StringItem</code>
     * may wrap within this string.
     * @param label the string to set as <code>label</code>
     */

    public void setLabel(String label) {
        synchronized (Display.LCDUILock) {
            // Repaints even when the label is unchanged.
            super.setLabel(label);
            repaint();
        }
    }

    int callMinimumWidth() {
        // The minimum width equals the preferred width, the wider of label and text.
        return callPreferredWidth(-1);
    }

    int callPreferredWidth(int h) {
        int labelWidth = getTextWidth0(getLabel());
        int textWidth  = getTextWidth0(getText());

        return textWidth > labelWidth ? textWidth : labelWidth;
    }

    /**
     * Fixed at 100, but Item.getMinimumHeight computes a StringItem's height from the text height
     * instead.
     */
    int callMinimumHeight() {
        return 100;
    }

    int callPreferredHeight(int w) {
        return 100;
    }

    /**
     * Two groupable items are grouped when they share the same Layout object; two with empty slots
     * also compare equal.
     */
    boolean isGrouped(Item item) {
        if (item == null || !item.isGroupable())
            return false;
        return item.layouts[0] == layouts[0];
    }

    boolean isGroupable() {
        return true;
    }

    /**
     * Returns flag indicating if this <code>StringItem</code> should be traversed.
     * @return <code>false</code>
     */

    boolean takesFocus() {
        // Returns false in every appearance mode, so even buttons and hyperlinks are not
        // traversed.
        return false;
    }

    /**
     * Creates a native peer for this object, if a derived class needs one.
     */

    void createNativeObject() {
        // Nothing here
    }

    /**
     * Needs layouts[0] to be set; there is no null check here.
     */
    void showNativeObject(int itemID) {
        layouts[0].showNativeItems(this);
    }
    
    /**
     * Clears the native ids of this <code>StringItem</code>'s peer
     */
    void deleteNativeObject() {
        // Zero marks each native id as having no peer.
        itemLabelGuiId = 0;
        itemGuiId = 0;
        extraItemGuiId = 0;
    }

    void syncNativeObject() {
        // Nothing here
    }

    private native int getTextWidth0(String string);

    private void repaint() {
        // Does nothing while the item has no owner.
        Form owner = (Form)getOwner();
        if (owner != null) {
            // ask owner to repaint display
            owner.updateNativeDisplayable(this);
        }
    }
}
