/** Device stand-in: the device's fixed properties, kept in one place. */
package device;

public class Device {
    /** The screen's width in pixels. */
    public static final int SCREEN_WIDTH = 176;

    /** The screen's height in pixels. */
    public static final int SCREEN_HEIGHT = 220;

    /** The height of a normal (not full-screen) canvas. */
    public static final int CANVAS_HEIGHT = 182;

    /** The title bar's height; with the soft-key bar it makes up SCREEN_HEIGHT - CANVAS_HEIGHT. */
    public static final int TITLE_HEIGHT = 20;

    /** The soft-key bar's height. */
    public static final int SOFTKEY_HEIGHT = 18;

    /** A ticker's height. */
    public static final int TICKER_HEIGHT = 16;

    /** Colour depth in bits, and the alpha levels of its 4444 ARGB pixels. */
    public static final int COLOR_DEPTH = 16;
    public static final int ALPHA_LEVELS = 16;

    /** Key codes: the select (centre) key and the left and right soft keys. */
    public static final int KEY_SELECT = -5;
    public static final int KEY_SOFT1 = -6;
    public static final int KEY_SOFT2 = -7;

    /** Key codes of the arrows. */
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;

    /** The one fixed font: line height and width of every character. */
    public static final int FONT_HEIGHT = 14;
    public static final int CHAR_WIDTH = 7;

    /** The colour of a video frame (the stand-in decodes none) and the camera's frame size. */
    public static final int VIDEO_COLOR = 0x000000;
    public static final int CAMERA_WIDTH = SCREEN_WIDTH;
    public static final int CAMERA_HEIGHT = CANVAS_HEIGHT;

    /** The 3D engine's limits. */
    public static final int M3G_TEXTURE_UNITS = 2;
    public static final int M3G_MAX_LIGHTS = 8;
    public static final int M3G_MAX_VIEWPORT_DIMENSION = 256;
    public static final int M3G_MAX_TEXTURE_DIMENSION = 256;
    public static final int M3G_MAX_SPRITE_CROP_DIMENSION = 256;
    public static final int M3G_MAX_TRANSFORMS_PER_VERTEX = 4;
}
