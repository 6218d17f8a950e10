/*
 * Base class of an application. Its constructor creates a MIDletProxy as the platform-side state,
 * the platform drives the abstract lifecycle callbacks through that proxy, and notifyDestroyed
 * reports the end through the same proxy.
 */
package javax.microedition.midlet;

/**
 * A MIDP application. The platform creates it, calls startApp, and ends it
 * when it calls notifyDestroyed.
 */
public abstract class MIDlet {
    /** The platform's side of this MIDlet. */
    private MIDletProxy state;

    /**
     * Creates the MIDlet and makes it the platform's current one.
     */
    protected MIDlet() {
        // This runs in the superclass constructor, so every subclass has its state before its own
        // constructor body runs.
        state = new MIDletProxy(this);
    }

    /**
     * Called when the MIDlet is started.
     *
     * @exception MIDletStateChangeException if it cannot start now
     */
    protected abstract void startApp() throws MIDletStateChangeException;

    /**
     * Called when the MIDlet is paused.
     */
    protected abstract void pauseApp();

    /**
     * Called when the MIDlet is to be destroyed.
     *
     * @param unconditional true if it must release everything and end
     *
     * @exception MIDletStateChangeException if it refuses to end
     */
    protected abstract void destroyApp(boolean unconditional)
        throws MIDletStateChangeException;

    /**
     * Tells the platform that the MIDlet has ended.
     */
    public final void notifyDestroyed() {
        // Final, so a subclass cannot change how the end is reported to the platform.
        state.notifyDestroyed();
    }
}
