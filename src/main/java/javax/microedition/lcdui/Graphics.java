/*
 * Holds the drawing state for one destination, the screen or a mutable image: translation, clip
 * and colour. The native drawing methods are declared here and draw with that state. The clip is
 * stored in absolute coordinates, and the getters report its position relative to the current
 * translation, so translate moves later drawing without moving the clip. setClip resets the clip
 * to the whole destination and then intersects; clipRect only intersects, so the clip can only
 * shrink until setClip is called again.
 */
package javax.microedition.lcdui;

/**
 * Draws on a surface of the device: the screen or a mutable image. The
 * translation, clip and colour are kept here; the drawing itself is done by
 * the device's renderer, which reads them.
 */
public class Graphics {
    /** Anchor: the horizontal centre. */
    public static final int HCENTER = 1;

    /** Anchor: the vertical centre. */
    public static final int VCENTER = 2;

    /** Anchor: the left edge. */
    public static final int LEFT = 4;

    /** Anchor: the right edge. */
    public static final int RIGHT = 8;

    /** Anchor: the top edge. */
    public static final int TOP = 16;

    /** Anchor: the bottom edge. */
    public static final int BOTTOM = 32;

    /** Anchor: the text baseline (not an image anchor). */
    public static final int BASELINE = 64;

    /** Transform: none. */
    public static final int TRANS_NONE = 0;

    /** Transform: turned 90 degrees clockwise. */
    public static final int TRANS_ROT90 = 5;

    /** Transform: turned 180 degrees. */
    public static final int TRANS_ROT180 = 3;

    /** Transform: turned 270 degrees clockwise. */
    public static final int TRANS_ROT270 = 6;

    /** Transform: mirrored about the vertical centre. */
    public static final int TRANS_MIRROR = 2;

    /** Transform: mirrored, then turned 90 degrees clockwise. */
    public static final int TRANS_MIRROR_ROT90 = 7;

    /** Transform: mirrored, then turned 180 degrees. */
    public static final int TRANS_MIRROR_ROT180 = 1;

    /** Transform: mirrored, then turned 270 degrees clockwise. */
    public static final int TRANS_MIRROR_ROT270 = 4;

    /** The size of the destination. */
    int maxWidth, maxHeight;

    /** The image drawn into, or null for the screen. */
    Image img;

    /** The translation. */
    int transX, transY;

    /** The clip, in untranslated coordinates. */
    int clipX, clipY, clipW, clipH;

    /** The colour, 0x00RRGGBB. */
    int color;

    /**
     * Creates a graphics for a destination of the given size.
     *
     * @param width the destination's width
     * @param height the destination's height
     * @param img the image drawn into, or null for the screen
     */
    Graphics(int width, int height, Image img) {
        // The clip starts as the whole destination at 0,0. The translation starts at 0, and the
        // colour at 0, which is black.
        maxWidth = width;
        maxHeight = height;
        this.img = img;
        clipW = width;
        clipH = height;
    }

    /**
     * @param img a mutable image
     * @return a new graphics that draws into it
     */
    static Graphics getGraphics(Image img) {
        // An image destination is drawn through the ImageGraphics subclass.
        return new ImageGraphics(img);
    }

    public void translate(int x, int y) {
        // Translations add up: translate(5, 0) twice gives transX 10. The stored clip does not
        // change.
        transX += x;
        transY += y;
    }

    public int getTranslateX() {
        return transX;
    }

    public int getTranslateY() {
        return transY;
    }

    public int getClipX() {
        // Example: a clip at absolute x 15 with transX 10 reads as 5.
        return clipX - transX;
    }

    public int getClipY() {
        return clipY - transY;
    }

    public int getClipWidth() {
        return clipW;
    }

    public int getClipHeight() {
        return clipH;
    }

    /**
     * Sets the clip, cut to the destination.
     */
    public void setClip(int x, int y, int width, int height) {
        // Resetting to the full destination first makes setClip replace the clip instead of
        // shrinking it.
        clipX = 0;
        clipY = 0;
        clipW = maxWidth;
        clipH = maxHeight;
        clipRect(x, y, width, height);
    }

    /**
     * Intersects the clip with a rectangle.
     */
    public void clipRect(int x, int y, int width, int height) {
        // Example: clip 0,0,100,100 with translation 10,10, then clipRect(5, 5, 200, 20). This
        // gives x1 = y1 = 15, x2 = min(100, 215) = 100 and y2 = min(100, 35) = 35, so the clip
        // becomes 15,15 with width 85 and height 20.
        int x1 = Math.max(clipX, x + transX);
        int y1 = Math.max(clipY, y + transY);
        int x2 = Math.min(clipX + clipW, x + transX + width);
        int y2 = Math.min(clipY + clipH, y + transY + height);
        clipX = x1;
        clipY = y1;
        // Rectangles that do not overlap give a width or height of 0, never a negative one.
        clipW = Math.max(0, x2 - x1);
        clipH = Math.max(0, y2 - y1);
    }

    public void setColor(int rgb) {
        // The top byte is dropped: 0xFF123456 is stored as 0x123456.
        color = rgb & 0xFFFFFF;
    }

    /**
     * @return the grey level of the colour, 0..255
     */
    public int getGrayScale() {
        // Weights 30, 59 and 11 per cent, in integer arithmetic. Example: 0xFF0000 gives 255 * 30
        // / 100 = 76, and 0xFFFFFF gives 255.
        return (((color >> 16) & 0xFF) * 30 + ((color >> 8) & 0xFF) * 59
                + (color & 0xFF) * 11) / 100;
    }

    public native void fillRect(int x, int y, int width, int height);

    public native void drawImage(Image img, int x, int y, int anchor);

    public native void drawRegion(Image src, int x_src, int y_src,
                                  int width, int height, int transform,
                                  int x_dest, int y_dest, int anchor);
}
