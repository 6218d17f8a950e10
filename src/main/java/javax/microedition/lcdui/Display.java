/*
 * Keeps one Display per MIDlet and sends the device's events to whichever Display last called
 * setCurrent. The static block registers one EventRecipient for each firmware event type. Each
 * recipient reads foreground under LCDUILock and calls handleKey, handleFocus or handleCommand,
 * which act only after setCurrent has finished its show path. updateCommandSet records the
 * commands it pushes in commandSet and commandItems, so a later COMMAND_EVENT index maps back to
 * its Command and Item. UI state is read under LCDUILock, and callbacks into application code run
 * outside it, under calloutLock.
 */
package javax.microedition.lcdui;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import com.sun.midp.lcdui.DefaultEventHandler;
import com.sun.midp.lcdui.JSREventHandler;

/**
 * The display of a MIDlet: it shows one displayable at a time, pushes its
 * commands to the device's soft keys, and hands the device's key and command
 * events to it.
 */
public class Display {
    /** The lock of all UI state. */
    static final Object LCDUILock = new Object();

    /** The lock held around every call into application code. */
    static final Object calloutLock = new Object();

    /** The firmware's event type of a key event: {action, keyCode}. */
    static final int KEY_EVENT = 1;

    /**
     * The firmware's event type of a picked command: {index}, the index in
     * the command set last pushed.
     */
    static final int COMMAND_EVENT = 2;

    /**
     * The firmware's event type of a focus move on the shown form: {dir},
     * the move's game action. The device moves the focus itself; the soft
     * keys then show the commands of the item that has it.
     */
    static final int FOCUS_EVENT = 4;

    /** Key actions of a key event. */
    static final int PRESSED = 1, RELEASED = 2, REPEATED = 3;

    /** The device's display capabilities. */
    private static final DeviceCaps caps = new DeviceCaps();

    /** The height of the title bar. */
    static final int TITLE_HEIGHT = caps.titleHeight;

    /** The height of a ticker. */
    static final int TICKER_HEIGHT = caps.tickerHeight;

    /** The key code of the select key. */
    static final int KEYCODE_SELECT = caps.keyCodeSelect;

    /** The height of a full-screen canvas. */
    static final int FULLSCREEN_HEIGHT = caps.fullscreenHeight;

    /** The Display of each MIDlet. */
    private static Hashtable displays = new Hashtable();

    /** The Display that is shown and receives the events. */
    private static Display foreground;

    /** Native redraw is held off while this is above 0. */
    private static int redrawHolds;

    static {
        // The three recipients are shared by every Display and are not bound to one. Each looks up
        // foreground when its event arrives.
        DefaultEventHandler.setJSREventRecipient(KEY_EVENT,
            new EventRecipient(KEY_EVENT), null);
        DefaultEventHandler.setJSREventRecipient(COMMAND_EVENT,
            new EventRecipient(COMMAND_EVENT), null);
        DefaultEventHandler.setJSREventRecipient(FOCUS_EVENT,
            new EventRecipient(FOCUS_EVENT), null);
    }

    /** Serialises changes of the current displayable. */
    private final Object showLock = new Object();

    /** The current displayable, or null. */
    private Displayable current;

    /** True once the show path of the current displayable has finished. */
    private boolean shown;

    /** The item of the shown form that the last focus move reached. */
    private Item traversed;

    /** The commands last pushed to the device, and their items (or null). */
    private Command[] commandSet = new Command[0];
    /**
     * Parallel to commandSet: entry i is the item that owned command i, or null when the command
     * belongs to the displayable. Both arrays start empty, so handleCommand drops every index
     * until the first push.
     */
    private Item[] commandItems = new Item[0];

    /**
     * Private, so getDisplay is the only way to get a Display, and there is one per MIDlet.
     */
    private Display() {
    }

    /**
     * @param m a MIDlet
     * @return its Display
     */
    public static Display getDisplay(MIDlet m) {
        if (m == null) {
            throw new NullPointerException();
        }
        // Locking the table makes the get and put one step, so two threads asking for the same
        // MIDlet get the same Display.
        synchronized (displays) {
            Display d = (Display) displays.get(m);
            if (d == null) {
                d = new Display();
                displays.put(m, d);
            }
            return d;
        }
    }

    /**
     * @return the current displayable, or null
     */
    public Displayable getCurrent() {
        synchronized (LCDUILock) {
            return current;
        }
    }

    /**
     * Makes a displayable current: the previous one is hidden, then the new
     * one is told it is shown and its native displayable is shown with its
     * commands. A null displayable changes nothing.
     *
     * @param next the displayable to show
     */
    public void setCurrent(Displayable next) {
        if (next == null) {
            return;
        }
        // showLock keeps a second setCurrent from interleaving with this one's hide and show
        // calls, which run outside LCDUILock because they call application code.
        synchronized (showLock) {
            Displayable old;
            synchronized (LCDUILock) {
                old = current;
                // Showing the displayable that is already current and shown does nothing. If it is
                // current but shown is still false, for example because its show path threw, the
                // show path runs again.
                if (old == next && shown) {
                    return;
                }
                current = next;
                shown = false;
                // foreground switches before the hide and show calls, so events arriving in
                // between come here. handleKey, handleFocus and handleCommand ignore them while
                // shown is false.
                foreground = this;
            }
            // Nothing is hidden when there was no previous displayable or when the same one is
            // shown again.
            if (old != null && old != next) {
                // The user's edits are read back before the native widgets go.
                int n = (old instanceof Form) ? ((Form) old).size() : 1;
                // A Form syncs each of its items by index; any other displayable syncs once, with
                // index 0.
                for (int i = 0; i < n; i++) {
                    old.syncContent(i);
                }
                // The hide notification comes after the sync, so it sees the synced content.
                old.callHideNotify(this);
                synchronized (LCDUILock) {
                    // The same ticker on the next displayable stays docked.
                    Displayable.keepTicker = old.ticker != null && old.ticker == next.ticker;
                    // keepTicker is set only for the length of this hide and is cleared right
                    // after. Because set, hide and reset all happen under LCDUILock, no other hide
                    // under that lock sees the flag.
                    old.hideNativeDisplayable();
                    Displayable.keepTicker = false;
                }
            }
            // The show notification runs before the native show, and outside LCDUILock.
            next.callShowNotify(this);
            next.showNativeDisplayable();
            synchronized (LCDUILock) {
                // shown turns true only if next is still current. traversed restarts at the item
                // the new displayable has focused, so on a Form, key releases and repeats go there
                // until a focus event moves it.
                shown = (current == next);
                traversed = next.getCurrentItem();
            }
        }
    }

    /**
     * Shows the Form that owns an item and focuses the item.
     *
     * @param item the item
     * @exception IllegalStateException if no Form owns the item
     */
    public void setCurrentItem(Item item) {
        Form f;
        // The focus is set under LCDUILock before the form is shown, so setCurrent takes the
        // focused item as traversed. If the form is already current and shown, setCurrent returns
        // early, and only the focus and the command set change.
        synchronized (LCDUILock) {
            if (!(item.getOwner() instanceof Form)) {
                throw new IllegalStateException();
            }
            f = (Form) item.getOwner();
            f.setCurrentItem(item);
        }
        // Commands are pushed again after the show, so the soft keys include the focused item's
        // commands.
        setCurrent(f);
        f.updateCommandSet();
    }

    /**
     * Flashes the backlight.
     *
     * @param duration how long, in ms; 0 stops it
     * @return false if the device cannot
     */
    public boolean flashBacklight(int duration) {
        if (duration < 0) {
            throw new IllegalArgumentException();
        }
        // Only negative durations are rejected; the result comes straight from the device.
        return flashBacklight0(duration);
    }

    /**
     * Runs the vibrator.
     *
     * @param duration how long, in ms; 0 stops it
     * @return false if the device cannot
     */
    public boolean vibrate(int duration) {
        if (duration < 0) {
            throw new IllegalArgumentException();
        }
        return vibrate0(duration);
    }

    /**
     * @return the width of the display in pixels
     */
    static int getWidth() {
        return caps.width;
    }

    /**
     * @return the height of the display in pixels, title and ticker
     *         included
     */
    static int getHeight() {
        return caps.height;
    }

    /**
     * @param keyCode a key code of the device
     * @return its game action, 0 if it has none, or -1 if it is not a key
     *         code of the device
     */
    static int getGameAction(int keyCode) {
        // Each direction has two codes, a negative device code and a number key: for example, -1
        // and KEY_NUM2 both give UP. The codes listed before return 0 are keys of the device with
        // no game action. Any other code gives -1.
        switch (keyCode) {
        case -1: case Canvas.KEY_NUM2: return Canvas.UP;
        case -2: case Canvas.KEY_NUM8: return Canvas.DOWN;
        case -3: case Canvas.KEY_NUM4: return Canvas.LEFT;
        case -4: case Canvas.KEY_NUM6: return Canvas.RIGHT;
        case -5: case Canvas.KEY_NUM5: return Canvas.FIRE;
        case Canvas.KEY_NUM7: return Canvas.GAME_A;
        case Canvas.KEY_NUM9: return Canvas.GAME_B;
        case Canvas.KEY_STAR: return Canvas.GAME_C;
        case Canvas.KEY_POUND: return Canvas.GAME_D;
        case Canvas.KEY_NUM0: case Canvas.KEY_NUM1: case Canvas.KEY_NUM3:
        case -6: case -7: case -10: case -11:
            return 0;
        }
        return -1;
    }

    /**
     * Reports a Throwable that application code threw from a callback.
     *
     * @param t the Throwable
     */
    static void handleThrowable(Throwable t) {
        // The Throwable is printed and not rethrown, so the caller carries on.
        t.printStackTrace();
    }

    /**
     * Holds off (false) or lets through (true) the native redraw; calls
     * nest, and redraw resumes when every hold is released.
     *
     * @param allowed false to hold, true to release
     */
    static void setMmiRedrawAllowed(boolean allowed) {
        // Holds nest by count. Example: two holds, then two releases. The first hold (0 to 1)
        // turns native redraw off, the second hold (1 to 2) and the first release (2 to 1) do
        // nothing, and the last release (1 to 0) turns it back on. A release with no hold
        // outstanding is ignored, so the count never goes below 0.
        synchronized (LCDUILock) {
            if (!allowed) {
                if (redrawHolds++ == 0) {
                    setMmiRedrawAllowed0(false);
                }
            } else if (redrawHolds > 0 && --redrawHolds == 0) {
                setMmiRedrawAllowed0(true);
            }
        }
    }

    /**
     * Called under LCDUILock.
     *
     * @param d a displayable
     * @return true if it is current and its show path has finished
     */
    boolean isShown(Displayable d) {
        return shown && current == d;
    }

    /**
     * Pushes the command set of the current displayable again. Called under
     * LCDUILock, so it calls no application code.
     */
    void scheduleUpdateCommandSet() {
        // Pushes to the current displayable's own guiId. With nothing current, nothing is pushed.
        if (current != null) {
            updateCommandSet(current.guiId);
        }
    }

    /**
     * Pushes the commands of the focused item and of the current
     * displayable to native displayable guiId. Called under LCDUILock.
     *
     * @param guiId the native displayable
     */
    void updateCommandSet(int guiId) {
        // The set lists the item's commands first: indices 0..ni-1 belong to the focused item, and
        // ni..ni+n-1 to the displayable. Example: an item with 2 commands on a form with 3 gives 5
        // entries, and a pick of index 3 resolves to d.getCommands()[1], the form's second
        // command.
        Displayable d = current;
        if (d == null) {
            return;
        }
        Item item = d.getCurrentItem();
        int n = d.getCommandCount();
        int ni = (item == null) ? 0 : item.getCommandCount();
        Command[] set = new Command[ni + n];
        Item[] items = new Item[ni + n];
        String[] labels = new String[ni + n];
        int[] types = new int[ni + n];
        int[] priorities = new int[ni + n];
        for (int i = 0; i < ni + n; i++) {
            if (i < ni) {
                set[i] = item.getCommands()[i];
                items[i] = item;
            } else {
                set[i] = d.getCommands()[i - ni];
            }
            labels[i] = set[i].getLabel();
            types[i] = set[i].getCommandType();
            priorities[i] = set[i].getPriority();
        }
        // Both arrays are replaced before the native push, so any index the device reports from
        // now on refers to this set.
        commandSet = set;
        commandItems = items;
        setCommandSet0(guiId, labels, types, priorities);
    }

    /**
     * Forwards a size change of an item to the current displayable.
     *
     * @param item the item
     */
    void invalidate(Item item) {
        Displayable d = current;
        if (d != null) {
            // Does nothing while no displayable is current.
            d.callInvalidate(item);
        }
    }

    /**
     * Forwards a state change of an item to the current displayable.
     *
     * @param item the item
     */
    void itemStateChanged(Item item) {
        Displayable d = current;
        if (d != null) {
            d.callItemStateChanged(item);
        }
    }

    /**
     * Hands a key event to the shown displayable. A Form gets the focused
     * item's hash with the key; other displayables get the game action.
     *
     * @param action PRESSED, RELEASED or REPEATED
     * @param keyCode the key
     */
    void handleKey(int action, int keyCode) {
        Displayable d;
        synchronized (LCDUILock) {
            // Key events are dropped until the show path has finished.
            d = shown ? current : null;
        }
        if (d == null) {
            return;
        }
        if (action == PRESSED) {
            // On a Form, the game action is replaced by the focused item's hashCode, or by 0 when
            // nothing has focus. Other displayables get getGameAction, which is -1 for a code the
            // device does not have.
            int extra = getGameAction(keyCode);
            if (d instanceof Form) {
                Item item = d.getCurrentItem();
                extra = (item == null) ? 0 : item.hashCode();
            }
            d.callKeyPressed(keyCode, extra);
        } else if (d instanceof Form) {
            // Form passes on only pressed keys; the others go to the item that
            // the focus events handled so far have reached.
            Item item;
            synchronized (LCDUILock) {
                // traversed is used only while it still belongs to this form, so an item left over
                // from an earlier form is ignored. With no such item, releases and repeats are
                // dropped.
                item = (traversed != null && traversed.getOwner() == d) ? traversed : null;
            }
            if (item != null && action == RELEASED) {
                item.callKeyReleased(keyCode);
            } else if (item != null && action == REPEATED) {
                item.callKeyRepeated(keyCode);
            }
        } else if (action == RELEASED) {
            // Displayables other than Form get releases and repeats themselves, with no game
            // action.
            d.callKeyReleased(keyCode);
        } else if (action == REPEATED) {
            d.callKeyRepeated(keyCode);
        }
    }

    /**
     * The device moved the shown form's focus: the item left is traversed
     * out of and the item reached is traversed into.
     *
     * @param dir the game action of the move (Canvas.UP or Canvas.DOWN)
     */
    void handleFocus(int dir) {
        Displayable d;
        synchronized (LCDUILock) {
            // Commands are pushed again first, so the soft keys follow the newly focused item.
            // This happens even when the event is then ignored.
            scheduleUpdateCommandSet();
            d = shown ? current : null;
        }
        if (!(d instanceof Form)) {
            return;
        }
        // The device has already moved the focus, so getCurrentItem is the item that was reached.
        Item item = d.getCurrentItem();
        Item left;
        synchronized (LCDUILock) {
            left = traversed;
            traversed = item;
        }
        // A move that lands on the same item calls no traverseOut, only traverse again.
        if (left != null && left != item) {
            left.callTraverseOut();
        }
        if (item != null) {
            // A new four-element array is passed each time, and it is not read afterwards.
            item.callTraverse(dir, d.getWidth(), d.getHeight(), new int[4]);
        }
    }

    /**
     * Hands a picked command to its item's ItemCommandListener, or to the
     * shown displayable's CommandListener.
     *
     * @param index the index in the command set last pushed
     */
    void handleCommand(int index) {
        Command c;
        Item item;
        Displayable d;
        CommandListener l;
        ItemCommandListener il;
        synchronized (LCDUILock) {
            // The index is checked against the set last pushed: picks made before the show
            // finishes, or out of range, are dropped. Everything needed is copied under LCDUILock,
            // so the callout runs without that lock.
            if (!shown || index < 0 || index >= commandSet.length) {
                return;
            }
            c = commandSet[index];
            item = commandItems[index];
            d = current;
            l = d.getCommandListener();
            il = (item == null) ? null : item.getItemCommandListener();
        }
        synchronized (calloutLock) {
            try {
                // An item's command goes only to that item's listener. If the item has none, the
                // command is dropped and is not passed to the displayable's listener.
                if (item != null) {
                    if (il != null) {
                        il.commandAction(c, item);
                    }
                } else if (l != null) {
                    l.commandAction(c, d);
                }
            } catch (Throwable t) {
                // Throwables from application code are reported, not propagated, so they never
                // reach handleEvent's caller.
                handleThrowable(t);
            }
        }
    }

    /**
     * Receives one type of the firmware's events for the shown Display.
     */
    static class EventRecipient implements JSREventHandler {
        /** KEY_EVENT, COMMAND_EVENT or FOCUS_EVENT. */
        private int type;

        EventRecipient(int type) {
            this.type = type;
        }

        public void handleEvent(int[] data) {
            Display d;
            synchronized (LCDUILock) {
                // foreground is read once. The handler then runs without the lock on that Display,
                // and events that arrive before any setCurrent are dropped.
                d = foreground;
            }
            if (d == null) {
                return;
            }
            if (type == KEY_EVENT) {
                d.handleKey(data[0], data[1]);
            } else if (type == FOCUS_EVENT) {
                d.handleFocus(data[0]);
            } else {
                d.handleCommand(data[0]);
            }
        }
    }

    private static native void setMmiRedrawAllowed0(boolean allowed);

    private static native void setCommandSet0(int guiId, String[] labels,
                                              int[] types, int[] priorities);

    private static native boolean flashBacklight0(int duration);

    private static native boolean vibrate0(int duration);
}
