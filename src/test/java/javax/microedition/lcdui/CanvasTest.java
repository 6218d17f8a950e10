/*
 * Checks Canvas on the simulated device. A Plain canvas records each sizeChanged, paint and
 * keyRepeated call as a string, and the test reads them back in order with a time limit, while
 * screen samples the device's screen surface. The first test follows one canvas through being
 * shown, merged repaint regions, full-screen mode and a repeated key. The second checks key names
 * and game actions.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import device.Device;
import device.Screen;
import device.Surfaces;

public class CanvasTest {
    /** A canvas in one colour that reports its paints, sizes and repeated keys. */
    static class Plain extends Canvas {
        /**
         * Holds 16 entries, and add throws if a test lets it fill.
         */
        final BlockingQueue seen = new ArrayBlockingQueue(16);
        int color;

        protected void paint(Graphics g) {
            g.setColor(color);
            g.fillRect(0, 0, getWidth(), getHeight());
            seen.add("paint " + g.getClipWidth() + "x" + g.getClipHeight());
        }

        protected void sizeChanged(int w, int h) {
            seen.add("size " + w + "x" + h);
        }

        protected void keyRepeated(int keyCode) {
            seen.add("repeated " + keyCode);
        }

        Object next() throws InterruptedException {
            // Returns null after five seconds, so a missing callback fails the assertion instead
            // of hanging the test.
            return seen.poll(5, TimeUnit.SECONDS);
        }
    }

    static int screen(int x, int y) {
        // Alpha is masked off, so results compare as 0xRRGGBB.
        return Surfaces.get(Surfaces.SCREEN).getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void canvasPaintsWhenShownAfterRepaintAndInFullScreen() throws Exception {
        Plain c = new Plain();
        c.color = 0x00FF00;
        Display.getDisplay(new DisplayTest.App()).setCurrent(c);
        c.serviceRepaints();
        // In normal mode the canvas is 176x182 below the title bar.
        assertEquals("size 176x182", c.next());
        assertEquals("paint 176x182", c.next());
        assertEquals(0x00FF00, screen(10, Device.TITLE_HEIGHT));
        // The last row of the canvas area, which is the title height plus the canvas height minus
        // one.
        assertEquals(0x00FF00, screen(10, Device.TITLE_HEIGHT + Device.CANVAS_HEIGHT - 1));

        c.color = 0x0000FF;
        synchronized (Display.calloutLock) {  // the event thread waits: both areas paint at once
            c.repaint(0, 0, 10, 10);
            c.repaint(20, 5, 10, 10);
            c.serviceRepaints();
        }
        // The union of (0,0,10,10) and (20,5,10,10) spans x 0 to 30 and y 0 to 15, which gives a
        // 30x15 clip.
        assertEquals("paint 30x15", c.next());
        assertEquals(0x0000FF, screen(25, Device.TITLE_HEIGHT + 14));
        // Row 15 lies outside the clip and keeps the earlier green.
        assertEquals(0x00FF00, screen(25, Device.TITLE_HEIGHT + 15));

        c.setFullScreenMode(true);
        assertEquals(Device.SCREEN_HEIGHT, c.getHeight());
        // Full-screen mode grows the canvas to the whole 176x220 screen and reports it through
        // sizeChanged.
        assertEquals("size 176x220", c.next());
        c.serviceRepaints();
        assertEquals("paint 176x220", c.next());
        // Pixel (0,0), which was title bar, now belongs to the canvas.
        assertEquals(0x0000FF, screen(0, 0));

        Screen.repeat(Canvas.KEY_NUM1);
        // KEY_NUM1 is key code 49, the character '1'.
        assertEquals("repeated 49", c.next());
    }

    @Test
    public void keyNamesAndGameActions() {
        Plain c = new Plain();
        assertEquals("Up", c.getKeyName(-1));
        assertEquals("5", c.getKeyName(Canvas.KEY_NUM5));
        assertEquals(Canvas.FIRE, c.getGameAction(Canvas.KEY_NUM5));
        // 0 means a known key with no game action, and -1 means a code the canvas does not know,
        // for which getKeyName throws.
        assertEquals(0, c.getGameAction(Canvas.KEY_NUM1));
        assertEquals(-1, c.getGameAction(1000));
        try {
            c.getKeyName(1000);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
