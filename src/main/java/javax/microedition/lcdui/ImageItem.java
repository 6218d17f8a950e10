package javax.microedition.lcdui;

/**
 * The <code>ImageItem</code> class is a visual component that can be
 * contained in <code>Form</code>s. It holds an image, layout directives
 * and an alternate text string.
 */
public class ImageItem extends Item {
    /** the default layout */
    public static final int LAYOUT_DEFAULT   =   0;
    /**
     * the item appears aligned to the left and is not likely to be
     * followed by another item on the same line
     */
    public static final int LAYOUT_LEFT      =   1;
    /**
     * the item appears aligned to the right and is not expected to
     * be followed by another item on the same line
     */
    public static final int LAYOUT_RIGHT     =   2;
    /**
     * the item appears centered or justified and is not expected to
     * be followed by another item on the same line
     */
    public static final int LAYOUT_CENTER    =   3;
    /**
     * if the item would not fit on the current line, skip to a
     * new line. Subsequent items may follow this item on the same line
     */
    public static final int LAYOUT_NEWLINE_BEFORE =  0x100;
    /**
     * the item should not be followed by another item on the same line
     */
    public static final int LAYOUT_NEWLINE_AFTER  =  0x200;
   
    /**
     * image representing in this instance
     */
    private Image img;
 
    /**
     * "mutable" image for which immmutable copy was created
     */
    private Image mutImg;
 
    /**
     * text to be shown when image is not available
     */
    private String altText;
    
    /**
     * The current layout directive for the item
     */

    private int layout;
   
    /**
     * This is how the image is to be presented and received by the user
     */
    private int appearanceMode;
    
    /** border borders around a button image */
    static final int BUTTON_BORDER = 1;

    /** border borders around a link image */
    static final int HYPERLINK_BORDER = 1;

    /**
     * Constructs a new <code>ImageItem</code> using
     * <code>PLAIN</code> rendering.
     *
     * @param label a string label for this new
     *        <code>ImageItem</code>, or <code>null</code> if no
     *        label is desired
     * @param img the image
     * @param layout layout directives for this item
     * @param altText text for use when the image can not be displayed,
     *                or <code>null</code> if no such text is desired
     */
    public ImageItem(String label, Image img, int layout, String altText) {
        super(label);
        synchronized (Display.LCDUILock) {
            // One layout slot only; paint, getHeight and setWidth treat an empty slot as nothing
            // to draw and zero size, and isGrouped compares this slot by reference.
            layouts = new Layout[1];

            // An invalid layout throws here, so the constructor never returns an item whose layout
            // holds bits outside VALID_LAYOUT.
            setImageImpl(img);
            setLayoutImpl(layout);
            this.altText = altText;
        }
    }

    /**
     * Constructs a new <code>ImageItem</code> with the given
     * appearance mode.
     *
     * @param label a string label for this new
     *        <code>ImageItem</code>, or <code>null</code> if no
     *        label is desired
     * @param img the image
     * @param layout layout directives for this item
     * @param altText text for use when the image can not be displayed,
     *                or <code>null</code> if no such text is desired
     * @param appearanceMode the appearance mode for the image
     * @throws IllegalArgumentException if
     *         <code>appearanceMode</code> is not one of the allowed
     *         values
     */
    public ImageItem(String label, Image img, int layout, String altText,
                     int appearanceMode) {
        // Runs the four-argument constructor first, so the layout is checked before the mode;
        // until the switch below assigns it, appearanceMode keeps its default 0, which is
        // Item.PLAIN.
        this(label, img, layout, altText);
        synchronized (Display.LCDUILock) {
            switch (appearanceMode) {
            case Item.BUTTON:
            case Item.HYPERLINK:
            case Item.PLAIN:
                this.appearanceMode = appearanceMode;
                break;

            default:
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * gets the <code>Image</code> of this <code>ImageItem</code>
     *
     * @return image used in this <code>ImageItem</code> instance
     */
    public Image getImage() {
        synchronized (Display.LCDUILock) {
            // Returns the caller's own mutable image when one was given, not the copy used for
            // display.
            if (mutImg == null) {
                return img;
            } else {
                return mutImg;
            }
        }
    }

    /**
     * gets the immutable <code>Image</code> of this <code>ImageItem</code>
     *
     * @return immutable image used in this <code>ImageItem</code> instance
     */
    Image getImmutableImage() {
        // The copy reflects the mutable image as it was when setImage or the constructor ran;
        // later drawing on it shows only after setImage is called again.
        synchronized (Display.LCDUILock) {
            return img;
        }
    }
    
    /**
     * modifies this <code>ImageItem</code>'s <code>Image</code>
     * after creation.  If the image passed is not mutable, then
     * this ImageItem will use the image passed.  If the image
     * passed is mutable, then this ImageItem uses an immuatble
     * copy of the image.
     *
     * @param img image for this <code>ImageItem</code>
     */
    public void setImage(Image img) {
        synchronized (Display.LCDUILock) {
            setImageImpl(img);
            // Repaints on every call, even when the same image is passed again.
            repaint();
        }
    }
    
    /**
     * gets the alternate text for this <code>ImageItem</code>
     *
     * @return alternate text string for this <code>ImageItem</code>
     */
    public String getAltText() {
        // The alternate text is read and written without taking LCDUILock.
        return altText;
    }
    
    /**
     * sets the alternate text for this <code>ImageItem</code>
     *
     * @param text alternate text string for this
     *             <code>ImageItem</code>
     */
     
    public void setAltText(String text) {
        altText = text;
    }
    
    /**
     * gets the layout directive for this <code>ImageItem</code>
     *
     * @return layout directive, expressed as the bitwise OR of the
     *         layout directives
     */
    public int getLayout() {
        // A layout carrying LAYOUT_2 is returned unchanged; otherwise only the horizontal and
        // newline bits survive. For example, 0x213 (CENTER, TOP, NEWLINE_AFTER) is returned as
        // 0x203.
        synchronized (Display.LCDUILock) {
            /*
             * In case Item.setLayout() was used, it is correctly returned in
             * MIDP 1.0 version as leftmost or right most layout directive.
             * Note: In either case both Newline directives will be returned as is.
             */

            int midp1_layout = 0;
            int temp_layout = 0;

            /*
             * If any of the 2.0 layout bits are set, return the current layout
             */
            if ((layout & Item.LAYOUT_2) != 0) {
                return layout;
            }

            // The two low bits can only give 0 to 3, so the branches below cover every case and
            // the last one is reached only for 0.
            temp_layout = (layout & (Item.LAYOUT_LEFT | Item.LAYOUT_RIGHT | Item.LAYOUT_CENTER));

            if (temp_layout == Item.LAYOUT_LEFT) {
                midp1_layout |= Item.LAYOUT_LEFT;
            } else if (temp_layout == Item.LAYOUT_RIGHT) {
                midp1_layout |= Item.LAYOUT_RIGHT;
            } else if (temp_layout == Item.LAYOUT_CENTER) {
                midp1_layout |= Item.LAYOUT_CENTER;
            } else {
                /* Default directive is used because neither LEFT nor RIGHT is being used */
                midp1_layout |= Item.LAYOUT_DEFAULT;
            }

            temp_layout = (layout & (Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_NEWLINE_AFTER));
            midp1_layout |= temp_layout;

            return midp1_layout;
        }
    }
    
    /**
     * modifies this <code>ImageItem</code>'s layout directive
     *
     * @param newLayout layout directive, expressed as the bitwise OR of
     *                  the layout directives
     * @throws IllegalArgumentException if invalid bits are set in
     *         <code>layout</code>
     */
    public void setLayout(int newLayout) {
        synchronized (Display.LCDUILock) {
            // The layout is checked before any repaint, so an invalid value leaves both the layout
            // and the display unchanged.
            setLayoutImpl(newLayout);
            repaint();
        }
    }

    /**
     * Gets the appearance mode for this <code>ImageItem</code>.
     * @return appearance mode of this <code>Item</code>
     * @see #ImageItem(java.lang.String, javax.microedition.lcdui.Image, int, java.lang.String, int) ImageItem()
     */
    public int getAppearanceMode() {
        return appearanceMode;
    }

    /**
     * Sets the <code>label</code> of the <code>ImageItem</code>.
     * The contents of this <code>ImageItem</code>
     * may wrap within this string.
     * @param label the string to set as <code>label</code>
     */
    public void setLabel(String label) {
        // Repaints even when the label is unchanged, although the superclass updates nothing in
        // that case.
        synchronized (Display.LCDUILock) {
            super.setLabel(label);
            repaint();
        }
    }
    
    /**
     * Without an image only the label counts; a hyperlink or button adds a border on each side and
     * ignores the label, so a 40-pixel image gives 42; a plain item takes the wider of label and
     * image.
     */
    int callMinimumWidth() {
        if (img == null) {
            return getLabelWidth();
        } else
            if (appearanceMode == Item.HYPERLINK) {
                return img.getWidth() + HYPERLINK_BORDER*2;
            } else
                if (appearanceMode == Item.BUTTON) {
                    return img.getWidth() + BUTTON_BORDER*2;
                } else {
                    int labelWidth = getLabelWidth();
                    int imageW = img.getWidth();

                    return labelWidth > imageW ? labelWidth : imageW;
                }
    }

    /**
     * Fixed at 100 whatever height is given.
     */
    int callPreferredWidth(int h) {
        return 100;
    }

    /**
     * Label height and image height are added; with a 20-pixel image, a 12-pixel label and BUTTON
     * mode this gives 20 + 12 + 2 = 34.
     */
    int callMinimumHeight() {
        if (img == null) {
            return getLabelHeight(-1);
        } else
            if (appearanceMode == Item.HYPERLINK) {
                return img.getHeight()+getLabelHeight(-1)+HYPERLINK_BORDER*2;
            } else 
                if (appearanceMode == Item.BUTTON) {
                    return img.getHeight()+getLabelHeight(-1)+BUTTON_BORDER*2;
                } else {
                    return img.getHeight() + getLabelHeight(-1);
                }
    }

    int callPreferredHeight(int w) {
        return 100;
    }

    /**
     * Two groupable items are grouped when they share the same Layout object; two whose slots are
     * both empty also compare equal.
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
     * Returns flag indicating if this <code>ImageItem</code> should be traversed.
     * @return <code>false</code>
     */
    boolean takesFocus() {
        // Returns false in every appearance mode, so traversal skips this item even as a button or
        // hyperlink.
        return false;
    }
    
    int getHeight() {
        if (layouts[0] == null)
            return 0;
        return layouts[0].getHeight();
    }
    
    int setWidth(int width) {
        if (layouts[0] == null)
            return 0;
        return layouts[0].setWidth(width);
    }

    void paint(Graphics g) {
        if (layouts[0] != null)
            layouts[0].paint(g, true, false);
    }
    
    /**
     * A mutable image is kept in mutImg and displayed through an immutable copy; any other image,
     * or null, clears mutImg so getImage returns it directly.
     */
    private void setImageImpl(Image img) {
        if (img != null && img.isMutable()) {
            mutImg = img;
            this.img = Image.createImage(img); // immutable copy
        } else {
            mutImg = null;
            this.img = img;
        }
    }
    
    /**
     * Stores into this class's own layout field, which getLayout here reads; an unknown bit such
     * as 0x8000 throws before anything changes.
     */
    void setLayoutImpl(int layout) {
        if ((layout & ~Item.VALID_LAYOUT) != 0) {
            throw new IllegalArgumentException();
        }
        this.layout = layout;
    }
    
    /**
     * Needs layouts[0] to be set; unlike paint there is no null check here.
     */
    void showNativeObject(int itemID) {
        layouts[0].showNativeItems(this);
    }
 
    void syncNativeObject() {
        // Nothing here
    }

    /**
     * Zero marks each native id as having no peer.
     */
    void deleteNativeObject() {
        itemLabelGuiId = 0;
        itemGuiId = 0;
        extraItemGuiId = 0;
    }

    /** Creates a native peer for this object, if a derived class needs one. */
    void createNativeObject() {
        // Nothing here
    }
    
    /*====================================================================
     * Private methods only
     *==================================================================*/

    private void repaint() {
        // Does nothing while the item has no owner.
        Form owner = (Form)getOwner();
        if (owner != null) {
            // ask owner to repaint display
            owner.updateNativeDisplayable(this);
        }
    }
}
