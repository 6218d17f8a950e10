/*
 * Checks the direct graphics layer on small mutable images. drawImage and drawPixels must apply
 * the same manipulation, a flip before a counter-clockwise turn. ARGB colours must blend and
 * honour translate, 4444 and 444 short pixels must convert both ways, and mismatched pixel formats
 * and a null Graphics must be refused. Every check reads the image back as ARGB ints, using
 * letters to name the four test colours.
 */
package com.nokia.mid.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class DirectGraphicsTest {
    /**
     * Four opaque colours that differ only in the low byte, so any pixel that lands in the wrong
     * place changes the compared value.
     */
    static final int A = 0xFF0000AA, B = 0xFF0000BB, C = 0xFF0000CC, D = 0xFF0000DD;

    static int[] pixels(Image img) {
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return rgb;
    }

    /** The pixels named by letters a..d. */
    static int[] of(String s) {
        int[] p = new int[s.length()];
        for (int i = 0; i < p.length; i++) {
            // Each letter steps the low byte by 0x11 from 0xAA under full alpha, so 'c' gives
            // 0xFF000000 | (0xAA + 2 * 0x11) = 0xFF0000CC, which equals C.
            p[i] = 0xFF000000 | (0xAA + (s.charAt(i) - 'a') * 0x11);
        }
        return p;
    }

    @Test
    public void imagesFlipThenTurnCounterClockwise() {
        // The 2x2 source holds a and b in its top row and c and d below it, read row by row just
        // as the expected strings are.
        Image abcd = Image.createRGBImage(new int[] {A, B, C, D}, 2, 2, false);
        int h = DirectGraphics.FLIP_HORIZONTAL, v = DirectGraphics.FLIP_VERTICAL;
        int[] manipulations = {0, h, v, h | v, 90, 180, 270, h | 90, h | 180, h | 270, v | 90,
                               v | 270};
        // Order example: h | 90 first mirrors abcd to badc, then the counter-clockwise turn moves
        // the top-right a to the top-left, giving acbd; the turn alone, 90, gives bdac.
        String[] expected = {"abcd", "badc", "cdab", "dcba", "bdac", "dcba", "cadb", "acbd",
                             "cdab", "dbca", "dbca", "acbd"};
        for (int i = 0; i < manipulations.length; i++) {
            Image img = Image.createImage(2, 2);
            Graphics g = img.getGraphics();
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            dg.drawImage(abcd, 0, 0, Graphics.TOP | Graphics.LEFT, manipulations[i]);
            assertArrayEquals("manipulation " + manipulations[i], of(expected[i]), pixels(img));
            int[] raw = new int[4];
            // The same manipulation done with drawPixels on the raw ints overwrites the whole
            // image. Reading it back as 8888 ARGB must give the same layout with opaque alpha.
            dg.drawPixels(new int[] {A, B, C, D}, false, 0, 2, 0, 0, 2, 2, manipulations[i],
                          DirectGraphics.TYPE_INT_888_RGB);
            dg.getPixels(raw, 0, 2, 0, 0, 2, 2, DirectGraphics.TYPE_INT_8888_ARGB);
            assertArrayEquals("pixels " + manipulations[i], of(expected[i]), raw);
        }
    }

    @Test
    public void argbColourTrianglesAndPolygons() {
        Image img = Image.createImage(4, 4);
        Graphics g = img.getGraphics();
        // The translation moves the origin one pixel right, so the draws below at x = -1 and x = 0
        // land in columns 0 and 1.
        g.translate(1, 0);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        dg.setARGBColor(0x80FF0000);
        assertEquals(0x80, dg.getAlphaComponent());
        // Half-alpha red over the white new image: green and blue become 255 * (255 - 128) / 255 =
        // 127, so the pixel reads 0xFFFF7F7F.
        g.fillRect(-1, 0, 1, 1);
        assertEquals(0xFFFF7F7F, pixels(img)[0]);
        // Setting an RGB colour resets the alpha to opaque.
        g.setColor(0x00FF00);
        assertEquals(0xFF, dg.getAlphaComponent());
        // The triangle uses its own ARGB colour, not the current one. Translated, its corners are
        // pixels (1,1), (4,1) and (1,4).
        dg.fillTriangle(0, 1, 3, 1, 0, 4, 0xFF0000FF);
        // Offsets 1 and 2 skip the leading 9s, so the four points are (2,3), (3,3), (3,4) and
        // (2,4), each drawn one column further right.
        dg.fillPolygon(new int[] {9, 2, 3, 3, 2}, 1, new int[] {9, 9, 3, 3, 4, 4}, 2, 4, 0xFF00FF00);
        int[] p = pixels(img);
        assertEquals(0xFF0000FF, p[1 * 4 + 1]);
        // -1 is the untouched opaque white, because column 0 lies left of the translated triangle.
        assertEquals(-1, p[1 * 4]);
        assertEquals(0xFF00FF00, p[3 * 4 + 3]);
        // Pixel (2,3) lies left of the polygon's first drawn column.
        assertEquals(-1, p[3 * 4 + 2]);
    }

    @Test
    public void shortPixelsIn4444And444() {
        Image img = Image.createImage(2, 1);
        DirectGraphics dg = DirectUtils.getDirectGraphics(img.getGraphics());
        // With transparency on, each 4444 nibble is widened by repeating it, so 0xF12F gives alpha
        // FF, red 11, green 22 and blue FF. 0x0F00 has alpha 0 and leaves its pixel white.
        dg.drawPixels(new short[] {(short) 0xF12F, 0x0F00}, true, 0, 2, 0, 0, 2, 1, 0,
                      DirectGraphics.TYPE_USHORT_4444_ARGB);
        assertArrayEquals(new int[] {0xFF1122FF, -1}, pixels(img));
        // The 444 format carries no alpha, so the red 0x0F00 is drawn opaque at x = 1.
        dg.drawPixels(new short[] {0x0F00}, false, 0, 1, 1, 0, 1, 1, 0,
                      DirectGraphics.TYPE_USHORT_444_RGB);
        short[] back = new short[2];
        dg.getPixels(back, 0, 2, 0, 0, 2, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        // Read back as 4444, the opaque red gets alpha F and becomes 0xFF00; as 444 below, the
        // alpha nibble is dropped.
        assertArrayEquals(new short[] {(short) 0xF12F, (short) 0xFF00}, back);
        dg.getPixels(back, 0, 2, 0, 0, 2, 1, DirectGraphics.TYPE_USHORT_444_RGB);
        assertArrayEquals(new short[] {0x12F, 0xF00}, back);
        assertEquals(DirectGraphics.TYPE_USHORT_4444_ARGB, dg.getNativePixelFormat());
    }

    @Test
    public void badPixelFormatsAreRefused() {
        DirectGraphics dg = DirectUtils.getDirectGraphics(Image.createImage(2, 2).getGraphics());
        // Each call pairs an array type with a format number that this array type must refuse,
        // both for drawing and for reading.
        Runnable[] bad = {
            () -> dg.drawPixels(new int[4], false, 0, 2, 0, 0, 2, 2, 0, 4444),
            () -> dg.drawPixels(new short[4], false, 0, 2, 0, 0, 2, 2, 0, 888),
            () -> dg.drawPixels(new byte[4], null, 0, 2, 0, 0, 2, 2, 0, 1),
            () -> dg.getPixels(new int[4], 0, 2, 0, 0, 2, 2, 444),
            () -> dg.getPixels(new short[4], 0, 2, 0, 0, 2, 2, 8888),
            () -> dg.getPixels(new byte[4], null, 0, 2, 0, 0, 2, 2, 1),
        };
        for (int i = 0; i < bad.length; i++) {
            try {
                bad[i].run();
                fail("case " + i);
            } catch (IllegalArgumentException e) {
            }
        }
        // A null Graphics gives NullPointerException rather than IllegalArgumentException.
        try {
            DirectUtils.getDirectGraphics(null);
            fail();
        } catch (NullPointerException e) {
        }
    }
}
