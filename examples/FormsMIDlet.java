/*
 * Builds one form in startApp. Its items are kept in fields so the listeners can compare them by
 * identity and update them. The volume gauge drives the rest: each change reaches
 * itemStateChanged, which copies the value into the non-interactive level gauge and the status
 * text. The button's command goes to the Item overload of commandAction, and Exit goes to the
 * Displayable one.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;

/**
 * The forms example: a form with each item kind under a ticker. Up and
 * down move the focus; left and right move the volume, which the level and
 * the status follow; the button's command counts the presses; Exit ends.
 */
public class FormsMIDlet extends MIDlet
        implements CommandListener, ItemCommandListener, ItemStateListener {
    private Command exit = new Command("Exit", Command.EXIT, 1);
    private Command press = new Command("Press", Command.ITEM, 1);
    /**
     * The initial text matches volume's start value of 5, so status and gauge agree before any
     * change.
     */
    private StringItem status = new StringItem("Status", "Volume 5");
    private StringItem button = new StringItem(null, "Button", Item.BUTTON);
    private Gauge volume = new Gauge("Volume", true, 10, 5);
    /**
     * Non-interactive, so only itemStateChanged moves it. It has the same 0 to 10 range as volume,
     * so the copied value always fits.
     */
    private Gauge level = new Gauge("Level", false, 10, 5);
    private int presses;

    protected void startApp() {
        // Mutable so it can be drawn on; ImageItem receives it after the drawing is done.
        Image picture = Image.createImage(40, 16);
        Graphics g = picture.getGraphics();
        g.setColor(0x3060C0);
        g.fillRect(0, 0, 40, 16);
        g.setColor(0xFFD020);
        g.fillRect(14, 3, 10, 10);
        g.setColor(0x20A040);
        g.fillRect(0, 12, 40, 4);

        DateField today = new DateField("Today", DateField.DATE);
        today.setDate(new Date());
        // Forces a line break after the status, so the button starts a new row.
        status.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        button.setDefaultCommand(press);
        button.setItemCommandListener(this);

        Form form = new Form("Forms", new Item[] {status, button, volume, level,
            new Gauge("Busy", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING),
            new Spacer(10, 6), today});
        // Inserted at index 2, after status and button, which pushes volume and the later items
        // down; "sun" is the alternate text.
        form.insert(2, new ImageItem("Picture", picture, Item.LAYOUT_NEWLINE_AFTER, "sun"));
        form.setTicker(new Ticker("Up/Down focus, Left/Right volume"));
        form.addCommand(exit);
        form.setCommandListener(this);
        form.setItemStateListener(this);
        // setCurrentItem shows the form that contains volume and focuses the gauge. This is what
        // makes the form current, since it is never passed to setCurrent.
        Display.getDisplay(this).setCurrentItem(volume);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void itemStateChanged(Item item) {
        if (item == volume) {
            // Only the volume gauge causes updates; changes to the date field reach this method
            // and are ignored.
            level.setValue(volume.getValue());
            status.setText("Volume " + volume.getValue());
        }
    }

    public void commandAction(Command c, Item item) {
        // The pre-increment makes the first press read "Pressed 1".
        button.setText("Pressed " + ++presses);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
