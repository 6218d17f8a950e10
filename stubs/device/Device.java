/** Device stand-in: the device's fixed properties, kept in one place. */
package device;

public class Device {
    /** The screen's width in pixels. */
    public static final int SCREEN_WIDTH = 176;

    /** The screen's height in pixels. */
    public static final int SCREEN_HEIGHT = 220;

    /** The height of a normal (not full-screen) canvas. */
    public static final int CANVAS_HEIGHT = 182;
}
