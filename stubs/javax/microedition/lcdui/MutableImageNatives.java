/** Device stand-in: natives of MutableImage. */
package javax.microedition.lcdui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import device.Surfaces;

class MutableImageNatives {
    /** A white surface; its id is the image's native id and the canvas its Graphics draw on. */
    static void createMutableImage(MutableImage img, int width, int height) {
        BufferedImage s = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = s.createGraphics();
        g2.setColor(Color.WHITE);
        g2.fillRect(0, 0, width, height);
        g2.dispose();
        img.imgHndl = Surfaces.add(s);
        img.opaCanvasPtr = img.imgHndl;
    }
}
