/*
 * Wraps a device font whose line height is filled in by a native init call in the constructor. The
 * default font is made once, lazily, and then shared.
 */
package javax.microedition.lcdui;

/**
 * A font of the device. Its metrics come from the device's font engine,
 * which fills them in when the font is created.
 */
public final class Font {
    /** The system face. */
    public static final int FACE_SYSTEM = 0;

    /** The plain style. */
    public static final int STYLE_PLAIN = 0;

    /** The medium size. */
    public static final int SIZE_MEDIUM = 0;

    /** The default font, created on first use. */
    private static Font defaultFont;

    /** The height of a line in pixels; filled by init. */
    int height;

    private Font(int face, int style, int size) {
        // init must run here, because height has no other setter and stays 0 until init fills it.
        init(face, style, size);
    }

    /**
     * @return the device's default font
     */
    public static Font getDefaultFont() {
        // Locking on the class makes the check and the creation one step, so every caller gets the
        // same default font.
        synchronized (Font.class) {
            if (defaultFont == null) {
                defaultFont = new Font(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
            }
            return defaultFont;
        }
    }

    /**
     * @return the height of a line of text in pixels
     */
    public int getHeight() {
        return height;
    }

    /** Fills in the metrics of this face, style and size. */
    private native void init(int face, int style, int size);
}
