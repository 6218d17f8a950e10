/*
 * Drives Forms and their Items through the simulated device: key presses go in through
 * Screen.press, and the shown result is read back from Widget, Surfaces and FormTest.contents.
 * Listener callbacks are written into the shared queue seen and taken out in order with next, so
 * each test checks both what the user saw and what the application heard. The last tests check
 * sizes, gauge values and the IllegalArgumentException, IllegalStateException and
 * NullPointerException rules of the items.
 */
package javax.microedition.lcdui;

import static javax.microedition.lcdui.FormTest.contents;
import static javax.microedition.lcdui.FormTest.show;
import static javax.microedition.lcdui.TextFieldTest.throwsA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import device.Device;
import device.Screen;
import device.Surfaces;
import device.Widget;

public class ItemTest {
    /** What the listeners saw, in order. */
    final BlockingQueue seen = new ArrayBlockingQueue(16);

    Object next() throws InterruptedException {
        // Waits up to five seconds and returns null on timeout, so a missing callback fails the
        // assertion rather than hanging the test.
        return seen.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void keysMoveTheFocusAndTheGaugeAndTheListenerHearsThem() throws Exception {
        DisplayTest.settle();
        Gauge one = new Gauge("One", true, 10, 5);
        Gauge two = new Gauge("Two", true, 3, 0);
        two.addCommand(new Command("Reset", Command.ITEM, 1));
        two.setItemCommandListener(new ItemCommandListener() {
            public void commandAction(Command c, Item item) {
                seen.add(c.getLabel());
            }
        });
        Form f = new Form("F", new Item[] {new StringItem(null, "top"), one, two});
        f.setItemStateListener(new ItemStateListener() {
            public void itemStateChanged(Item item) {
                // The appended boolean records whether the callback runs while Display.calloutLock
                // is held, and every expected string ends in " true".
                seen.add(item.getLabel() + " " + ((Gauge) item).getValue() + " "
                         + Thread.holdsLock(Display.calloutLock));
            }
        });
        Display display = show(f);
        // Up and down only move the focus; the gauge hears the other keys.
        int[] keys = {Device.KEY_DOWN, Device.KEY_RIGHT, Device.KEY_RIGHT, Device.KEY_DOWN,
                      Device.KEY_LEFT};
        // The first DOWN moves focus from the string item to gauge One, RIGHT twice takes it from
        // 5 to 7, DOWN moves to Two, and LEFT at 0 keeps 0 yet the listener still hears it.
        String[] heard = {null, "One 6", "One 7", null, "Two 0"};
        for (int i = 0; i < keys.length; i++) {
            Screen.press(keys[i]);
            if (heard[i] != null) {
                assertEquals(heard[i] + " true", next());
            }
        }
        assertSame(two, f.getCurrentItem());
        // With Two focused, its item command Reset is the one SOFT1 fires.
        Screen.press(Device.KEY_SOFT1);
        assertEquals("Reset", next());

        display.setCurrentItem(one);
        assertSame(one, f.getCurrentItem());
        // notifyStateChanged reports the value the gauge already holds, 7, through the same
        // listener.
        one.notifyStateChanged();
        assertEquals("One 7 true", next());
    }

    @Test
    public void focusedItemsCommandsJoinTheSoftKeys() throws Exception {
        Command back = new Command("Back", Command.BACK, 1);
        Command go = new Command("Go", Command.OK, 1);
        StringItem button = new StringItem(null, "Press", Item.BUTTON);
        button.setDefaultCommand(new Command("More", Command.ITEM, 1));
        button.setItemCommandListener(new ItemCommandListener() {
            public void commandAction(Command c, Item item) {
                seen.add(c.getLabel() + " on " + ((StringItem) item).getText());
            }
        });
        Form f = new Form("C", new Item[] {new StringItem(null, "x"), button});
        f.addCommand(back);
        f.addCommand(go);
        // Go is removed again, so Back is the form's only command.
        f.removeCommand(go);
        f.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                seen.add(c.getLabel() + " on " + d.getTitle());
            }
        });
        show(f).setCurrentItem(button);
        // With the button focused, SOFT1 fires its default command More through the item listener
        // and SOFT2 fires the form's Back through the form listener.
        Screen.press(Device.KEY_SOFT1);
        Screen.press(Device.KEY_SOFT2);
        assertEquals("More on Press", next());
        assertEquals("Back on C", next());
    }

    @Test
    public void titleTickerAndSizeFollowTheForm() throws Exception {
        Form f = new Form("T") {
            protected void sizeChanged(int w, int h) {
                seen.add(w + "x" + h);
            }
        };
        Display display = show(f);
        // Showing the form reports the full canvas size; adding a ticker takes TICKER_HEIGHT from
        // the height and reports the new size again.
        assertEquals(Device.SCREEN_WIDTH + "x" + Device.CANVAS_HEIGHT, next());
        Ticker t = new Ticker("news\nnow");
        f.setTicker(t);
        assertEquals(Device.SCREEN_WIDTH + "x" + f.getHeight(), next());
        assertEquals(Device.CANVAS_HEIGHT - Device.TICKER_HEIGHT, f.getHeight());
        // The ticker shows its newline as a space.
        assertEquals("news now", Screen.tickerText());
        t.setString("later");
        assertEquals("later", Screen.tickerText());
        f.setTitle("U");
        assertEquals("U", Widget.get(f.guiId).title);

        // The next form shows the same ticker: it stays docked and moves on.
        long since = Screen.tickerSince();
        // The pause makes a ticker that restarted report a different start value, so an equal
        // value shows it kept running.
        Thread.sleep(5);
        Form next = new Form("N");
        next.setTicker(t);
        display.setCurrent(next);
        assertEquals(since, Screen.tickerSince());
        display.setCurrent(f);
        f.setTicker(null);
        assertEquals(null, Screen.tickerText());
    }

    @Test
    public void itemsShowTheirContentAndTellTheirSizes() {
        Image mutable = Image.createImage(4, 3);
        ImageItem pic = new ImageItem("Pic", mutable, Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER
                                      | Item.LAYOUT_NEWLINE_AFTER, "alt", Item.HYPERLINK);
        mutable.getGraphics().fillRect(0, 0, 4, 3);
        StringItem s = new StringItem("Name", "text");
        DateField date = new DateField("When", DateField.DATE);
        // Noon UTC on day zero still reads as 1970-01-01 in any zone within twelve hours of UTC.
        date.setDate(new Date(12 * 3600 * 1000L));
        Form f = new Form("I", new Item[] {s, pic, new Spacer(20, 7), date});
        show(f);
        // The form's text is built by FormTest.contents: labels, contents and layout breaks joined
        // by commas.
        assertEquals("Name,text,/Pic/,image,/,spacer,/When,1970-01-01", contents(f));
        // The form shows a copy: white, while the caller's image turned black.
        assertSame(mutable, pic.getImage());
        // The ImageItem shows a copy taken when it was built, so the pixel on screen stays white
        // though the caller's image was filled black.
        assertEquals(0xFFFFFF, Surfaces.get(Widget.get(pic.itemGuiId).value).getRGB(0, 0) & 0xFFFFFF);
        // LAYOUT_VCENTER was passed in but getLayout gives back only CENTER and NEWLINE_AFTER.
        assertEquals(Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER, pic.getLayout());
        assertEquals(Item.HYPERLINK, pic.getAppearanceMode());

        s.setLabel(null);
        s.setText("t2");
        pic.setLayout(Item.LAYOUT_LEFT);
        date.setDate(null);
        // After LAYOUT_LEFT the break that followed the picture is gone, and a null date shows as
        // ten dashes.
        assertEquals("t2,/Pic/,image,spacer,/When,----------", contents(f));

        assertEquals(4 * Device.CHAR_WIDTH, new StringItem("Name", "text").getPreferredWidth());
        assertEquals(Device.FONT_HEIGHT + 2, s.getMinimumHeight());
        // An ImageItem's minimum is the 4 x 3 image plus 2 each way, plus one font line for its
        // label.
        assertEquals(4 + 2, pic.getMinimumWidth());
        assertEquals(3 + 2 + Device.FONT_HEIGHT, pic.getMinimumHeight());
        assertEquals(2 * Device.FONT_HEIGHT, date.getPreferredHeight());
        Spacer sp = new Spacer(20, 7);
        sp.setPreferredSize(1, 30);
        // The width stays at the minimum of 20 because 1 is below it; the height takes 30.
        assertEquals(20, sp.getPreferredWidth());
        assertEquals(30, sp.getPreferredHeight());
    }

    @Test
    public void gaugesShowTheirValuesAndStates() {
        // The starting value 9 is above the maximum 4, so the gauge clamps it to 4.
        Gauge level = new Gauge(null, false, 4, 9);
        Gauge busy = new Gauge("Busy", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_IDLE);
        Gauge dial = new Gauge(null, true, 10, 5);
        Form f = new Form(null, new Item[] {level, busy, dial});
        show(f);
        assertEquals(4, level.getValue());
        level.setValue(2);
        busy.setValue(Gauge.CONTINUOUS_RUNNING);
        busy.setValue(Gauge.INCREMENTAL_UPDATING);
        busy.setValue(Gauge.INCREMENTAL_UPDATING);
        // Lowering the maximum to 1 clamps level from 2 to 1, shown as gauge1.
        level.setMaxValue(1);
        assertEquals("gauge1,/Busy,gauge3,gauge5", contents(f));
        assertEquals(Device.FONT_HEIGHT * 2, busy.getPreferredHeight());

        // D9: the widget gets the clamped value.
        dial.setValue(-5);
        assertEquals(0, dial.getValue());

        // D12: no stale newline after a layout change.
        dial.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        assertEquals("gauge1,/Busy,gauge3,gauge0,/", contents(f));
        dial.setLayout(Item.LAYOUT_DEFAULT);
        assertEquals("gauge1,/Busy,gauge3,gauge0", contents(f));
    }

    @Test
    public void itemRulesThrow() {
        Gauge busy = new Gauge(null, false, Gauge.INDEFINITE, 0);
        // Rejected: interactive max 0, max -2, an indefinite value that names no state, max 0 on
        // an interactive gauge, appearance 3, layout 0x8000, preferred size -2, width -1,
        // DateField mode 4, and an interactive or labelled alert indicator.
        Runnable[] bad = {
            () -> new Gauge(null, true, 0, 0), () -> new Gauge(null, false, -2, 0),
            () -> new Gauge(null, false, Gauge.INDEFINITE, 4), () -> busy.setValue(4),
            () -> new Gauge(null, true, 5, 0).setMaxValue(0),
            () -> new StringItem(null, null, 3), () -> new ImageItem(null, null, 0x8000, null),
            () -> new ImageItem(null, null, 0, null, 3), () -> new Spacer(0, 0).setLayout(0x8000),
            () -> new Spacer(0, 0).setPreferredSize(-2, 0), () -> new Spacer(-1, 0),
            () -> new DateField(null, 4), () -> new Alert(null).setIndicator(new Gauge(null, true, 1, 0)),
            () -> new Alert(null).setIndicator(new Gauge("L", false, 1, 0)),
        };
        for (int i = 0; i < bad.length; i++) {
            throwsA(IllegalArgumentException.class, bad[i]);
        }

        // An Alert's indicator: D10, its value range changes; its look does not.
        Alert alert = new Alert("A");
        alert.setIndicator(busy);
        busy.setMaxValue(5);
        assertEquals(5, busy.getMaxValue());
        // While the alert holds the gauge, its label, layout, size, commands, adding it to a form,
        // notifying and focusing it all throw; so does notifying an item that is in no form.
        Runnable[] owned = {
            () -> busy.setLabel("x"), () -> busy.setLayout(0), () -> busy.setPreferredSize(1, 1),
            () -> busy.addCommand(new Command("c", Command.ITEM, 1)), () -> new Form(null).append(busy),
            () -> busy.notifyStateChanged(), () -> new StringItem(null, "x").notifyStateChanged(),
            () -> Display.getDisplay(new DisplayTest.App()).setCurrentItem(busy),
        };
        for (int i = 0; i < owned.length; i++) {
            throwsA(IllegalStateException.class, owned[i]);
        }
        alert.setIndicator(null);
        // Once the alert lets go, the gauge can join a form.
        new Form(null).append(busy);

        Runnable[] nulls = {
            () -> new Ticker(null), () -> new Ticker("t").setString(null),
            () -> new Form(null).addCommand(null), () -> busy.addCommand(null),
        };
        for (int i = 0; i < nulls.length; i++) {
            throwsA(NullPointerException.class, nulls[i]);
        }
    }
}
