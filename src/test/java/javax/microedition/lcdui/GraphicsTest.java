/*
 * Checks that Graphics drawing on a mutable Image follows the translation and clip, places images
 * and regions by their anchor, and refuses bad anchors, transforms and regions. Each test draws
 * onto a small white image and reads it back with ImageTest.pixels, row by row, as ARGB ints.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GraphicsTest {
    /**
     * Opaque white, red and blue as ARGB ints, in the form ImageTest.pixels returns them.
     */
    static final int W = -1, R = 0xFFFF0000, B = 0xFF0000FF;

    @Test
    public void fillHonoursTranslationAndClip() {
        Image img = Image.createImage(4, 3);
        Graphics g = img.getGraphics();
        // The clip is set and read in translated coordinates: setClip gives x 0..2, y 0..5, and
        // clipRect(-1, 0, 2, 2) cuts that to x 0..1, y 0..2, so the clip is 1 wide and 2 high.
        g.translate(1, 1);
        g.setClip(0, 0, 2, 5);
        g.clipRect(-1, 0, 2, 2);
        assertEquals(0, g.getClipX());
        assertEquals(1, g.getClipWidth());
        assertEquals(2, g.getClipHeight());
        assertEquals(1, g.getTranslateY());
        g.setColor(0xFF0000);
        // The oversized fill only lands inside the clip, which is device column 1 and rows 1 and 2
        // of the 4 x 3 image, so only indices 5 and 9 turn red.
        g.fillRect(-1, -1, 10, 10);
        assertArrayEquals(new int[] {W, W, W, W, W, R, W, W, W, R, W, W},
                          ImageTest.pixels(img));
        g.setColor(0x808080);
        assertEquals(0x80, g.getGrayScale());
    }

    @Test
    public void imagesAndRegionsDrawAtTheirAnchor() {
        Image img = Image.createImage(4, 3);
        Graphics g = img.getGraphics();
        Image dot = Image.createRGBImage(new int[] {R, B}, 2, 1, false);
        // RIGHT | BOTTOM at 4,3 puts the 2 x 1 image's top-left at 2,2, giving R, B at indices 10
        // and 11; the centred call at 2,1 starts at 1,1, giving indices 5 and 6.
        g.drawImage(dot, 4, 3, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawImage(dot, 2, 1, Graphics.HCENTER | Graphics.VCENTER);
        // ROT90 turns the row R B clockwise into a column with R above B, so anchor 0 at the
        // origin fills indices 0 and 4.
        g.drawRegion(dot, 0, 0, 2, 1, Graphics.TRANS_ROT90, 0, 0, 0);
        assertArrayEquals(new int[] {R, W, W, W, B, R, B, W, W, W, R, B}, ImageTest.pixels(img));
    }

    @Test
    public void badAnchorTransformOrRegionIsRefused() {
        Image img = Image.createImage(4, 3);
        Graphics g = img.getGraphics();
        Image dot = Image.createImage(2, 1);
        // Each row is source, region x, y, width, height, transform and anchor: BASELINE, both
        // LEFT and RIGHT, transform 8, a region one pixel past the source, and the destination
        // image used as its own source.
        Object[][] bad = {{dot, 0, 0, 2, 1, 0, Graphics.BASELINE | Graphics.LEFT},
                          {dot, 0, 0, 2, 1, 0, Graphics.LEFT | Graphics.RIGHT | Graphics.TOP},
                          {dot, 0, 0, 2, 1, 8, 0}, {dot, 1, 0, 2, 1, 0, 0},
                          {img, 0, 0, 1, 1, 0, 0}};
        for (int i = 0; i < bad.length; i++) {
            Object[] b = bad[i];
            try {
                g.drawRegion((Image) b[0], (Integer) b[1], (Integer) b[2], (Integer) b[3],
                             (Integer) b[4], (Integer) b[5], 0, 0, (Integer) b[6]);
                fail("case " + i);
            } catch (IllegalArgumentException e) {
            }
        }
        try {
            g.drawImage(dot, 0, 0, Graphics.BASELINE | Graphics.LEFT);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
