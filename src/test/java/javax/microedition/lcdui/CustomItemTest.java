/*
 * Shows a CustomItem, Dial, in a form next to a gauge and follows its callbacks: sizing from its
 * min and preferred sizes, painting into the native item's image and onto the screen, repaint,
 * invalidate, key press and release, its default command, and traversal out and back in. Each
 * callback adds a string to seen, and next reads them in order with a five-second limit, so the
 * assertions also fix the order in which calls arrive.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import device.Device;
import device.Screen;
import device.Surfaces;
import device.Widget;

public class CustomItemTest {
    final BlockingQueue seen = new ArrayBlockingQueue(16);

    class Dial extends CustomItem {
        /**
         * Mutable so the test can change them before calling repaint or invalidate.
         */
        int color = 0xFF0000;
        int height = 20;

        Dial() {
            super("Dial");
        }

        protected int getMinContentWidth() {
            return 30;
        }

        protected int getMinContentHeight() {
            return height;
        }

        protected int getPrefContentWidth(int h) {
            return 30;
        }

        protected int getPrefContentHeight(int w) {
            return height;
        }

        protected void paint(Graphics g, int w, int h) {
            g.setColor(color);
            g.fillRect(0, 0, w, h);
            seen.add("paint " + w + "x" + h);
        }

        protected void sizeChanged(int w, int h) {
            seen.add("size " + w + "x" + h);
        }

        protected void keyPressed(int keyCode) {
            seen.add("key " + keyCode);
        }

        protected void keyReleased(int keyCode) {
            seen.add("released " + keyCode);
        }

        protected void traverseOut() {
            seen.add("traverseOut");
        }

        protected boolean traverse(int dir, int vw, int vh, int[] rect) {
            seen.add("traverse " + dir);
            return true;
        }

        /** The pixel at x, y of the image the native item shows. */
        int shown(int x, int y) {
            // The native item's widget value is the id of the surface holding the painted image.
            return Surfaces.get(Widget.get(itemGuiId).value).getRGB(x, y) & 0xFFFFFF;
        }
    }

    Object next() throws InterruptedException {
        return seen.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void customItemPaintsIntoTheFormAndHearsKeysAndCommands() throws Exception {
        Dial dial = new Dial();
        Form form = new Form("Custom");
        form.append(dial);
        form.append(new Gauge(null, true, 10, 0));
        Display.getDisplay(new DisplayTest.App()).setCurrent(form);
        // The 30x20 size comes from the min and preferred sizes; sizeChanged arrives before the
        // first paint.
        assertEquals("size 30x20", next());
        assertEquals("paint 30x20", next());
        // The pixel at (29,19) is the bottom-right corner of the 30x20 content.
        assertEquals(0xFF0000, dial.shown(29, 19));
        // The content starts below the title bar and one label line of font height.
        int labelBottom = Device.TITLE_HEIGHT + Device.FONT_HEIGHT;
        assertEquals(0xFF0000, Surfaces.get(Surfaces.SCREEN).getRGB(2, labelBottom) & 0xFFFFFF);

        dial.color = 0x0000FF;
        dial.repaint();
        assertEquals("paint 30x20", next());
        // Row labelBottom + 19 is the last content row, now blue on the screen.
        assertEquals(0x0000FF, Surfaces.get(Surfaces.SCREEN).getRGB(31, labelBottom + 19) & 0xFFFFFF);

        dial.height = 30;
        dial.invalidate();
        // invalidate makes the form ask again for the sizes, which are now 30 high.
        assertEquals("size 30x30", next());
        assertEquals("paint 30x30", next());
        assertEquals(0x0000FF, Surfaces.get(Surfaces.SCREEN).getRGB(31, labelBottom + 29) & 0xFFFFFF);

        Screen.press(Canvas.KEY_NUM1);
        assertEquals("key 49", next());
        Command ok = new Command("OK", Command.ITEM, 1);
        dial.setDefaultCommand(ok);
        dial.setItemCommandListener(new ItemCommandListener() {
            public void commandAction(Command c, Item item) {
                seen.add(c.getLabel() + " on " + ((CustomItem) item).getLabel());
            }
        });
        // With a default command set, select goes to the item command listener. No "key" entry
        // comes before it, so keyPressed is not called for select.
        Screen.press(Device.KEY_SELECT);
        assertEquals("OK on Dial", next());
        Screen.release(Canvas.KEY_NUM1);
        // The release of the key pressed earlier still reaches the item.
        assertEquals("released 49", next());

        Screen.press(Device.KEY_DOWN);
        Screen.release(Device.KEY_DOWN);
        // Down moves the focus to the gauge, so Dial gets traverseOut.
        assertEquals("traverseOut", next());
        Screen.press(Device.KEY_UP);
        Screen.release(Device.KEY_UP);
        // Up brings the focus back, and traverse gets Canvas.UP.
        assertEquals("traverse " + Canvas.UP, next());
    }
}
