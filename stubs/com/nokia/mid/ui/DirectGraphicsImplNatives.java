/** Device stand-in: natives of DirectGraphicsImpl. */
package com.nokia.mid.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.GraphicsNatives;

class DirectGraphicsImplNatives {
    static void initializeClass0() {
    }

    /** The colour is shared with the Graphics, which keeps its RGB part. */
    static void setARGBColor(DirectGraphicsImpl d, int argb) {
        GraphicsNatives.setARGB(d.g, argb);
    }

    static int getAlphaComponent(DirectGraphicsImpl d) {
        return GraphicsNatives.argb(d.g) >>> 24;
    }

    static void drawTriangle(DirectGraphicsImpl d, int x1, int y1, int x2, int y2, int x3,
                             int y3, int argb) {
        polygon(d.g, new int[] {x1, x2, x3}, new int[] {y1, y2, y3}, argb, false);
    }

    static void fillTriangle(DirectGraphicsImpl d, int x1, int y1, int x2, int y2, int x3,
                             int y3, int argb) {
        polygon(d.g, new int[] {x1, x2, x3}, new int[] {y1, y2, y3}, argb, true);
    }

    static void drawPolygon(DirectGraphicsImpl d, int[] xs, int xOff, int[] ys, int yOff,
                            int n, int argb) {
        polygon(d.g, part(xs, xOff, n), part(ys, yOff, n), argb, false);
    }

    static void fillPolygon(DirectGraphicsImpl d, int[] xs, int xOff, int[] ys, int yOff,
                            int n, int argb) {
        polygon(d.g, part(xs, xOff, n), part(ys, yOff, n), argb, true);
    }

    /** 888 pixels are opaque; 8888 ones keep their alpha when transparency is asked for. */
    static void drawPixelsInt(DirectGraphicsImpl d, int[] pixels, boolean transparency,
                              int offset, int scan, int x, int y, int w, int h,
                              int manipulation, int format) {
        // Neither drawPixels method checks its format: any int format other than 8888 with
        // transparency is drawn opaque, where the Nokia UI API's drawPixels throws
        // IllegalArgumentException for an unsupported format.
        BufferedImage s = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int p = pixels[offset + j * scan + i];
                s.setRGB(i, j, format == DirectGraphics.TYPE_INT_8888_ARGB && transparency
                               ? p : 0xFF000000 | p);
            }
        }
        draw(d.g, s, x, y, manipulation);
    }

    /** 4444 pixels are 0xARGB, 444 ones 0x0RGB (opaque); each four bits n become n * 17. */
    static void drawPixelsShort(DirectGraphicsImpl d, short[] pixels, boolean transparency,
                                int offset, int scan, int x, int y, int w, int h,
                                int manipulation, int format) {
        BufferedImage s = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int p = pixels[offset + j * scan + i];
                if (format == DirectGraphics.TYPE_USHORT_444_RGB || !transparency) {
                    p |= 0xF000;
                }
                int argb = 0;
                for (int k = 12; k >= 0; k -= 4) {
                    argb = (argb << 8) | ((p >> k) & 0xF) * 17;
                }
                s.setRGB(i, j, argb);
            }
        }
        draw(d.g, s, x, y, manipulation);
    }

    static void getPixelsInt(DirectGraphicsImpl d, int[] pixels, int offset, int scan, int x,
                             int y, int w, int h, int format) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int p = pixel(d.g, x + i, y + j);
                pixels[offset + j * scan + i] =
                    format == DirectGraphics.TYPE_INT_888_RGB ? p & 0xFFFFFF : p;
            }
        }
    }

    static void getPixelsShort(DirectGraphicsImpl d, short[] pixels, int offset, int scan,
                               int x, int y, int w, int h, int format) {
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int p = pixel(d.g, x + i, y + j);
                int s = 0;
                for (int k = 28; k >= 4; k -= 8) {
                    s = (s << 4) | ((p >>> k) & 0xF);
                }
                pixels[offset + j * scan + i] =
                    (short) (format == DirectGraphics.TYPE_USHORT_444_RGB ? s & 0xFFF : s);
            }
        }
    }

    /** The ARGB pixel at x, y of g's surface, in g's translated coordinates. */
    private static int pixel(Graphics g, int x, int y) {
        return GraphicsNatives.target(g).getRGB(x + g.getTranslateX(), y + g.getTranslateY());
    }

    private static int[] part(int[] a, int off, int n) {
        int[] p = new int[n];
        System.arraycopy(a, off, p, 0, n);
        return p;
    }

    private static void polygon(Graphics g, int[] xs, int[] ys, int argb, boolean fill) {
        Graphics2D g2 = GraphicsNatives.open(g);
        g2.setColor(new Color(argb, true));
        if (fill) {
            g2.fillPolygon(xs, ys, xs.length);
        } else {
            g2.drawPolygon(xs, ys, xs.length);
        }
        g2.dispose();
    }

    /**
     * Draws pixels with their top-left at x, y: flipped as the FLIP bits say, then turned
     * counter-clockwise by the ROTATE angle.
     */
    private static void draw(Graphics g, BufferedImage s, int x, int y, int manipulation) {
        int w = s.getWidth();
        int h = s.getHeight();
        // A rotation that is not a multiple of 90 is cut down to whole quarter turns and unknown
        // bits are not refused, where the Nokia UI API throws IllegalArgumentException for an
        // unknown manipulation.
        int turns = (manipulation & ~(DirectGraphics.FLIP_HORIZONTAL
                                      | DirectGraphics.FLIP_VERTICAL)) / 90 % 4;
        BufferedImage out = new BufferedImage(turns % 2 == 0 ? w : h, turns % 2 == 0 ? h : w,
                                              BufferedImage.TYPE_INT_ARGB);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int px = (manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0 ? w - 1 - i : i;
                int py = (manipulation & DirectGraphics.FLIP_VERTICAL) != 0 ? h - 1 - j : j;
                int cw = w;
                for (int t = 0; t < turns; t++) {
                    // A quarter turn counter-clockwise takes x, y of a cw wide image to y, cw-1-x.
                    int nx = py;
                    py = cw - 1 - px;
                    px = nx;
                    cw = cw == w ? h : w;
                }
                out.setRGB(px, py, s.getRGB(i, j));
            }
        }
        Graphics2D g2 = GraphicsNatives.open(g);
        g2.drawImage(out, x, y, null);
        g2.dispose();
    }
}
