/** Device stand-in: the device's fixed properties, kept in one place. */
package device;

public class Device {
    /** The screen's width in pixels. */
    public static final int SCREEN_WIDTH = 176;

    /** The screen's height in pixels. */
    public static final int SCREEN_HEIGHT = 220;

    /** The height of a normal (not full-screen) canvas. */
    public static final int CANVAS_HEIGHT = 182;

    /** The 3D engine's limits. */
    public static final int M3G_TEXTURE_UNITS = 2;
    public static final int M3G_MAX_LIGHTS = 8;
    public static final int M3G_MAX_VIEWPORT_DIMENSION = 256;
    public static final int M3G_MAX_TEXTURE_DIMENSION = 256;
    public static final int M3G_MAX_SPRITE_CROP_DIMENSION = 256;
    public static final int M3G_MAX_TRANSFORMS_PER_VERTEX = 4;
}
