/** Device stand-in: the pixel surfaces (frame buffers) of the device, keyed by native id. */
package device;

import java.awt.image.BufferedImage;
import java.util.Hashtable;

/**
 * Every surface is a BufferedImage; an id is a small int from one counter
 * (0 = none).
 * <ul>
 * <li>{@link #SCREEN}: the screen, SCREEN_WIDTH x SCREEN_HEIGHT, what the window shows.</li>
 * <li>{@link #CANVAS}: the pixels of the shown canvas, screen-sized, with the canvas's top-left
 *     at 0,0: what a Graphics on the display draws and GameCanvas flushes. The screen shows it
 *     under the title bar, or over the whole screen in full-screen mode.</li>
 * <li>An image's surface has the id that {@code Image.getNativeID()} returns.</li>
 * </ul>
 * {@code add} registers a surface and returns its new id, {@code get} hands it back (null for
 * an unknown id). In {@code javax.microedition.lcdui.GraphicsNatives}, {@code target(g)} is the
 * surface of a Graphics (or of an Image), {@code open(g)} a Graphics2D on it with the Graphics'
 * translation and clip.
 */
public class Surfaces {
    private static final Hashtable surfaces = new Hashtable();
    private static int counter;

    /** The screen. */
    public static final int SCREEN = add(Screen.surface);

    /** The shown canvas. */
    public static final int CANVAS = add(new BufferedImage(Device.SCREEN_WIDTH,
        Device.SCREEN_HEIGHT, BufferedImage.TYPE_INT_RGB));

    /** Registers a surface and returns its id. */
    public static synchronized int add(BufferedImage surface) {
        surfaces.put(new Integer(++counter), surface);
        return counter;
    }

    /** The surface of an id, or null. */
    public static synchronized BufferedImage get(int id) {
        return (BufferedImage) surfaces.get(new Integer(id));
    }
}
