/*
 * Tests Display: which displayable is current, command delivery through the soft keys and the
 * overflow menu, and key events that reach the shown canvas while the replaced one gets
 * hideNotify. It also holds helpers the other lcdui tests use: App is a MIDlet that does nothing,
 * used to get a Display, and settle waits for the event thread. Callbacks add strings to seen in
 * the order they run, and the tests poll it with a five-second limit.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import com.sun.midp.lcdui.DefaultEventHandler;
import com.sun.midp.lcdui.JSREventHandler;

import device.Device;
import device.EventQueue;
import device.Screen;

public class DisplayTest {
    /** What the listeners and callbacks saw, in order. */
    final BlockingQueue seen = new ArrayBlockingQueue(16);

    static class App extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Returns when the event thread has handled the events posted so far, those other tests left too. */
    public static void settle() throws InterruptedException {
        // The recipient is registered before the event is posted, so the countdown cannot be
        // missed. Events are handled in the order posted, so reaching this one means every earlier
        // event is done.
        final CountDownLatch handled = new CountDownLatch(1);
        // 15: an event type the platform leaves free
        DefaultEventHandler.setJSREventRecipient(15, new JSREventHandler() {
            public void handleEvent(int[] data) {
                handled.countDown();
            }
        }, null);
        EventQueue.post(new int[] {15});
        // Fails the calling test if the event thread does not get there within five seconds.
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    class Keys extends Canvas {
        protected void paint(Graphics g) {
        }

        protected void keyPressed(int keyCode) {
            // Records the game action too, so one entry shows how the key was mapped.
            seen.add("pressed " + keyCode + " " + getGameAction(keyCode));
        }

        protected void keyReleased(int keyCode) {
            seen.add("released " + keyCode);
        }

        protected void hideNotify() {
            seen.add("hidden");
        }
    }

    @Test
    public void shownFormGetsThePickedCommand() throws Exception {
        Display display = Display.getDisplay(new App());
        Form form = new Form("Title");
        form.append(new StringItem("Label", "text"));
        final Command back = new Command("Back", Command.BACK, 1);
        final Command go = new Command("Go", Command.SCREEN, 2);
        form.addCommand(go);
        form.addCommand(back);
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                seen.add(c.getLabel() + " on " + d.getTitle());
            }
        });
        assertFalse(form.isShown());
        display.setCurrent(form);
        assertSame(form, display.getCurrent());
        assertTrue(form.isShown());
        // A shown form's height is the device canvas height, the screen minus the title bar.
        assertEquals(Device.CANVAS_HEIGHT, form.getHeight());

        // The left soft key carries the SCREEN command Go and the right one the BACK command Back.
        // The answers come in the order of the presses.
        Screen.press(Device.KEY_SOFT1);
        Screen.press(Device.KEY_SOFT2);
        assertEquals("Go on Title", seen.poll(5, TimeUnit.SECONDS));
        assertEquals("Back on Title", seen.poll(5, TimeUnit.SECONDS));
    }

    /** Past two commands the left soft key is a menu of those not on the right one. */
    @Test
    public void menuPicksTheCommandsPastTheSoftKeys() throws Exception {
        Display display = Display.getDisplay(new App());
        Form form = new Form("Menu");
        form.addCommand(new Command("OK", Command.OK, 1));
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.addCommand(new Command("Help", Command.HELP, 1));
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                seen.add(c.getLabel());
            }
        });
        display.setCurrent(form);
        // The right soft key holds Back, and the left one opens a menu of OK and Help. The steps
        // are: open the menu, close it, fire Back, open it again, move from OK to Help, select.
        TextFieldTest.key(Device.KEY_SOFT1);
        TextFieldTest.key(Device.KEY_SOFT2);  // leaves the menu
        TextFieldTest.key(Device.KEY_SOFT2);
        TextFieldTest.key(Device.KEY_SOFT1);
        TextFieldTest.key(Device.KEY_DOWN);
        TextFieldTest.key(Device.KEY_SELECT);
        assertEquals("Back", seen.poll(5, TimeUnit.SECONDS));
        assertEquals("Help", seen.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void keysReachTheShownCanvasAndLeaveTheHiddenOne() throws Exception {
        Display display = Display.getDisplay(new App());
        Keys first = new Keys();
        display.setCurrent(first);
        // Showing the second canvas hides the first, which gets hideNotify.
        display.setCurrent(new Keys());
        assertEquals("hidden", seen.poll(5, TimeUnit.SECONDS));
        assertFalse(first.isShown());

        Screen.press(Canvas.KEY_NUM2);
        Screen.release(Canvas.KEY_NUM2);
        Screen.press(Device.KEY_SELECT);
        // KEY_NUM2 is code 50 and maps to UP; select is -5 and maps to FIRE. Release comes between
        // the two presses.
        assertEquals("pressed 50 " + Canvas.UP, seen.poll(5, TimeUnit.SECONDS));
        assertEquals("released 50", seen.poll(5, TimeUnit.SECONDS));
        assertEquals("pressed -5 " + Canvas.FIRE, seen.poll(5, TimeUnit.SECONDS));
        // A soft key has no game action (0), and an unknown code gives -1.
        assertEquals(0, first.getGameAction(Device.KEY_SOFT1));
        assertEquals(-1, first.getGameAction(1000));
    }
}
