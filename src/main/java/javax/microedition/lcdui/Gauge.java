package javax.microedition.lcdui;

/**
 * The <code>Gauge</code> class implements a bar graph display
 * of a value intended to depict an integer value in a range.  When
 * the <code>Gauge</code> is in interactive mode, the user is allowed
 * to change the value, and when the <code>Gauge</code> is in
 * non-interactive mode, the value is for display only.  Two types of
 * non-interactive gauges are provided, ones with a fixed maximum value and
 * ones representing <em>continuous-running</em> or <em>indefinite</em>
 * operations.
 *
 * <p>Non-interactive <code>Gauge</code>s that represent tasks with indefinite
 * duration may be created by using <code>INDEFINITE</code>
 * as the value for <code>maxValue</code>.  The value is the state of the
 * indicator and may be one of the integer values
 * {@link #CONTINUOUS_IDLE CONTINUOUS_IDLE}, {@link #INCREMENTAL_IDLE INCREMENTAL_IDLE},
 * {@link #CONTINUOUS_RUNNING CONTINUOUS_RUNNING}, and {@link #INCREMENTAL_UPDATING INCREMENTAL_UPDATING}.
 *
 * <p>Interactive gauges must have a positive maximum value. Their value
 * is kept within the bounds of zero and the maximum value.
 *
 * <p><code>Gauge</code> objects are placed into <code>Form</code> objects
 * just as other <code>Item</code> objects.
 */
public class Gauge extends Item {

    /**
     * The indefinite continuous idle value
     */
    public static final int CONTINUOUS_IDLE = 0;

    /**
     * The indefinite incremental idle value
     */
    public static final int INCREMENTAL_IDLE = 1;
    /**
     * The indefinite continuous running value
     */
    public static final int CONTINUOUS_RUNNING = 2;
    /**
     * The indefinite incremental updating value
     */
    public static final int INCREMENTAL_UPDATING = 3;
    /**
     * The unknown maximum value
     */
    public static final int INDEFINITE = -1;

/** The value of the gauge */
    private int value;

    /** The maximum value the gauge can assume. */
    private int maxValue;

    /** Is the gauge interactive ? */
    private boolean interactive;

    /** Was the Gauge traversed in ? */
    private boolean traversedIn;

    /** The default width in pixels. */
    private static final int DEFAULT_WIDTH = 78;

    private static final int GAUGE_HEIGHT = 25;

    private int currPercentageValue;

    /**
     * Creates a new <code>Gauge</code> object with the given label,
     * size, and initial value. The initial value is normalized into
     * the valid range.
     *
     * <p>If a <code>Gauge</code> is interactive, i.e.
     * <code>interactive</code> is <code>true</code>, the value
     * of <code>maxValue</code> must be positive.  Otherwise, an
     * <code>IllegalArgumentException</code> is thrown.
     *
     * <p>For non-interactive <code>Gauge</code>s, <code>maxValue</code> must
     * be either positive
     * or the special value <code>INDEFINITE</code>.  If <code>maxValue</code>
     * is <code>INDEFINITE</code>, the current <code>value</code> must be one
     * of the four special values
     * {@link #CONTINUOUS_IDLE CONTINUOUS_IDLE}, {@link #INCREMENTAL_IDLE INCREMENTAL_IDLE},
     * {@link #CONTINUOUS_RUNNING CONTINUOUS_RUNNING}, and {@link #INCREMENTAL_UPDATING INCREMENTAL_UPDATING}.
     *
     * @param label the item label
     * @param interactive the interactive mode if <code>true</code>
     * @param maxValue the maximum value of the gauge
     * @param initialValue the current value of the gauge
     *
     * @throws IllegalArgumentException if maxValue or initialValue is invalid
     *
     */
    public Gauge(String label, boolean interactive, int maxValue, int initialValue) {

	super(label);
	// Both arguments are checked before any field is written, so a rejected call leaves nothing
	// half set. An interactive gauge needs maxValue of at least 1, so INDEFINITE (-1) is refused
	// here.
	if (interactive) {
	    if (maxValue <= 0) {
		throw new IllegalArgumentException();
	    }
	} else {
	    if (maxValue != INDEFINITE && maxValue <= 0) {
		throw new IllegalArgumentException();
	    }

	    // An indefinite gauge takes only the states 0 to 3. An out-of-range initial state throws
	    // here rather than being clamped as a definite value would be.
	    if (maxValue == INDEFINITE &&
		(initialValue < CONTINUOUS_IDLE || initialValue > INCREMENTAL_UPDATING)) {

		throw new IllegalArgumentException();
	    }
	}
	// A definite value is clamped into [0, maxValue]. For example, with maxValue 10 an initial 15
	// becomes 10 and -3 becomes 0.
	initialValue = adjustValue(interactive, maxValue, initialValue);
	// Setting the members must be atomic.


	synchronized (Display.LCDUILock) {
	    this.interactive = interactive;
	    this.maxValue = maxValue;
	    this.value = initialValue;
	    // The percentage counter starts at zero and only advances in setValue.
	    this.currPercentageValue = 0;
	    // This does nothing until the gauge has an owning Form.
	    contentChanged();
	}
    }



    /**
     * Sets the label of the item.  If the label is <code>null</code>,
     * the item is unlabeled.
     *
     * @param label the new label, or <code>null</code> for no label
     * @throws IllegalStateException if this <code>Gauge</code> is contained
     * within an <code>Alert</code>
     */
    public void setLabel(String label) {
	// Every mutator overridden here rejects changes while an Alert owns the gauge, checking before
	// delegating so the Item state stays untouched.
	if (owner instanceof Alert) {
	    throw new IllegalStateException("Gauge contained within an Alert");
	}
	super.setLabel(label);
    }


    /**
     * Sets the layout directives for this item.
     *
     * @param layout the new layout.
     *
     * @throws IllegalStateException if this <code>Gauge</code> is contained
     * within an <code>Alert</code>
     *
     * @see Item#getLayout
     * @see Item#LAYOUT_DEFAULT
     * @see Item#LAYOUT_LEFT
     * @see Item#LAYOUT_RIGHT
     * @see Item#LAYOUT_CENTER
     * @see Item#LAYOUT_TOP
     * @see Item#LAYOUT_BOTTOM
     * @see Item#LAYOUT_VCENTER
     * @see Item#LAYOUT_NEWLINE_BEFORE
     * @see Item#LAYOUT_NEWLINE_AFTER
     */
    public void setLayout(int layout) {
	if (owner instanceof Alert) {
	    throw new IllegalStateException("Gauge contained within an Alert");
	}
	super.setLayout(layout);
    }

    /**
     * Adds a <code>Command</code>
     * to this <code>Gauge</code>.
     *
     * @param cmd the command to be added
     *
     * @throws IllegalStateException if this <code>Gauge</code> is contained
     * within an <code>Alert</code>
     */
    public void addCommand(Command cmd) {
	if (owner instanceof Alert) {
	    throw new IllegalStateException("Gauge contained within an Alert");
	}
	super.addCommand(cmd);
    }

    /**
     * Sets a listener for <code>Command</code> events for this
     * <code>Gauge</code>.
     *
     * @param l the new listener, or <code>null</code> to remove it
     *
     * @throws IllegalStateException if this <code>Gauge</code> is contained
     * within an <code>Alert</code>
     */
    public void setItemCommandListener(ItemCommandListener l) {
	if (owner instanceof Alert) {
	    throw new IllegalStateException("Gauge contained within an Alert");
	}
	super.setItemCommandListener(l);
    }

    /**
     * The application can request but cannot guarantee a
     * width and height for this <code>Gauge</code>.
     *
     * @param width the new preferred width in pixels, or <code>-1</code>
     * @param height the new preferred height in pixels, or <code>-1</code>
     *
     * @throws IllegalStateException if this <code>Gauge</code> is contained
     * within an <code>Alert</code>
     */
    public void setPreferredSize(int width, int height) {
	if (owner instanceof Alert) {
	    throw new IllegalStateException("Gauge contained within an Alert");
	}
	super.setPreferredSize(width, height);
    }

    /**
     * Sets the default command for this <code>Gauge</code>.
     *
     * @param cmd the default <code>Command</code> to be set, or <code>null</code>
     * if there is to be no default command
     *
     * @throws IllegalStateException if this <code>Gauge</code> is contained
     * within an <code>Alert</code>
     */
    public void setDefaultCommand(Command cmd) {
	if (owner instanceof Alert) {
	    throw new IllegalStateException("Gauge contained within an Alert");
	}
	super.setDefaultCommand(cmd);
    }

    /**
     * <i>Sets</i> the current value of the gauge object.
     * The method has no effect if the value to set has no changes.
     * The value can be any integer; it will be normalized before
     * being set.
     * <p>
     * If the value is less than zero,
     * set value to 0; if the value is greater than the maxValue, set
     * value to <code>maxValue</code>.
     *
     * @param value the new current gauge value
     *
     * @throws IllegalArgumentException if the gauge is non-interactive and
     * indefinite and <code>value</code> is not one of the four special values
     *
     * @see #getValue
     *
     */

    public void setValue(int value) {

        // check if we are an interactive Gauge and if value has changed (in range)
	boolean forceContentChanged = false;
	synchronized(Display.LCDUILock){
            // For an interactive gauge the widget value is read back first. This lets the equality
            // test compare against what the user currently sees.
            syncNativeObject();
	    // Setting an unchanged value returns early, except for an indefinite gauge in
	    // INCREMENTAL_UPDATING. Repeating that state still falls through, so each call advances
	    // the percentage by one step.
	    if(this.value == value
	       && (interactive || maxValue != INDEFINITE || this.value != INCREMENTAL_UPDATING)) {
		return;
	    }
	    // an indefinite gauge only accepts the four special values
	    if (!interactive && maxValue == INDEFINITE) {
		// As in the constructor, an out-of-range state throws instead of reaching adjustValue's
		// fallback to CONTINUOUS_IDLE.
		if (value < CONTINUOUS_IDLE || value > INCREMENTAL_UPDATING) {
		    throw new IllegalArgumentException();
		}
		// Only a real state transition is flagged. It is then sent through setIAGaugeValue0
		// instead of the percentage path.
		if(value != this.value) {
		    forceContentChanged = true;
		}
	    }
	    this.value = adjustValue(interactive, maxValue, value);

	    if (!interactive && maxValue == INDEFINITE && this.value == INCREMENTAL_UPDATING) {
		// The counter moves in steps of 5 and wraps from 100 back to 5. For example, 95, 100, 5,
		// 10; it never returns to 0.
		currPercentageValue += 5;
		if (currPercentageValue > 100) {
		    currPercentageValue = 5;
		}
	    }
	    // Without a native peer (itemGuiId 0) only the Java field changes. createNativeObject
	    // later builds the peer from that field.
	    if(itemGuiId > 0) {
		// sets the native widget value
		if (interactive || forceContentChanged) {
		    // interactive Gauge values and changed indefinite states
		    setIAGaugeValue0(itemGuiId, this.value);
		} else {
		    // non-interactive Gauge values are mapped to a percentage
		    setNonIAGaugeValue0(itemGuiId, this.value, maxValue, currPercentageValue);
		}
	    }
	}
    }

    /**
     * Gets the current value of this gauge object.
     *
     * @return the current value of this gauge object
     *
     * @see #setValue
     *
     */
    public int getValue() {
	// Syncing first makes an interactive gauge report the value last set on the widget, not the
	// last one set by code.
	synchronized(Display.LCDUILock){
	    syncNativeObject();
	    return value;
	}
    }

    /**
     * Sets this <code>Gauge</code> to contain the given <code>maxValue</code>.
     *
     * @param maxValue the new maximum value
     *
     * @throws IllegalArgumentException if <code>maxValue</code>
     * is not within the legal range
     *
     * @see #getMaxValue
     *
     */
    public void setMaxValue(int maxValue) {
	synchronized (Display.LCDUILock) {
	    // setMaxValueImpl relies on its caller holding LCDUILock.
	    setMaxValueImpl(maxValue);
	}
    }

    /**
     * Returns the maximum value of this <code>Gauge</code>.  The
     * value <code>INDEFINITE</code> indicates a non-interactive
     * indefinite-range indicator.
     *
     * @return the maximum value of this <code>Gauge</code>, or
     * <code>INDEFINITE</code>
     *
     * @see #setMaxValue
     *
     */
    public int getMaxValue() {
	return maxValue;
    }

    /**
     * Returns the interactive mode of this gauge object.
     *
     * @return the interactive mode
     *
     */
    public boolean isInteractive() {
	return interactive;
    }

    // overriding methods in Item

    /**
     * Returns the minimum width of this gauge.
     */
    int callMinimumWidth() {
	return DEFAULT_WIDTH;
    }

    /**
     * Returns the preferred width of this gauge.
     * @param w specified height.
     */
    int callPreferredWidth(int w) {
	return DEFAULT_WIDTH;
    }

    /**
     * Returns the minimum height of this gauge.
     */
    int callMinimumHeight() {
	// Minimum height is the preferred height for an unspecified width (-1).
	return callPreferredHeight(-1);
    }

    /**
     * Returns the height of the gauge bar plus the label height.
     * @param w specified width.
     */
    int callPreferredHeight(int w) {
	// The bar height comes from the native side; only the label part depends on w.
	return getGaugeBarHeight0() + getLabelHeight(w);
    }

    /**
     * It is invoked when traversal is in this gauge.
     * The traversal traverses the gauge completely inside. So,
     * it returns <code>false</code>.
     * @param dir the direction
     * @param viewportWidth the width of the viewport
     * @param viewportHeight the height of the viewport
     * @param visRect two element array of the
     * x and y location of the visible rectangle
     * @return <code>false</code>.
     */
    boolean callTraverse(int dir,
			 int viewportWidth, int viewportHeight, int[] visRect) {
	return false;
    }

    /**
     * Calls the containing item's traverse out
     * and clears the traversed-in state.
     */
    void callTraverseOut() {
	// Release the ownership
	super.callTraverseOut();
	traversedIn = false;
    }

    /**
     * Calls this item's key pressed.
     * @param keyCode
     * @return <code>true</code>  If interactive. Otherwise, returns
     * <code>false</code>.
     */
    boolean callKeyPressed(int keyCode) {
	// Key presses are reported as handled only by interactive gauges.
	return interactive;
    }

    /**
     * This method never throws. A definite range clamps into [0, maxValue], and an indefinite
     * state outside 0 to 3 becomes CONTINUOUS_IDLE. For example, non-interactive with max 50 turns
     * 80 into 50, and indefinite turns 7 into 0.
     */
    private int adjustValue(boolean interactive, int maxValue, int value) {
	if (interactive) {
	    if (value < 0) {
		value = 0;
	    } else if (value > maxValue) {
		value = maxValue;
	    }
	} else if (maxValue == INDEFINITE) {
	    if (value < CONTINUOUS_IDLE || value > INCREMENTAL_UPDATING) {
		value = CONTINUOUS_IDLE;
	    }
	} else {
	    if (value < 0) {
		value = 0;
	    } else if (value > maxValue) {
		value = maxValue;
	    }
	}
	return value;
    }

    private void setMaxValueImpl(int maxValue) {

	if (interactive) {
	    if (maxValue <= 0) {
		throw new IllegalArgumentException();
	    }

	} else {
	    // Switching from definite to indefinite resets the value to CONTINUOUS_IDLE, since a value
	    // like 42 is not a state. Switching from indefinite to definite keeps the state number and
	    // clamps it: INCREMENTAL_UPDATING (3) with a new max of 2 becomes 2.
	    if (maxValue <= 0 && maxValue != INDEFINITE) {
		throw new IllegalArgumentException();
	    } else if (maxValue == INDEFINITE && this.maxValue != INDEFINITE) {
		// Set value to continuous idle
		value = CONTINUOUS_IDLE;
	    }
	}

	// The new maximum is stored before re-clamping so adjustValue sees the new range. An
	// interactive value of 8 with a new max of 5 becomes 5.
	this.maxValue = maxValue;
	value = adjustValue(interactive, this.maxValue, value);
	contentChanged();
    }

    // Native methods

    void createNativeObject() {
	synchronized(Display.LCDUILock){
	    String label = getLabel();
	    // The peer is built from the current Java fields, so values set before it existed carry
	    // over.
	    itemGuiId = createNativeObject0(value, maxValue, interactive);

	    if (label == null) {
		itemLabelGuiId = 0;
	    } else {

		StringBuffer labelBuffer = new StringBuffer();

		// See if this is the first item in the form
		if (((Form)getOwner()).get(0) != this) {
		    labelBuffer.append("\n");
		}

		labelBuffer.append(label);

		itemLabelGuiId = createNativeLabel0(labelBuffer.toString());
	    }

	}
    }

    void deleteNativeObject(){
	synchronized (Display.LCDUILock) {
	    // Syncing before the ids are cleared keeps the last value entered in an interactive
	    // widget.
	    syncNativeObject();
	    itemLabelGuiId = 0;
	    itemGuiId = 0;
	    extraItemGuiId = 0;
	}
	// This runs outside the lock and is keyed by identHash, since the gui ids are already zero.
	deleteNativeObject0(identHash);
    }

    /**
     * This does nothing unless a Form owns the gauge (an Alert may). The owning Form is asked to
     * update its native displayable for this item.
     */
    private void contentChanged() {
	if (getOwner() instanceof Form) {
	    ((Form)getOwner()).updateNativeDisplayable(this);
	}
    }

    void showNativeObject(int itemID) {
       boolean newLine = false;
       boolean lastItemLayoutEndsWithNewLine = false;

       int layout = getLayout();
       int lastLayout = getLastItemLayout();

       // NEWLINE_BEFORE adds a "\n" only when the previous item did not already end with
       // NEWLINE_AFTER, so no blank line appears between them.
       newLine =  ((layout & LAYOUT_NEWLINE_BEFORE) !=0);
       lastItemLayoutEndsWithNewLine =
	 ((lastLayout & LAYOUT_NEWLINE_AFTER) !=0);

       if(newLine && !lastItemLayoutEndsWithNewLine) {
	// add an extra newline character unless the previous item already ended with one
	extraItemGuiId =
	    showNativeStringItemText0("\n");
       }

       showNativeObject0(itemGuiId, itemLabelGuiId);

       // Set the last newline flag to reflect whether
       // we have an extra newline or not
       setLastItemLayout(LAYOUT_DEFAULT);

       newLine =  ((layout & LAYOUT_NEWLINE_AFTER) !=0);

       if(newLine){
	// add an extra newline character if newline after is set
	extraItemGuiId =
	    showNativeStringItemText0("\n");
	// Recording NEWLINE_AFTER lets the next item skip its own leading newline.
	setLastItemLayout(LAYOUT_NEWLINE_AFTER);
       }
    }

    /**
     * The label text itself is read by createNativeObject. Here only an existing peer is
     * refreshed.
     */
    void setLabelImpl(String label){
	// Refresh the native peer when it exists
	if(itemGuiId != 0) {
	    contentChanged();
	}
    }

    void syncNativeObject() {

        // Only interactive gauges can be changed by the user, so only they are read back from the
        // widget.
        if (interactive){
	    syncNativeObject0(itemGuiId);
	}

    }


    private native int createNativeObject0(int value, int maxValue, boolean interactive);
    private native int createNativeLabel0(String label);
    private native void deleteNativeObject0(int identHash);
    private native void showNativeObject0(int destId, int labelId);
    private native void syncNativeObject0(int guiId);
    private native void setNonIAGaugeValue0(int guiId, int value, int maxValue, int percentageComplete);
    private native int getGaugeBarHeight0();
    private native void setIAGaugeValue0(int guiId, int value);
    private native int showNativeStringItemText0(String text);
}
