/*
 * Constructing a MIDlet's state registers it as the scheduler's current MIDlet, which is how
 * Scheduler.schedule finds it after newInstance. notifyDestroyed sets destroyed through the
 * scheduler and wakes the thread waiting in schedule.
 */
package com.sun.midp.midlet;

import javax.microedition.midlet.MIDlet;

/**
 * The platform's side of a MIDlet: it drives the MIDlet's life cycle for the
 * scheduler. The MIDlet package subclasses it to reach the MIDlet's
 * protected methods.
 */
public abstract class MIDletState {
    /** The MIDlet this state stands for. */
    private MIDlet midlet;

    /** True once the MIDlet has been destroyed. */
    boolean destroyed;

    /**
     * Creates the state of a new MIDlet and makes it the scheduler's current
     * MIDlet.
     *
     * @param midlet the MIDlet being constructed
     */
    protected MIDletState(MIDlet midlet) {
        this.midlet = midlet;
        // Runs during the MIDlet's construction, before Scheduler.schedule reads getCurrent.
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
        // The flag is set under the scheduler's monitor, so a destroy that comes before schedule
        // waits is not lost.
        Scheduler.getScheduler().destroyed(this);
    }

    /** Calls the MIDlet's startApp. */
    protected abstract void startApp() throws Exception;
}
