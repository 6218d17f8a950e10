/** Device stand-in: natives of GameCanvas. */
package javax.microedition.lcdui.game;

import java.awt.Graphics2D;

import javax.microedition.lcdui.GraphicsNatives;
import javax.microedition.lcdui.Image;

import device.Keys;
import device.Screen;
import device.Surfaces;

class GameCanvasNatives {
    static void flush0(GameCanvas c, Image im) {
        flushRect0(c, im, 0, 0, im.getWidth(), im.getHeight());
    }

    /** Copies the area of the off-screen image to the canvas's pixels and shows them. */
    static void flushRect0(GameCanvas c, Image im, int x, int y, int w, int h) {
        Graphics2D g2 = Surfaces.get(Surfaces.CANVAS).createGraphics();
        g2.clipRect(x, y, w, h);
        g2.drawImage(GraphicsNatives.target(im), 0, 0, null);
        g2.dispose();
        Screen.repaint();
    }

    /** Bit 1 << gameAction for each key held or pressed since the last call. */
    static int nativeGetKeyStates(GameCanvas c) {
        int[] codes = Keys.read();
        int states = 0;
        for (int i = 0; i < codes.length; i++) {
            int action = c.getGameAction(codes[i]);
            if (action > 0) {
                states |= 1 << action;
            }
        }
        return states;
    }
}
