package javax.microedition.lcdui;

/**
 * The <code>Item</code> class is the superclass of all components that
 * can be added to Forms
 */
public abstract class Item {

    /** The default layout. */
    public static final int LAYOUT_DEFAULT       = 0;

    /**
     * The item appears aligned to the left and is not likely to be followed
     * by another item on the same line.
     */
    public static final int LAYOUT_LEFT          = 1;

    /**
     * The item appears aligned to the right and is not expected to be
     * followed by another item on the same line.
     */
    public static final int LAYOUT_RIGHT         = 2;

    /**
     * The item appears centered or justified and is not expected to be
     * followed by another item on the same line.
     */
    public static final int LAYOUT_CENTER        = 3;

    /** The item should appear flush against the top of the available area. */
    public static final int LAYOUT_TOP           = 16;

    /** The item should appear flush against the bottom of the available area.*/
    public static final int LAYOUT_BOTTOM        = 32;

    /** The item should appear vertically centered within the available area. */
    public static final int LAYOUT_VCENTER       = 48;

    /**
     * If the item would not fit on the current line, skip to a new line.
     * Subsequent items may follow this item on the same line.
     */
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;

    /** The item should not be followed by another item on the same line. */
    public static final int LAYOUT_NEWLINE_AFTER  = 0x200;

    /** The item should shrink in width, if possible. */
    public static final int LAYOUT_SHRINK        = 0x400;

    /** The item should expand in width, if possible. */
    public static final int LAYOUT_EXPAND        = 0x800;

    /** The item should shrink in height, if possible. */
    public static final int LAYOUT_VSHRINK       = 0x1000;

    /** The item should expand in height, if possible. */
    public static final int LAYOUT_VEXPAND       = 0x2000;

    /**
     * This constant is to be used to indicate that this is a MIDP 2.0 Item.
     */
    public static final int LAYOUT_2             = 0x4000;

    /**
     * A plain item is an item that might have a label but does not
     * accept user interaction and does not execute commands.
     */
    public static final int PLAIN     = 0;
    /**
     * A hyperlink item is an item that can be focused by the user and
     * has a single, implicit command that is executed when the user selects
     * the item.
     */
    public static final int HYPERLINK = 1;
    /**
     * A button item is an item that can be focused and interacted with by
     * the user and has a single, implicitly associated command.  The
     * implicit command is executed when the user presses the button.
     */
    public static final int BUTTON    = 2;

    /** Mask of all valid layout bits. */
    static final int VALID_LAYOUT =
        LAYOUT_LEFT |
        LAYOUT_RIGHT |
        LAYOUT_CENTER |
        LAYOUT_TOP |
        LAYOUT_BOTTOM |
        LAYOUT_VCENTER |
        LAYOUT_NEWLINE_BEFORE |
        LAYOUT_NEWLINE_AFTER |
        LAYOUT_SHRINK |
        LAYOUT_EXPAND |
        LAYOUT_VSHRINK |
        LAYOUT_VEXPAND |
        LAYOUT_2;
    
    /** A reference to the itemCommandListener */
    ItemCommandListener commandListener;
    
    /** String label of the item */
    String label;

    /** owner screen */
    Screen owner;

    /** The native container of for the item label */
    int itemLabelGuiId = 0;

    /** The native container of for the item information/commands */
    int itemGuiId = 0;

    /** The native container of for the item extra information
        (could be null ) */
    int extraItemGuiId = 0;

    /** Identity hash code of this item, taken at construction */
    int identHash = 0;

    /**
     * The current layout directive for the item.
     * Basic layout directive for the item.
     * @see #getLayout
     */
    int layout;


    /**
     * The last layout directive in the previous row.
     * (needed in some cases to paint the surrouding areas).
     */
    int lastItemLayout;

    /**
     * Default command for visual representation of item.
     */
    Command defaultCommand;

    /**
     * Number of item commands.
     */
    int numCommands;

    /**
     * The width locked by setPreferredSize().
     */
    int lockedWidth = -1;

    /**
     * The height locked by setPreferredSize().
     */
    int lockedHeight = -1;

    /**
     * Added twice, top and bottom, to the text height of StringItem and ChoiceGroup minimum
     * heights.
     */
    static final int PAD = 1;

    /**
     * Created by subclasses that lay themselves out; it stays null for the others.
     */
    Layout[] layouts;
    
    /** Whether this item forms a part of a focused command */
    private boolean focus;

    /** Array of the item commands for traversal, null if none */
    private Command[] commands;

    /**
     * Creates an item with the given label.
     * @param label The label string. Specify <code>null</code> if no label.
     */
    Item(String label) {
        synchronized (Display.LCDUILock) {
            this.label = label;
            // The identity hash is taken once, under the lock, when the item is built.
            identHash = hashCode();
        }
    }
    
    /**
     * Sets the label of the item. If the item is part of a <code>Form</code>,
     * its content may wrap within the label string.
     *
     * @param label string to be used as the label, or <code>null</code> if
     * there is no label.
     */
    public void setLabel(String label) {
        // Nothing updates unless the label really changes; null to null or an equal string is
        // ignored.
        boolean update = false;

        // Reset label regardless.
        if (label == null) {
            update = (this.label != null);
            this.label = null;
        } else if (!label.equals(this.label)) {
            update = true;
            this.label = label;
        }

        // Update by owner form and, if it does not handle it,
        // by the Item itself.
        if (update) {
            boolean updatedByOwner = false;

            if (owner != null) {
                // The owner gets the first chance to show the new label; Screen's default
                // declines, so setLabelImpl runs unless a subclass handles it.
                updatedByOwner = owner.updateVisibleLabel(label);
            }
            if (!updatedByOwner) {
                setLabelImpl(label);
            }
        }
    }

    /**
     * Gets the item's label.
     * @return The item's label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets the layout directive for this <code>Item</code>
     * directive, expressed as the bitwise OR of individual
     * layout directives, is used by the system to
     * place items within rows.
     *
     * @return layout directive for this item
     */
    public int getLayout() {
        return layout;
    }

    /**
     * Modifies the layout directive for this <code>Item</code>.
     *
     * <p>Layout directives may be combined by using the bitwise OR
     * operator.</p>
     *
     * @param layout the new layout directive, expressed as the bitwise OR
     * of individual layout directives
     * @throws IllegalArgumentException If invalid bits are set.
     */
    public void setLayout(int layout) {
        synchronized (Display.LCDUILock) {
            setLayoutImpl(layout);
            // A layout change is pushed to the display only when the item sits in a Form.
            Form ownerForm = (Form)getOwner();
            if (ownerForm != null) {
                // ask owner to repaint display
                ownerForm.updateNativeDisplayable(this);
            }
        }
    }

    /**
     * Returns the last item's layout.
     * @return last item's layout
     */
    int getLastItemLayout() {
        return lastItemLayout;
    }

    void setLastItemLayout(int itemLayout) {
        lastItemLayout = itemLayout;
    }

    
    /**
     * Adds a command to the item.
     * If the same command object had been already included,
     * this call is ignored.
     *
     * @param cmd the command to be added
     * @throws NullPointerException if <code>cmd</code> is <code>null</code>
     */
    public void addCommand(Command cmd) {
        synchronized (Display.LCDUILock) {
            addCommandImpl(cmd);
        }
    }

    /**
     * Removes a command from the item.
     * If the command is not in the item, or if the argument
     * is <code>null</code>, this call is ignored.
     *
     * @param cmd the command to be removed
     */
    public void removeCommand(Command cmd) {
        synchronized (Display.LCDUILock) {
            removeCommandImpl(cmd);
        }
    }

    /**
     * Set the listener for the item, replacing any previous ItemCommandListener.
     * A <code>null</code> reference is allowed and has the effect of removing any
     * existing listener.
     *
     * @param l the new listener, or <code>null</code>.
     */
    public void setItemCommandListener(ItemCommandListener l) {
        synchronized (Display.LCDUILock) {
            commandListener = l;
        }
    }

    /**
     * Gets the item's preferred width in pixels.
     * Returns the width locked by <code>setPreferredSize()</code> if any,
     * otherwise a value computed for the item's type.
     * @return the preferred width of this item
     */
    public int getPreferredWidth() {
        synchronized (Display.LCDUILock) {
            int width = 0;
            // -1 means no width has been locked by setPreferredSize.
            if (lockedWidth != -1) {
                width = lockedWidth;
            } else if (this instanceof StringItem) {
                width = callPreferredWidth(-1);
            } else if (this instanceof Spacer) {
                width = callPreferredWidth(-1);
            } else if (this instanceof CustomItem) {
                width = callPreferredWidth(-1);
            } else if (this instanceof DateField) {
                width = callPreferredWidth(-1);
            } else {
                // Types not listed above take their preferred width from the native side.
                width = getPreferredWidth0();
            }
            return width;
        }
    }

    /**
     * Gets the item's preferred height, in pixels.
     * Returns the height locked by <code>setPreferredSize()</code> if any,
     * otherwise the minimum height.
     *
     * @return int preferred height in pixels.
     */
    public int getPreferredHeight() {
        synchronized (Display.LCDUILock) {
            // Without a locked height the minimum height is returned; callPreferredHeight is not
            // used here.
            return (lockedHeight != -1) ?  lockedHeight : getMinimumHeight();
        }
    }

    /**
     * Sets the preferred item size used by layout.  The values are hints
     * to the layout mechanism of the look.
     * Each dimension may be set to a fixed size or allowed to be chosen by the
     * system by specifying the value as <code>-1</code>.  Values smaller
     * than the minimum item size are raised to the minimum.
     *
     * @param width the preferred width, or <code>-1</code> for no preference
     * @param height  the preferred height, or <code>-1</code> for no preference
     * @throws IllegalArgumentException if <code>width</code> or
     *         <code>height</code> is less than <code>-1</code>
     * @throws IllegalStateException if this item is part of an <code>Alert</code>.
     */

    public void setPreferredSize(int width, int height) {
        // Only -1 and non-negative sizes are accepted; this check runs before the lock is taken.
        if (width < -1 || height < -1) {
            throw new IllegalArgumentException();
        }
        synchronized (Display.LCDUILock) {
            // Items inside an Alert may not have their size fixed.
            if (owner != null && owner instanceof Alert) {
                throw new IllegalStateException();
            }

            int minWidth = getMinimumWidth();
            int minHeight = getMinimumHeight();

            // Sizes below the minimum are raised to it: with a minimum of 40, a request of 10
            // locks 40, while -1 stays -1. The minimum is read now and is not checked again if the
            // content later grows.
            lockedWidth = (width != -1 && width < minWidth) ? minWidth : width;
            lockedHeight = (height != -1 && height < minHeight) ? minHeight : height;
        }
    }

    /**
     * Gets a hint as to the item's minimum width in pixels.
     * The minimum width is the width in pixels of the smallest
     * allowable instance of the item's content.
     * @return the minimum width of this item
     */
    public int getMinimumWidth() {
        synchronized (Display.LCDUILock) {
            int width = 0;
            if (this instanceof StringItem) {
                width = callMinimumWidth();
            } else if (this instanceof Spacer) {
                width = callMinimumWidth();
            } else if (this instanceof ImageItem) {
                width = callMinimumWidth();
            } else if (this instanceof CustomItem) {
                width = callMinimumWidth();
            } else if (this instanceof DateField) {
                width = callMinimumWidth();
            } else  {
                width = getMinimumWidth0();
            }
            return width;
        }
    }

    /**
     * Gets a hint as the item's minimum height in pixels.
     * The minimum height is the height in pixels of the smallest
     * allowable instance of the item's content.
     * @return minimum height in pixels
     */
    public int getMinimumHeight() {
        synchronized (Display.LCDUILock) {
            int height = 0;
            if (this instanceof StringItem) {
                // StringItem uses one text line plus padding here, not its callMinimumHeight.
                height = getTextHeight0() + 2 * PAD;
            } else if (this instanceof Spacer) {
                height = callMinimumHeight();
            } else if (this instanceof ImageItem) {
                height = callMinimumHeight();
            } else if (this instanceof Gauge) {
                height = callMinimumHeight();
            } else if (this instanceof CustomItem) {
                height = callMinimumHeight();
            } else if (this instanceof DateField) {
                height = callMinimumHeight();
            } else if (this instanceof ChoiceGroup) {
                height = getTextHeight0() + 2 * PAD;
            } else {
                // Other types get one text line with no padding.
                height = getTextHeight0();
            }
            return height;
        }
    }

    /**
     * Set a default command for this <code>Item</code>.
     *
     * <p>If the specified command is not listed as one of
     * the item commands, it will be added implicitly just as if
     * the addCommand() method had been called.</p>
     *
     * @param cmd the default command for this <code>Item</code>,
     * or <code>null</code>.
     * @see #addCommand(Command)
     */
    public void setDefaultCommand(Command cmd) {
        // A null command clears the default but leaves the item's command list as it is.
        if (cmd != null) {
            // If the Item doesn't have this special command,
            // add it implicitly.
            addCommand(cmd);
        }
        defaultCommand = cmd;
    }

    /**
     * Notifies the owning <code>Form</code> that the state of this
     * <code>Item</code> has changed.
     *
     * @throws IllegalStateException if not in a Form
     */
    public void notifyStateChanged() {
        // The owner is read once, so the check and the call below use the same reference.
        Screen owner = this.owner;
        if (owner == null || !(owner instanceof Form)) {
            throw new IllegalStateException();
        }
        owner.itemStateChanged(this);
    }

    /**
     * The width is ignored; any non-empty label counts as a single text line, and a null or empty
     * label as 0.
     */
    int getLabelHeight(int w) {
        if (label == null || label.length() == 0) {
            return 0;
        }
        return getTextHeight0();
    }

    int getLabelWidth() {
        if (label == null || label.length() == 0) {
            return 0;
        }
        return getTextWidth0(getLabel());
    }

    abstract int callPreferredWidth(int h);

    abstract int callPreferredHeight(int w);
    
    abstract int callMinimumWidth();
    
    abstract int callMinimumHeight();
    
    /**
     * Get the <code>Screen</code> that owns this <code>Item</code>.
     * @return the owner Screen
     */
    Screen getOwner() {
        return owner;
    }

    /**
     * Sets the owner of this <code>Item</code>.
     *
     * @param owner the owner (Screen) object
     */
    void setOwner(Screen owner) {
        synchronized (Display.LCDUILock) {
            // An item cannot move straight from one owner to another; it must first be set to
            // null.
            if (this.owner != null && owner != null) {
                throw new IllegalStateException();
            }
            this.owner = owner;
            // Losing the owner clears focus directly, without calling focusChanged.
            if (owner == null) {
                focus = false;
            }
        }
    }
    
    /**
     * Notifies currently focused <code>Item</code> of focus changed.
     */
    void focusChanged() {
    }

    /**
     * Sets the focus for this <code>Item</code>. Implicitly this also
     * signals if the <code>Item</code> is in a <i>Focused</i> state
     *
     * @param newFocus flag indicating if this <code>Item</code> has focus
     */
    void setFocus(boolean newFocus) {
        // focusChanged runs only when the focus state actually flips.
        if (newFocus != focus) {
            focus = newFocus;
            focusChanged();
        }
    }

    /**
     * Determines whether this <code>Item</code> can be traversed.
     *
     * @return <code>true</code> if this <code>Item</code> should be traversed
     */
    boolean takesFocus() {
        return true;
    }

    /** Creates a native peer for this object, if a derived class needs one. */
    abstract void createNativeObject();

    /** Deletes the peer for this object */
    abstract void deleteNativeObject();

    /**
     * Shows this <code>Item</code>'s peer
     *
     * @param itemID this <code>Item</code> Java code referenc
     */
    abstract void showNativeObject(int itemID);

    abstract void syncNativeObject();

    /**
     * Gets the id of the label owner.
     *
     * @return the id of the label owner.
     */
    int getNativeLabelGuiId() {
        return itemLabelGuiId;
    }

    /**
     * Gets the id of the native object that handles the rendering and input.
     *
     * @return the id of the native object that handles the rendering and input.
     */
    int getNativeGuiId() {
        return itemGuiId;
    }

    /**
     * Gets the id of the native container for extra item information.
     *
     * @return the id of the extra native container
     */
    int getNativeExtraGuiId() {
        return extraItemGuiId;
    }

    /**
     * Called when the user triggered this item. 
     *
     * @return <code>true</code> if the select was successfully handled by
     *         this item, <code>false</code> if not. 
     */
    boolean select() { return false; }

    /**
     * Called on traversal into this item.
     * @param dir the direction that focus is entering the item. 
     * @param viewportWidth  current viewport's width
     * @param viewportHeight current viewport's height
     * @param visRect_inout  current traverse rect
     * @return <code>true</code> if the traverse has been handled
     *         item internally,
     *         always <code>false</code> here
     */
    boolean callTraverse(int dir, int viewportWidth, int viewportHeight,
                         int[] visRect_inout) {
        return false;
    }

    /**
     * Called on traversal out of this item.
     */
    void callTraverseOut() {
    }

    boolean callKeyPressed(int keycode) {
        return false;
    }

    void callKeyTyped(char ch) {
    }

    void callKeyReleased(int keycode) {
    }

    void callKeyRepeated(int keycode) {
    }

    void callPointerPressed(int x, int y) {
    }

    void callPointerReleased(int x, int y) {
    }

    void callPointerDragged(int x, int y) {
    }

    void callShowNotify() {
    }

    void callHideNotify() {
    }

    /**
     * Null is rejected, and a command already present by identity is ignored, so the array never
     * holds null or duplicates below numCommands.
     */
    void addCommandImpl(Command cmd) {
        if (cmd == null) {
            throw new NullPointerException();
        }

        // make sure we don't have this command.
        for (int i = 0; i < numCommands; i++) {
            if (commands[i] == cmd) {
                return;
            }
        }

        // Ensure a large enough array
        if (commands == null || numCommands == commands.length) {
            // Grows by four slots: a fifth command turns a full array of 4 into one of 8.
            Command newCommands[] = new Command[numCommands + 4];
            if (commands != null) {
                System.arraycopy(commands, 0, newCommands, 0, numCommands);
            }
            commands = newCommands;
        }

        // Add it to the array and regenerate the 'traverse through set' menu.
        commands[numCommands++] = cmd;
        if (owner != null) {
            owner.updateCommandSet();
        }
    }

    /**
     * The last command fills the freed slot, so order is not kept: removing A from [A, B, C]
     * leaves [C, B]. With no commands the loop does not run.
     */
    void removeCommandImpl(Command cmd) {
        for (int i = 0; i < numCommands; i++) {
            if (commands[i] == cmd) {
                // Move the last command into the freed slot
                commands[i] = commands[--numCommands];
                commands[numCommands] = null;
                // If this was the default command ...
                if (cmd == defaultCommand) {
                    defaultCommand = null;
                }
                // Regenerate the 'traverse through set' menu.
                if (owner != null) {
                    owner.updateCommandSet();
                }
                return;
            }
        }
    }

    /**
     * Returns the internal array; it may be null, and only the first getCommandCount entries are
     * valid.
     */
    Command[] getCommands() {
        return commands;
    }

    int getCommandCount() {
        return numCommands;
    }

    ItemCommandListener getItemCommandListener() {
        return commandListener;
    }

    void keyTyped(char ch) { }
    
    /**
     * By default an item forms a group only with itself.
     */
    boolean isGrouped(Item item) {
        return (item == this);
    }

    boolean isGroupable() {
        return false;
    }

    /**
     * Sets the label of the item.  Called from setLabel to inform
     * subclasses when the label has changed and the owner did not
     * handle the update.
     * @param label The label
     */

    void setLabelImpl(String label) { }

    /**
     * Any bit outside VALID_LAYOUT, such as 0x8000, throws before the layout changes.
     */
    void setLayoutImpl(int layout) {
        if ((layout & ~Item.VALID_LAYOUT) != 0) {
            throw new IllegalArgumentException();
        }

        this.layout = layout;
    }

    /**
     * Internal implementation of the getLayout(). A default layout
     * is reported as left and top aligned.
     * @return current layout value
     */
    int callGetLayout() {
        // A layout of 0 is reported as LEFT | TOP, which is 17.
        int l = layout;
        if (l == 0) {
            l = Item.LAYOUT_LEFT | Item.LAYOUT_TOP;
        }
        return l;
    }

    /*====================================================================
     * Native methods
     *==================================================================*/

    private native int getMinimumWidth0();
    private native int getPreferredWidth0();
    private native int getTextWidth0(String string);
    private native int getTextHeight0();
}
