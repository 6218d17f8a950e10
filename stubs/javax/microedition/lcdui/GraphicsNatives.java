/** Device stand-in: natives of Graphics. */
package javax.microedition.lcdui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.WeakHashMap;

import device.Surfaces;

public class GraphicsNatives {
    /** The ARGB colour a DirectGraphics set on a Graphics (see argb). */
    static final Map argbColors = new WeakHashMap();

    /** The surface a Graphics draws on: its image's, or the shown canvas's. */
    public static BufferedImage target(Graphics g) {
        return Surfaces.get(g.img == null ? Surfaces.CANVAS : g.img.imgHndl);
    }

    /** A Graphics2D on g's surface, clipped and translated as g, in g's colour. */
    public static Graphics2D open(Graphics g) {
        Graphics2D g2 = target(g).createGraphics();
        g2.clipRect(g.clipX, g.clipY, g.clipW, g.clipH);
        g2.translate(g.transX, g.transY);
        g2.setColor(new Color(argb(g), true));
        return g2;
    }

    /** g's colour with the alpha a DirectGraphics gave it, while setColor has not changed it. */
    public static int argb(Graphics g) {
        synchronized (argbColors) {
            Integer c = (Integer) argbColors.get(g);
            return c != null && (c.intValue() & 0xFFFFFF) == g.color ? c.intValue()
                : 0xFF000000 | g.color;
        }
    }

    /** Keeps the alpha of an ARGB colour for g, whose colour becomes the RGB part. */
    public static void setARGB(Graphics g, int argb) {
        synchronized (argbColors) {
            g.color = argb & 0xFFFFFF;
            argbColors.put(g, new Integer(argb));
        }
    }

    static void fillRect(Graphics g, int x, int y, int w, int h) {
        Graphics2D g2 = open(g);
        g2.fillRect(x, y, w, h);
        g2.dispose();
    }

    static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        draw(g, target(img), x, y, anchor);
    }

    static void drawRegion(Graphics g, Image src, int xs, int ys, int w, int h,
                           int transform, int xd, int yd, int anchor) {
        if (src == g.img || (transform & ~7) != 0 || xs < 0 || ys < 0 || w < 0 || h < 0
                || xs + w > src.width || ys + h > src.height) {
            throw new IllegalArgumentException();
        }
        if (w == 0 || h == 0) {
            return;
        }
        draw(g, region(target(src), xs, ys, w, h, transform), xd, yd, anchor);
    }

    /** The surface of an image. */
    public static BufferedImage target(Image img) {
        return Surfaces.get(img.imgHndl);
    }

    /** Draws pixels at the anchor point: one of LEFT, HCENTER, RIGHT with one of TOP, VCENTER, BOTTOM. */
    static void draw(Graphics g, BufferedImage pixels, int x, int y, int anchor) {
        int h = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
        int v = anchor & (Graphics.TOP | Graphics.VCENTER | Graphics.BOTTOM);
        if (anchor != 0 && (anchor != (h | v) || Integer.bitCount(h) != 1
                            || Integer.bitCount(v) != 1)) {
            throw new IllegalArgumentException();
        }
        x -= h == Graphics.HCENTER ? pixels.getWidth() / 2 : h == Graphics.RIGHT ? pixels.getWidth() : 0;
        y -= v == Graphics.VCENTER ? pixels.getHeight() / 2 : v == Graphics.BOTTOM ? pixels.getHeight() : 0;
        Graphics2D g2 = open(g);
        g2.drawImage(pixels, x, y, null);
        g2.dispose();
    }

    /**
     * The w x h region of src at x, y with a MIDP transform (0..7) applied, as a new ARGB
     * image. Bit 4 swaps the axes; then bit 2 mirrors across the vertical axis and bit 1
     * across the horizontal one (the other way round when the axes are swapped).
     */
    public static BufferedImage region(BufferedImage src, int x, int y, int w, int h,
                                       int transform) {
        boolean swap = (transform & 4) != 0;
        BufferedImage out = new BufferedImage(swap ? h : w, swap ? w : h,
                                              BufferedImage.TYPE_INT_ARGB);
        boolean fx = (transform & (swap ? 1 : 2)) != 0;
        boolean fy = (transform & (swap ? 2 : 1)) != 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int dx = swap ? j : i;
                int dy = swap ? i : j;
                out.setRGB(fx ? out.getWidth() - 1 - dx : dx, fy ? out.getHeight() - 1 - dy : dy,
                           src.getRGB(x + i, y + j));
            }
        }
        return out;
    }
}
