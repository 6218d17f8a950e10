package com.sun.midp.midlet;

import javax.microedition.midlet.MIDlet;

/**
 * The platform's side of a MIDlet: it drives the MIDlet's life cycle for the
 * scheduler. The MIDlet package subclasses it to reach the MIDlet's
 * protected methods.
 */
public abstract class MIDletState {
    /** The MIDlet has been started. */
    public static final int ACTIVE = 1;

    /** The MIDlet has been destroyed. */
    public static final int DESTROYED = 3;

    /** The MIDlet this state stands for. */
    private MIDlet midlet;

    /** ACTIVE or DESTROYED, 0 before the start. */
    int state;

    /**
     * Creates the state of a new MIDlet and makes it the scheduler's current
     * MIDlet.
     *
     * @param midlet the MIDlet being constructed
     */
    protected MIDletState(MIDlet midlet) {
        this.midlet = midlet;
        Scheduler.getScheduler().register(this);
    }

    /**
     * @return the MIDlet
     */
    public MIDlet getMIDlet() {
        return midlet;
    }

    /**
     * Tells the scheduler that the MIDlet has entered the destroyed state.
     */
    public void notifyDestroyed() {
        Scheduler.getScheduler().destroyed(this);
    }

    /** Calls the MIDlet's startApp. */
    protected abstract void startApp() throws Exception;

    /** Calls the MIDlet's pauseApp. */
    protected abstract void pauseApp();

    /** Calls the MIDlet's destroyApp. */
    protected abstract void destroyApp(boolean unconditional) throws Exception;
}
