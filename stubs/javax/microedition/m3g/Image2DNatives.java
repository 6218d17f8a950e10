/** Device stand-in: natives of Image2D. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

class Image2DNatives {
    /** argb holds the image's pixels row by row; each becomes bpp bytes of the format. */
    static int makeI(Image2D o, int fmt, Image img, int bpp, int[] argb) {
        byte[] pixels = new byte[argb.length * bpp];
        for (int k = 0; k < argb.length; k++) {
            ObjectTable.toFormat(fmt, argb[k], pixels, k * bpp);
        }
        return ObjectTable.createImage(fmt, img.getWidth(), img.getHeight(), false, pixels);
    }

    static int makeI2(Image2D o, int fmt, int w, int h, byte[] image) {
        byte[] pixels = new byte[w * h * ObjectTable.bpp(fmt)];
        System.arraycopy(image, 0, pixels, 0, pixels.length);
        return ObjectTable.createImage(fmt, w, h, false, pixels);
    }

    /** One index byte per pixel selects a palette entry; an index past the palette gives zeros. */
    static int makeI3(Image2D o, int fmt, int w, int h, byte[] image, byte[] palette, int len) {
        int c = ObjectTable.bpp(fmt);
        byte[] pixels = new byte[w * h * c];
        for (int k = 0; k < w * h; k++) {
            int entry = (image[k] & 0xFF) * c;
            if (entry + c <= len) {
                System.arraycopy(palette, entry, pixels, k * c, c);
            }
        }
        return ObjectTable.createImage(fmt, w, h, false, pixels);
    }

    /** A new mutable image is opaque white. */
    static int makeI4(Image2D o, int fmt, int w, int h) {
        byte[] pixels = new byte[w * h * ObjectTable.bpp(fmt)];
        java.util.Arrays.fill(pixels, (byte) 0xFF);
        return ObjectTable.createImage(fmt, w, h, true, pixels);
    }

    static void closeI(Image2D o) {
        ObjectTable.close(o.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Image2D o) {
    }

    static int NTVset(Image2D o, int x, int y, int w, int h, byte[] image) {
        int c = ObjectTable.bpp(ObjectTable.i(o.p, "format"));
        int width = ObjectTable.i(o.p, "w");
        byte[] pixels = (byte[]) ObjectTable.get(o.p, "pixels");
        for (int row = 0; row < h; row++) {
            System.arraycopy(image, row * w * c, pixels, ((y + row) * width + x) * c, w * c);
        }
        return 0;
    }

    static boolean NTVisMutable(Image2D o) {
        return ObjectTable.b(o.p, "mutable");
    }

    static int NTVgetFormat(Image2D o) {
        return ObjectTable.i(o.p, "format");
    }

    static int NTVgetWidth(Image2D o) {
        return ObjectTable.i(o.p, "w");
    }

    static int NTVgetHeight(Image2D o) {
        return ObjectTable.i(o.p, "h");
    }
}
