package javax.microedition.lcdui;

import com.sun.mmedia.BasicPlayer;

public abstract class Displayable {

    // Copy of the displayable's title. Attached to the native
    // displayable for platforms supporting this.
    String displayableTitle;

    /**
     * The display that this Displayable is currently on. It is null if this
     * displayable is not current.
     */
    Display currentDisplay;

    /**
     * List of applications commands attached to this displayable.
     */
    Command[] commands;
    /**
     * Number of used slots in commands. The array may be longer, and slots from numCommands on are
     * null.
     */
    int numCommands;
    CommandListener listener;
    /**
     * A positive value means a native displayable exists; 0 means none.
     */
    int guiId;
    boolean updatePending;
    boolean fullScreenMode;

    /**
     * A flag to force firing size changed event next time displayable is shown.
     */
    boolean sizeChangeOccurred = true;

    /**
     * Registers the MMCImp creator with BasicPlayer.
     */
    static {
        // Runs once when this class is loaded, before any Displayable is created.
        BasicPlayer.setMMCreator(new MMCImp());
    }

    Displayable() {
        this(null);
    }
    /**
     * Create a Displayable with the given title.
     */
    Displayable(String title) {
        displayableTitle = title;
    }

    /**
     * Called when the size of this Displayable changes. Application can override
     * this method when draw its canvas in order to update UI.
     *
     * @param w The new width in pixels of the drawable area.
     * @param h The new height of the drawable area.
     */
    protected void sizeChanged(int w, int h) {
        //default implementation is empty
    }

    /**
     * A wrapper method to fire size changed event.
     *
     * @param w width of displayable drawable area (in pixels)
     * @param h height of displayable drawable area (in pixels)
     */
    void callSizeChanged(int w, int h) {
        synchronized (Display.calloutLock) {
            try {
                // Any Throwable from application code goes to Display.handleThrowable instead of
                // reaching the caller.
                sizeChanged(w, h);
            } catch (Throwable t) {
                Display.handleThrowable(t);
            }
        }
    }

    /**
     * Returns true if this Displayable is current.
     *
     * @return true if this Displayable is current.
     */
    public boolean isShown() {
        synchronized (Display.LCDUILock) {
            // A displayable that has no display is never shown.
            return (currentDisplay == null) ? false : currentDisplay.isShown(this);
        }
    }

    /**
     * Add the command to this Displayable.
     *
     * @param cmd is a non-null command that is to be added to this Displayable.
     * @throws NullPointerException - if cmd is null.
     */
    public void addCommand(Command cmd) {
        // Null is rejected before the lock is taken, so a null command never enters the array.
        if (cmd == null) {
            throw new NullPointerException();
        }

        synchronized (Display.LCDUILock) {
            addCommandImpl(cmd);
        }
    }

    /**
     * Remove the command to this Displayable.
     *
     * @param cmd is the command that is to be removed from this Displayable.
     */
    public void removeCommand(Command cmd) {
        synchronized (Display.LCDUILock) {
            removeCommandImpl(cmd);
        }
    }

    /**
     * Set a listener for Commands to this Displayable, replacing any previous
     * CommandListener.
     *
     * @param l is the new listener, or null to remove it.
     */
    public void setCommandListener(CommandListener l) {
        synchronized (Display.LCDUILock) {
            listener = l;
        }
    }

    /**
     * Return the title.
     *
     * @return the displayable's title
     */
    public String getTitle() {
        return displayableTitle;
    }

    /**
     * Set a title for this Displayable.
     *
     * @param s is the title.
     */
    public void setTitle(String s) {
        boolean update = false;

        synchronized (Display.LCDUILock) {
            if (s == null) {
                // A title is only pushed to the native side when it really changes; null to null
                // is no update.
                update = displayableTitle != null;
                displayableTitle = null;
            } else {
                if (!s.equals(displayableTitle)) {
                    update = true;
                    displayableTitle = s;
                }
            }
            if (update) {
                if (guiId > 0) {
                    try {
                        // Redraw stays off while the title and command set change, and the finally
                        // always turns it back on.
                        Display.setMmiRedrawAllowed(false);
                        // Forces sizeChanged to fire on the next callShowNotify.
                        sizeChangeOccurred = true;
                        // A null title is sent to the native side as an empty string.
                        setTitle0(guiId,
                                  (displayableTitle == null) ? "" : displayableTitle);
                        updateCommandSet();
                    } finally {
                        Display.setMmiRedrawAllowed(true);
                    }
                }
            }
        }
    }

    /**
     * Set a Ticker for this Displayable.
     *
     * @param ticker is an instance of Ticker.
     */
    public void setTicker(Ticker ticker) {
        synchronized (Display.LCDUILock) {
            if (this.ticker == ticker) {
                return;
            }
            this.ticker = ticker;
        }

        // Runs outside LCDUILock, after the ticker is stored, so the new height already reflects
        // the ticker. For example, a 320-pixel display with TITLE_HEIGHT 30 gives 290, or 270 once
        // a ticker with TICKER_HEIGHT 20 is set.
        callSizeChanged(getWidth(), getHeight());
        updateNativeDisplayable();
    }

    /**
     * Return the Ticker associated with this Displayable.
     *
     * @return Ticker associated with this Displayable, or null if none.
     */
    public Ticker getTicker() {
        return ticker;
    }

    Ticker ticker;

    /**
     * Gets the width of this Displayable in pixels.
     *
     * @return the width of this Displayable in pixels.
     */
    public int getWidth() {
            // Width is the full display width; only the height is reduced by the title and ticker.
            return Display.getWidth();
    }

    /**
     * Gets the height of this Displayable in pixels, excluding the title and,
     * if present, the ticker.
     *
     * @return the height of this Displayable in pixels.
     */
    public int getHeight() {
        synchronized (Display.LCDUILock) {
            return getHeightImpl();
        }
    }

    /**
     *  Implementation of getHeight, assuming LCDUILock is held.
     *
     *  @return current height of this <code>Displayable</code>.
     */
    int getHeightImpl() {
        int height = Display.getHeight();

        // The title height is subtracted even when the title is null.
        height -= Display.TITLE_HEIGHT;
        height -= ticker == null ? 0 : Display.TICKER_HEIGHT;

        return height;
    }

    /**
     * An item has informed this container that something about it's size has
     * changed. The request is forwarded to the current Display, if any.
     */
    void invalidate(Item src) {
        // Forward invalidate request to the current Display
        Display d = currentDisplay;

        if (d != null) {
            d.invalidate(src);
        }
    }

    void callInvalidate(Item src) {
        // Default does nothing
    }

    /**
     * An item which is contained on this Displayable has changed it's internal
     * state. This makes sure that the state changed callout is done correctly.
     *
     * @param src is the item that changed state.
     */
    void itemStateChanged(Item src) {
        // Forward state change to the current Display, polling briefly for it.
        Display d = currentDisplay;
        // Re-reads currentDisplay up to 1000 times in case this displayable is just becoming
        // current. If it is still null after that, the state change is dropped. The
        // non-short-circuit & evaluates both sides, which has no effect here.
        for (int i = 0; d == null & i < 1000; i++) {
            d = currentDisplay;
        }
        if (d != null) {
            d.itemStateChanged(src);
        }
    }

    void callItemStateChanged(Item src) {
        // Default does nothing
    }

    void callKeyPressed(int keyCode, int gameAction) {
        // Default does nothing
    }

    void callKeyRepeated(int keyCode) {
        // Default does nothing
    }

    void callKeyReleased(int keyCode) {
        // Default does nothing
    }

    void callKeyTyped(char ch) {
        // Default does nothing
    }

    void callPointerPressed(int x, int y) {
        // Default does nothing
    }

    void callPointerDragged(int x, int y) {
        // Default does nothing
    }

    void callPointerReleased(int x, int y) {
        // Default does nothing
    }
    /**
     * Initial drawing method of contents for implementing subclasses.
     *
     * @param g is Graphics object used for drawing.
     */
    abstract void paint(Graphics g);

    /**
     * Notification called on this Displayable just before the displayable is set
     * on the display. Records the display, fires a pending size change and
     * calls showNotify.
     */
    void callShowNotify(Display d) {
        synchronized (Display.LCDUILock) {
            showNotifyImpl(d);
        }

        // The pending size change fires after the display is recorded and before showNotify. The
        // flag is cleared only once sizeChanged has returned.
        if (sizeChangeOccurred) {
            callSizeChanged(getWidth(), getHeight());
            sizeChangeOccurred = false;
        }

        synchronized (Display.calloutLock) {
            try {
                showNotify();
            } catch (Throwable thr) {
                Display.handleThrowable(thr);
            }
        }
    }

    /**
     * Notification called on this Displayable when this Displayable is no longer
     * set as the current on the Display. Clears the display and calls
     * hideNotify.
     */
    void callHideNotify(Display d) {
        synchronized (Display.LCDUILock) {
            // Returns early when not current, so hideNotify runs at most once per show.
            if (currentDisplay == null) {
                return;
            }
            currentDisplay = null;
        }
        synchronized (Display.calloutLock) {
            try {
                hideNotify();
            } catch (Throwable thr) {
                Display.handleThrowable(thr);
            }
        }
    }

    /**
     * Notification called on this Displayable just before the displayable is set
     * on the display.
     * <p>
     * The Displayable base class does nothing.
     */
    void showNotify() {
    }

    /**
     * Notification called on this Displayable when this Displayable is no longer
     * set as the current on the Display
     *
     * The Displayable base class does nothing.
     */
    void hideNotify() {
    }
    static native void setTitle0(int guiId, String title);
    static native void removeTitle0(int guiId);

    /*----------------------------------------------------------
     * IMPLEMENTATION METHODS
     * - Implementation methods assume LCDUILock is held.
     ---------------------------------------------------------*/
    /**
     * Implementation of showNotify, assuming LCDUILock is held.
     *
     * @param d the display on which this displayble is being viewed.
     */
    void showNotifyImpl(Display d) {
        currentDisplay = d;
    }

    /**
     * Implementation of getCommands, assuming LCDUILock is held.
     *
     * @return commands array
     */
    Command[] getCommands() {
        return commands;
    }

    /**
     * Implementation of getCommandCount, assuming LCDUILock is held
     *
     * @return number of commands
     */
    int getCommandCount() {
        return numCommands;
    }

    /**
     * Implementation of getCurrentItem, assuming LCDUILock is held.
     *
     * @return item which is current on this Displayable.
     */
    Item getCurrentItem() {
        return null;
    }

    /**
     * Implementation of getCommandListener, assuming LCDUILock is held
     *
     * @return command listener
     */
    CommandListener getCommandListener() {
        return listener;
    }

    /**
     * Implementation of addCommand, assuming LCDUILock is held.
     *
     * @param cmd is a non-null command that is to be added to this Displayable.
     */
    void addCommandImpl(Command cmd) {
        // Commands are compared by identity, so adding the same instance twice is ignored; an
        // equal but distinct Command is still added.
        for (int i = 0; i < numCommands; i++) {
            if (commands[i] == cmd) {
                return;
            }

        }

        // Grows by 4 slots when full: with 4 commands in a length-4 array, the new array has
        // length 8.
        if (commands == null || numCommands == commands.length) {
            // Expand array
            Command[] newCommands = new Command[numCommands + 4];
            if (commands != null) {
                System.arraycopy(commands, 0, newCommands, 0, numCommands);
            }
            commands = newCommands;
        }
        commands[numCommands] = cmd;
        numCommands++;

        // The native command set is rescheduled only while this displayable is actually shown.
        if (currentDisplay != null && currentDisplay.isShown(this)) {
            currentDisplay.scheduleUpdateCommandSet();
        }
    }

    /**
     * Implementation of removeCommand, assuming LCDUILock is held.
     *
     * @param cmd is the command that is to be removed from this Displayable.
     */
    void removeCommandImpl(Command cmd) {
        for (int i = 0; i < numCommands; i++) {
            if (commands[i] == cmd) {
                // Moves the last command into the freed slot, so order is not kept: removing a
                // from [a, b, c] leaves [c, b]. Only the first match is removed, and a command not
                // present is a no-op.
                commands[i] = commands[--numCommands];
                // Clears the vacated slot so the array holds no stale reference past numCommands.
                commands[numCommands] = null;

                if (currentDisplay != null && currentDisplay.isShown(this)) {
                    currentDisplay.scheduleUpdateCommandSet();
                }
                break;
            }
        }
    }

    void updateCommandSet() {
        synchronized (Display.LCDUILock) {
            if (currentDisplay != null) {
                if (currentDisplay.isShown(this)) {
                    currentDisplay.updateCommandSet(guiId);
                }
            }
        }
    }

    /**
     * Hook for subclasses to synchronize the given element. Default does
     * nothing.
     *
     * @param id the index of the element that should be synched.
     */
    void syncContent(int id) {
    }

    /**
     * Something has changed in this Displayable such as that the title has
     * changed or a Command has been added/removed. Recreate the native GUI
     * Displayable if it is shown; otherwise mark the update as pending.
     */
    void updateNativeDisplayable() {
        synchronized (Display.LCDUILock) {
            // isShown takes LCDUILock again, which is allowed because Java monitors are reentrant.
            if (isShown()) {
                recreateNativeDisplayable();
            } else {
                updatePending = true;
            }
        }
    }

    /**
     * Suspends the updates for the mmi component.
     */
    void suspendNativeDisplayable() {
        synchronized (Display.LCDUILock) {
            // Drops any pending recreation, so a later resume does nothing until a new update is
            // marked pending.
            updatePending = false;
        }
    }

    /**
     * Resumes the updates for the mmi component.
     */
    void resumeNativeDisplayable() {
        // The first read is an unlocked shortcut. The flag is checked again under LCDUILock before
        // recreating.
        if (updatePending) {
            synchronized (Display.LCDUILock) {
                if (updatePending) {
                    recreateNativeDisplayable();
                }
            }
        }
    }

    /**
     * Show the native GUI displayable on Device platforms supporting native
     * user interface.
     */
    void showNativeDisplayable() {
        synchronized (Display.LCDUILock) {
            try {
                Display.setMmiRedrawAllowed(false);
                if (guiId > 0) {
                    setTitle0(guiId, displayableTitle);
                    // With a ticker the native displayable is docked; without one it is shown and
                    // focused.
                    if (ticker != null) {
                        dockNativeDisplayable0(guiId);
                    } else {
                        showAndFocus0(guiId);
                    }
                    // Requires currentDisplay to be non-null whenever guiId is positive.
                    currentDisplay.updateCommandSet(guiId);
                }
            } finally {
                Display.setMmiRedrawAllowed(true);
            }
        }
    }

    /**
     * Undock the currently active native GUI displayable unless the ticker
     * is kept, and reset its id.
     */
    void hideNativeDisplayable() {
        // With keepTicker set, the native displayable is left docked, but guiId is still reset.
        if (guiId > 0 && !keepTicker) {
            undockNativeDisplayable0(guiId);
        }
        guiId = 0;
    }

    /**
     * Recreates the native GUI displayable.
     */
    void recreateNativeDisplayable() {
        try {
            Display.setMmiRedrawAllowed(false);

            // Hide runs before show. hideNativeDisplayable resets guiId to 0.
            hideNativeDisplayable();
            showNativeDisplayable();
            // Cleared only if both steps return normally; if either throws, the update stays
            // pending.
            updatePending = false;
        } finally {
            Display.setMmiRedrawAllowed(true);
        }
    }

    /**
     * To be implemented in subclass. Default is empty.
     */
    void endPaint() {
        // EMPTY default
    }

    /**
     * To be implemented in subclass. Default is empty.
     *
     * @param x The horizontal position of the top left corner of the area to be
     *        drawn on.
     * @param y This vertical position of the top left corner of the area to be
     *        drawn on.
     * @param w The width of the area to be drawn on.
     * @param h The height of the area to be drawn on.
     */
    void beginPaint(int x, int y, int w, int h) {
        // EMPTY default
    }

    native void undockNativeDisplayable0(int guiId);
    native void showAndFocus0(int guiId);
    native void dockNativeDisplayable0(int guiId);
    static boolean keepTicker;
    static boolean sameTicker;
}
