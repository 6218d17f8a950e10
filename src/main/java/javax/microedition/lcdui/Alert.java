/*
 * A titled Screen that can own one Gauge as its activity indicator. setIndicator checks that the
 * gauge is a plain, non-interactive gauge that no other screen owns. It then moves ownership from
 * the old gauge to the new one.
 */
package javax.microedition.lcdui;

/**
 * A screen that shows a message to the user for a while.
 */
public class Alert extends Screen {
    /** The activity indicator, or null. */
    private Gauge indicator;

    /**
     * Creates an alert with a title.
     *
     * @param title the title
     */
    public Alert(String title) {
        super(title);
    }

    /**
     * Sets the activity indicator; the alert owns it until another one is
     * set.
     *
     * @param indicator a non-interactive gauge with no label, commands,
     *        listener, locked size or layout that no other screen owns, or
     *        null for none
     * @exception IllegalArgumentException if the gauge is not such a gauge
     */
    public void setIndicator(Gauge indicator) {
        synchronized (Display.LCDUILock) {
            // A gauge this alert already owns passes the owner test, so setting the same gauge
            // again is allowed. The check and the ownership change both happen under one hold of
            // LCDUILock.
            if (indicator != null && (indicator.isInteractive()
                    || (indicator.owner != null && indicator.owner != this)
                    || indicator.label != null || indicator.numCommands > 0
                    || indicator.commandListener != null || indicator.lockedWidth != -1
                    || indicator.lockedHeight != -1 || indicator.layout != Item.LAYOUT_DEFAULT)) {
                throw new IllegalArgumentException();
            }
            // The old gauge is released first. Setting the same gauge again therefore clears its
            // owner and then restores it, and passing null only releases the old one.
            if (this.indicator != null) {
                this.indicator.setOwner(null);
            }
            this.indicator = indicator;
            if (indicator != null) {
                indicator.setOwner(this);
            }
        }
    }
}
