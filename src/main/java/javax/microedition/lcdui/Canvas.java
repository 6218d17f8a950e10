/*
 * Keeps a pending repaint box for each canvas and a shared queue of canvases waiting to be
 * painted. repaint grows the box; on the first request it also queues the canvas and asks the
 * firmware for a PAINT_EVENT, whose handler drains the queue through serviceRepaints. The queue
 * and the boxes are guarded by Display.LCDUILock, while painting and key callbacks run under
 * Display.calloutLock. Direct-video listeners are painted after the canvas, hidden with it, and
 * see each key press before keyPressed. The native canvas is made on first show.
 */
package javax.microedition.lcdui;

import java.util.Vector;

import com.sun.midp.lcdui.DefaultEventHandler;
import com.sun.midp.lcdui.JSREventHandler;
import com.sun.mmedia.MMItemListener;

/**
 * A displayable that the application paints itself and that receives the
 * device's key events.
 */
public abstract class Canvas extends Displayable {
    /** Game action: up. */
    public static final int UP = 1;

    /** Game action: down. */
    public static final int DOWN = 6;

    /** Game action: left. */
    public static final int LEFT = 2;

    /** Game action: right. */
    public static final int RIGHT = 5;

    /** Game action: fire. */
    public static final int FIRE = 8;

    /** Game action: A. */
    public static final int GAME_A = 9;

    /** Game action: B. */
    public static final int GAME_B = 10;

    /** Game action: C. */
    public static final int GAME_C = 11;

    /** Game action: D. */
    public static final int GAME_D = 12;

    /** Key code of the 0 key. */
    public static final int KEY_NUM0 = 48;

    /** Key code of the 1 key. */
    public static final int KEY_NUM1 = 49;

    /** Key code of the 2 key. */
    public static final int KEY_NUM2 = 50;

    /** Key code of the 3 key. */
    public static final int KEY_NUM3 = 51;

    /** Key code of the 4 key. */
    public static final int KEY_NUM4 = 52;

    /** Key code of the 5 key. */
    public static final int KEY_NUM5 = 53;

    /** Key code of the 6 key. */
    public static final int KEY_NUM6 = 54;

    /** Key code of the 7 key. */
    public static final int KEY_NUM7 = 55;

    /** Key code of the 8 key. */
    public static final int KEY_NUM8 = 56;

    /** Key code of the 9 key. */
    public static final int KEY_NUM9 = 57;

    /** Key code of the * key. */
    public static final int KEY_STAR = 42;

    /** Key code of the # key. */
    public static final int KEY_POUND = 35;

    /** The platform's own names of the 0, 2, 5 and 8 keys. */
    public static final int KEY_0 = KEY_NUM0;
    /**
     * Aliases of the numeric key codes, so KEY_2 is 50, the same as KEY_NUM2.
     */
    public static final int KEY_2 = KEY_NUM2;
    public static final int KEY_5 = KEY_NUM5;
    public static final int KEY_8 = KEY_NUM8;

    /** The firmware's event type that asks for the requested repaints: {PAINT_EVENT}. */
    static final int PAINT_EVENT = 3;

    /** The canvases with a repaint requested and not yet done. */
    private static final Vector repaints = new Vector();

    static {
        // Registered once when the class loads. The handler ignores the event's data and paints
        // every queued canvas.
        DefaultEventHandler.setJSREventRecipient(PAINT_EVENT, new JSREventHandler() {
            public void handleEvent(int[] data) {
                // Each pass reads the head of the queue under the lock but paints outside it.
                // serviceRepaints removes that canvas from repaints, so the loop ends once no new
                // requests arrive.
                while (true) {
                    Canvas c;
                    synchronized (Display.LCDUILock) {
                        if (repaints.isEmpty()) {
                            return;
                        }
                        c = (Canvas) repaints.elementAt(0);
                    }
                    c.serviceRepaints();
                }
            }
        }, null);
    }

    /** The area to repaint, {x1, y1, x2, y2}, while this canvas is in repaints. */
    private int[] dirty;

    /** The direct-video listeners of this canvas. */
    Vector mmListeners = new Vector();

    /** True when the canvas hosts direct video. */
    boolean videoCanvas;

    /**
     * Creates a canvas.
     */
    protected Canvas() {
    }

    /**
     * Paints the canvas.
     *
     * @param g the graphics to paint with
     */
    protected abstract void paint(Graphics g);

    /**
     * @param keyCode a key code of the device
     * @return its game action, 0 if it has none, or -1 if it is not a key
     *         code of the device
     */
    public int getGameAction(int keyCode) {
        // Delegates to Display, so the answer is the same for every canvas.
        return Display.getGameAction(keyCode);
    }

    /**
     * @param keyCode a key code of the device
     * @return the key's name
     *
     * @exception IllegalArgumentException if it is not a key code of the
     *            device
     */
    public String getKeyName(int keyCode) {
        // Negative codes name the device's navigation, soft and call keys. Any other code must
        // have a game action other than -1 in Display.
        switch (keyCode) {
        case -1: return "Up";
        case -2: return "Down";
        case -3: return "Left";
        case -4: return "Right";
        case -5: return "Select";
        case -6: return "Soft1";
        case -7: return "Soft2";
        case -10: return "Send";
        case -11: return "End";
        }
        if (Display.getGameAction(keyCode) == -1) {
            throw new IllegalArgumentException();
        }
        // The code is cast straight to a char, so KEY_NUM1 (49) gives "1" and KEY_STAR (42) gives
        // "*".
        return String.valueOf((char) keyCode);
    }

    /**
     * Turns full-screen mode on or off.
     *
     * @param mode true for full screen
     */
    public void setFullScreenMode(boolean mode) {
        synchronized (Display.LCDUILock) {
            // Setting the mode a canvas already has returns before any size callback or native
            // update.
            if (fullScreenMode == mode) {
                return;
            }
            fullScreenMode = mode;
        }
        // The app hears of its new size, then the native canvas is made again in the new mode.
        if (isShown()) {
            callSizeChanged(getWidth(), getHeight());
        } else {
            // A hidden canvas gets no callback now; only sizeChangeOccurred is set.
            sizeChangeOccurred = true;
        }
        updateNativeDisplayable();
    }

    int getHeightImpl() {
        // In full screen the height is Display's fixed value; otherwise the normal Displayable
        // height applies.
        return fullScreenMode ? Display.FULLSCREEN_HEIGHT : super.getHeightImpl();
    }

    /**
     * Asks for the whole canvas to be painted.
     */
    public final void repaint() {
        // Covers the current width and height, which depend on fullScreenMode.
        repaint(0, 0, getWidth(), getHeight());
    }

    /**
     * Asks for an area of the canvas to be painted; the event thread paints
     * it, together with the other areas asked for until then.
     */
    public final void repaint(int x, int y, int width, int height) {
        // A zero or negative size is dropped without queueing anything.
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (Display.LCDUILock) {
            // dirty is non-null exactly while the canvas is in repaints. So only the first request
            // queues the canvas and asks for a PAINT_EVENT.
            if (dirty == null) {
                dirty = new int[] {x, y, x + width, y + height};
                repaints.addElement(this);
                requestPaint0();
            } else {
                // Later requests widen the stored box to cover both areas. For example,
                // {10,10,30,30} followed by repaint(0,25,5,5) gives {0,10,30,30}.
                dirty[0] = Math.min(dirty[0], x);
                dirty[1] = Math.min(dirty[1], y);
                dirty[2] = Math.max(dirty[2], x + width);
                dirty[3] = Math.max(dirty[3], y + height);
            }
        }
    }

    /**
     * Paints what was asked for at once, if the canvas is shown, and
     * returns when it is on the screen (also when another thread paints it).
     */
    public final void serviceRepaints() {
        // Holding calloutLock for the whole paint makes a caller wait while another thread paints,
        // and keeps paints apart from key callbacks.
        synchronized (Display.calloutLock) {
            int[] r;
            // The box is taken and cleared before painting, so a repaint asked for during paint
            // starts a new request and a new PAINT_EVENT.
            synchronized (Display.LCDUILock) {
                r = dirty;
                dirty = null;
                repaints.removeElement(this);
                // With nothing pending, or no native canvas yet, the request is dropped; the
                // canvas has already left the queue.
                if (r == null || guiId == 0) {
                    return;
                }
            }
            Graphics g = new Graphics(getWidth(), getHeight(), null);
            // Turns the corners back into a size, so {0,10,30,30} gives a 30 by 20 clip at (0,10).
            g.setClip(r[0], r[1], r[2] - r[0], r[3] - r[1]);
            try {
                paint(g);
                // The direct video's rectangle takes the video colour, and the video is placed
                // on the painted canvas.
                for (int i = 0; i < mmListeners.size(); i++) {
                    MMItemListener l = (MMItemListener) mmListeners.elementAt(i);
                    if (videoCanvas) {
                        l.mmPaintVideoCanvas(g);
                    }
                    MMCImp.mmShow(l, true);
                }
            } catch (Throwable t) {
                // A failure in the app's paint or in a listener is passed to Display, and the
                // screen is still refreshed below.
                Display.handleThrowable(t);
            }
            refresh0();
        }
    }

    /**
     * Makes the native canvas, shows it and asks for a paint.
     */
    void showNativeDisplayable() {
        synchronized (Display.LCDUILock) {
            // The native canvas is made only once and kept for later shows.
            if (guiId == 0) {
                guiId = createCanvas0(fullScreenMode);
            }
        }
        super.showNativeDisplayable();
        // Queues a full repaint, so the canvas just shown gets painted by the event thread.
        repaint();
    }

    /**
     * Hides the canvas and the direct video on it.
     */
    void callHideNotify(Display d) {
        // Direct video is hidden after the base hide handling. MMCImp.mmShow gets each listener
        // with false, the counterpart of the true it gets when the canvas paints.
        super.callHideNotify(d);
        for (int i = 0; i < mmListeners.size(); i++) {
            MMCImp.mmShow(mmListeners.elementAt(i), false);
        }
    }

    /** Called when a key is pressed. */
    protected void keyPressed(int keyCode) {
    }

    /** Called when a key is released. */
    protected void keyReleased(int keyCode) {
    }

    /** Called when a key repeats. */
    protected void keyRepeated(int keyCode) {
    }

    /** Called just before the canvas is shown. */
    protected void showNotify() {
    }

    /** Called just after the canvas is hidden. */
    protected void hideNotify() {
    }

    void callKeyPressed(int keyCode, int gameAction) {
        synchronized (Display.calloutLock) {
            try {
                // The keys of a canvas with direct video go to the video's keypad first.
                for (int i = 0; i < mmListeners.size(); i++) {
                    // The first listener that returns true ends the dispatch, so keyPressed and
                    // any later listeners do not see that key.
                    if (((MMItemListener) mmListeners.elementAt(i)).mmKeyPressed(keyCode)) {
                        return;
                    }
                }
                keyPressed(keyCode);
            } catch (Throwable t) {
                Display.handleThrowable(t);
            }
        }
    }

    /**
     * Key releases and repeats go straight to the app, without the direct-video listeners, under
     * the same lock and error handling as key presses.
     */
    void callKeyReleased(int keyCode) {
        synchronized (Display.calloutLock) {
            try {
                keyReleased(keyCode);
            } catch (Throwable t) {
                Display.handleThrowable(t);
            }
        }
    }

    void callKeyRepeated(int keyCode) {
        synchronized (Display.calloutLock) {
            try {
                keyRepeated(keyCode);
            } catch (Throwable t) {
                Display.handleThrowable(t);
            }
        }
    }

    /**
     * Registers a direct-video listener, told to paint when the canvas is
     * painted and to hide when it is hidden.
     *
     * @param l the listener
     */
    void addMMListener(MMItemListener l) {
        // A listener that is already registered is not added again, so it is painted and hidden
        // once per event.
        synchronized (Display.LCDUILock) {
            if (!mmListeners.contains(l)) {
                mmListeners.addElement(l);
            }
        }
    }

    /**
     * Marks the canvas as hosting direct video.
     */
    void setVideoCanvas() {
        // Nothing here clears the flag. While it is true, each paint also has every listener fill
        // its video rectangle.
        videoCanvas = true;
    }

    /** Makes a native canvas, full screen or between title and soft keys; returns its id. */
    private native int createCanvas0(boolean fullScreen);

    /** Asks the firmware for a PAINT_EVENT. */
    private static native void requestPaint0();

    /** Shows the canvas's new pixels on the screen. */
    private static native void refresh0();
}
