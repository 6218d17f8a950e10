/** Device stand-in: natives of Image. */
package javax.microedition.lcdui;

class ImageNatives {
    static void initializeClass0() {
    }

    /** The ARGB pixels of a region; a region outside the image or a short scan is refused. */
    static void getRGB(Image img, int[] rgb, int offset, int scan, int x, int y, int w, int h) {
        if (rgb == null) {
            throw new NullPointerException();
        }
        if (x < 0 || y < 0 || w < 0 || h < 0 || x + w > img.width || y + h > img.height
                || Math.abs(scan) < w) {
            throw new IllegalArgumentException();
        }
        GraphicsNatives.target(img).getRGB(x, y, w, h, rgb, offset, scan);
    }

    static int getNativeID(Image img) {
        return img.imgHndl;
    }
}
