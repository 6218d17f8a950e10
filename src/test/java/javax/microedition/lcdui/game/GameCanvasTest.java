/*
 * Tests GameCanvas on the simulated device: drawing goes into the off-screen buffer and reaches
 * the screen only through flushGraphics, and key presses are latched into getKeyStates. Each test
 * makes its own Display from a do-nothing MIDlet and reads the screen surface beneath the title
 * bar.
 */
package javax.microedition.lcdui.game;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.DisplayTest;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import device.Device;
import device.Screen;
import device.Surfaces;

public class GameCanvasTest {
    static class App extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    static class Game extends GameCanvas {
        Game() {
            // Passing false keeps key events flowing to the canvas's key methods.
            super(false);
        }
    }

    static int screen(int x, int y) {
        // Canvas row y sits TITLE_HEIGHT rows down on the screen; the mask drops alpha so plain
        // RGB values compare.
        return Surfaces.get(Surfaces.SCREEN).getRGB(x, Device.TITLE_HEIGHT + y) & 0xFFFFFF;
    }

    @Test
    public void bufferFlushesToTheScreenAndKeyStatesLatch() {
        Display display = Display.getDisplay(new App());
        Game game = new Game();
        display.setCurrent(game);
        game.serviceRepaints();
        Graphics g = game.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(0, 0, 176, 220);
        game.flushGraphics();
        assertEquals(0xFF0000, screen(100, 100));
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 176, 220);
        // Only the 10 x 10 corner is flushed, so pixel 9,9 turns blue while 10,9 keeps the red of
        // the earlier full flush.
        game.flushGraphics(0, 0, 10, 10);
        assertEquals(0x0000FF, screen(9, 9));
        assertEquals(0xFF0000, screen(10, 9));

        // This first read clears any state latched earlier.
        game.getKeyStates();
        Screen.press(-1);
        Screen.release(-1);
        Screen.press(Canvas.KEY_NUM6);
        // The key at -1 was released already, yet UP still shows because a press stays latched
        // until read; the held 6 shows as RIGHT.
        assertEquals(GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED, game.getKeyStates());
        // The read cleared the UP latch; RIGHT remains because 6 is still held.
        assertEquals(GameCanvas.RIGHT_PRESSED, game.getKeyStates());
        Screen.release(Canvas.KEY_NUM6);

        display.setCurrent(new Form("other"));
        Screen.press(Canvas.KEY_NUM5);
        Screen.release(Canvas.KEY_NUM5);
        // While another screen is current, neither the press of 5 nor this flush reaches the
        // canvas or the screen, which stays white.
        assertEquals(0, game.getKeyStates());
        game.flushGraphics();
        assertEquals(0xFFFFFF, screen(100, 100));
        display.setCurrent(game);
        game.serviceRepaints();
        assertEquals(0, game.getKeyStates());
    }

    /** A canvas that suppresses key events gets game keys only as key states. */
    @Test
    public void suppressedGameKeysReachOnlyTheKeyStates() throws Exception {
        final BlockingQueue pressed = new ArrayBlockingQueue(4);
        GameCanvas game = new GameCanvas(true) {
            protected void keyPressed(int keyCode) {
                pressed.add(new Integer(keyCode));
            }
        };
        DisplayTest.settle();
        Display.getDisplay(new App()).setCurrent(game);
        // Clears the latched states before the presses.
        game.getKeyStates();
        Screen.press(Device.KEY_UP);
        Screen.release(Device.KEY_UP);
        Screen.press(Canvas.KEY_NUM1);
        Screen.release(Canvas.KEY_NUM1);
        // The first keyPressed to arrive is KEY_NUM1, so the suppressed UP press was never
        // delivered to it, yet it still shows in the key states.
        assertEquals(new Integer(Canvas.KEY_NUM1), pressed.poll(5, TimeUnit.SECONDS));
        assertEquals(GameCanvas.UP_PRESSED, game.getKeyStates());
    }
}
