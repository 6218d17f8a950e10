/** Device stand-in: natives of ImmutableImage. */
package javax.microedition.lcdui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.sun.midp.io.ResourceInputStream;

import device.Surfaces;

class ImmutableImageNatives {
    static void createImmutableCopy(ImmutableImage img, int width, int height, Image src) {
        keep(img, GraphicsNatives.region(GraphicsNatives.target(src), 0, 0, width, height, 0));
    }

    static void createImmutableImageRegion(ImmutableImage img, Image src, int x, int y,
                                           int width, int height, int transform) {
        // Only the low three bits of transform are read, and the region is not checked against src
        // before copying, while MIDP's Image.createImage with a region throws
        // IllegalArgumentException for a transform outside 0..7 or a region past the image.
        keep(img, GraphicsNatives.region(GraphicsNatives.target(src), x, y, width, height,
                                         transform));
    }

    /** Decodes PNG (or what else javax.imageio reads); undecodable data is refused. */
    static void decodeImage(ImmutableImage img, byte[] data, int off, int len) {
        BufferedImage s = null;
        try {
            s = ImageIO.read(new ByteArrayInputStream(data, off, len));
        } catch (IOException e) {
            // undecodable, as below
        }
        if (s == null) {
            throw new IllegalArgumentException();
        }
        keep(img, GraphicsNatives.region(s, 0, 0, s.getWidth(), s.getHeight(), 0));
    }

    static void decodeRGBImage(ImmutableImage img, int[] rgb, int width, int height,
                               boolean processAlpha) {
        BufferedImage s = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < width * height; i++) {
            s.setRGB(i % width, i / width, processAlpha ? rgb[i] : 0xFF000000 | rgb[i]);
        }
        keep(img, s);
    }

    static void decodeImageFromJar(ImmutableImage img, ResourceInputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            for (int n; (n = stream.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException();
        }
        decodeImage(img, out.toByteArray(), 0, out.size());
    }

    /** Registers the image's pixels and sets its size and native id. */
    private static void keep(ImmutableImage img, BufferedImage s) {
        img.width = s.getWidth();
        img.height = s.getHeight();
        img.imgHndl = Surfaces.add(s);
    }
}
