/*
 * Tests Image: mutable images and their immutable copies, PNG decoding from a resource, bytes and
 * a stream, regions taken under each of the eight transforms, and RGB arrays with and without
 * alpha. The helpers pixels and patternBytes are shared with the other lcdui tests, and every
 * check compares whole images through pixels.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ImageTest {
    /** The pixels of the test resource pattern.png, 3 x 2. */
    static final int[] PATTERN = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0x80FFFFFF, 0xFF000000, 0};

    /**
     * Reads every pixel with a scan length equal to the width, so index y * width + x holds pixel
     * x,y.
     */
    static int[] pixels(Image img) {
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        return rgb;
    }

    static byte[] patternBytes() throws IOException {
        InputStream in = ImageTest.class.getResourceAsStream("/pattern.png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the resource one byte at a time until read returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0;) {
            out.write(b);
        }
        return out.toByteArray();
    }

    @Test
    public void mutableImageStartsWhiteAndTakesDrawing() {
        Image img = Image.createImage(3, 2);
        assertTrue(img.isMutable());
        assertEquals(3, img.getWidth());
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1}, pixels(img));
        Graphics g = img.getGraphics();
        g.setColor(0x123456);
        // The fill is clipped to the 3 x 2 image, so only row 1, columns 1 and 2, change, and the
        // colour given without alpha comes back opaque.
        g.fillRect(1, 1, 5, 5);
        assertArrayEquals(new int[] {-1, -1, -1, -1, 0xFF123456, 0xFF123456}, pixels(img));
        assertTrue(img.getNativeID() != 0 && img.getNativeCanvas() != 0);

        // Copying a mutable image gives an immutable snapshot with the same pixels; copying an
        // immutable one returns that same object.
        Image copy = Image.createImage(img);
        assertFalse(copy.isMutable());
        assertArrayEquals(pixels(img), pixels(copy));
        assertSame(copy, Image.createImage(copy));
        // The whole of a mutable image, untransformed, is copied as well.
        Image whole = Image.createImage(img, 0, 0, 3, 2, 0);
        assertFalse(whole.isMutable());
        assertArrayEquals(pixels(img), pixels(whole));
        assertSame(copy, Image.createImage(copy, 0, 0, 3, 2, 0));
        try {
            // Only mutable images hand out a Graphics; an immutable copy refuses with
            // IllegalStateException.
            copy.getGraphics();
            fail();
        } catch (IllegalStateException e) {
        }
    }

    @Test
    public void pngDecodesFromResourceBytesAndStream() throws IOException {
        byte[] png = patternBytes();
        byte[] shifted = new byte[png.length + 2];
        // The shifted array starts the PNG at offset 2, so the decode must honour the offset and
        // length.
        System.arraycopy(png, 0, shifted, 2, png.length);
        Image[] images = {Image.createImage("/pattern.png"),
                          Image.createImage(shifted, 2, png.length),
                          Image.createImage(new ByteArrayInputStream(png))};
        for (int i = 0; i < images.length; i++) {
            assertFalse(images[i].isMutable());
            assertEquals(2, images[i].getHeight());
            assertArrayEquals(PATTERN, pixels(images[i]));
        }
    }

    @Test
    public void missingOrUndecodableDataIsRefused() {
        byte[] junk = "not an image".getBytes();
        // A missing resource and undecodable stream data fail with IOException, while undecodable
        // bytes in an array fail with IllegalArgumentException.
        try {
            Image.createImage("/no-such.png");
            fail();
        } catch (IOException e) {
        }
        try {
            Image.createImage(junk, 0, junk.length);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            Image.createImage(new ByteArrayInputStream(junk));
            fail();
        } catch (IOException e) {
        }
    }

    @Test
    public void regionTurnsWithEachTransform() {
        Image src = Image.createRGBImage(PATTERN, 3, 2, true);
        int r = 0xFFFF0000, gr = 0xFF00FF00, b = 0xFF0000FF, w = 0x80FFFFFF, k = 0xFF000000;
        // The 2 x 2 region at 1,0 is {g b / k 0}.
        int[][] expected = {
            {gr, b, k, 0},  // NONE
            {k, 0, gr, b},  // MIRROR_ROT180
            {b, gr, 0, k},  // MIRROR
            {0, k, b, gr},  // ROT180
            {gr, k, b, 0},  // MIRROR_ROT270
            {k, gr, 0, b},  // ROT90
            {b, 0, gr, k},  // ROT270
            {0, b, k, gr},  // MIRROR_ROT90
        };
        for (int t = 0; t < 8; t++) {
            // Transform numbers 0 to 7 are used in the order the expected rows list them; for
            // ROT90 (5) the region g b / k 0 turns clockwise into k g / 0 b.
            assertArrayEquals("transform " + t, expected[t],
                              pixels(Image.createImage(src, 1, 0, 2, 2, t)));
        }
        // Turning the whole 3 x 2 pattern by ROT90 swaps the sides: the first new row is the old
        // first column read upwards, w then r.
        Image turned = Image.createImage(src, 0, 0, 3, 2, Graphics.TRANS_ROT90);
        assertEquals(2, turned.getWidth());
        assertArrayEquals(new int[] {w, r, k, gr, 0, b}, pixels(turned));
        // The whole of an immutable image, untransformed, comes back as the same object.
        assertSame(src, Image.createImage(src, 0, 0, 3, 2, Graphics.TRANS_NONE));
    }

    @Test
    public void rgbImageKeepsOrDropsAlpha() {
        assertArrayEquals(PATTERN, pixels(Image.createRGBImage(PATTERN, 3, 2, true)));
        // Width 2 and height 1 use only the first two entries of the six-int array.
        Image opaque = Image.createRGBImage(PATTERN, 2, 1, false);
        assertEquals(2, opaque.getWidth());
        assertArrayEquals(new int[] {0xFFFF0000, 0xFF00FF00}, pixels(opaque));
    }

    @Test
    public void badTransformRegionOrReadAreRefused() {
        Image src = Image.createImage(3, 2);
        // Each row is x, y, width, height and transform: transform 8, a region one column past the
        // 3-wide image, a negative y, and a zero width.
        int[][] bad = {{0, 0, 3, 2, 8}, {1, 0, 3, 2, 0}, {0, -1, 1, 1, 0}, {0, 0, 0, 1, 0}};
        for (int i = 0; i < bad.length; i++) {
            try {
                Image.createImage(src, bad[i][0], bad[i][1], bad[i][2], bad[i][3], bad[i][4]);
                fail("case " + i);
            } catch (IllegalArgumentException e) {
            }
        }
        try {
            // A read starting at x 1 that is 3 wide runs past the image's width of 3.
            src.getRGB(new int[6], 0, 3, 1, 0, 3, 2);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            // Five ints are too few for a 3 x 2 image, which needs six.
            Image.createRGBImage(new int[5], 3, 2, false);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
        }
    }
}
