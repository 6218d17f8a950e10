/*
 * One shared scheduler runs MIDlets one at a time. schedule records the suite, creates the MIDlet
 * by class name, and picks up the state the MIDlet's construction registered. It then calls
 * startApp and waits on its own monitor until destroyed marks that state.
 */
package com.sun.midp.midlet;

/**
 * Runs the MIDlet of a suite and waits for its end.
 */
public class Scheduler {
    /** The one scheduler. */
    private static Scheduler scheduler = new Scheduler();

    /** The suite being run. */
    private MIDletSuite suite;

    /** The MIDlet running now. */
    private MIDletState current;

    /**
     * @return the scheduler
     */
    public static Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * @return the state of the current MIDlet, or null
     */
    public synchronized MIDletState getCurrent() {
        return current;
    }

    /**
     * @return the suite being run, or null outside a MIDlet
     */
    public synchronized MIDletSuite getMIDletSuite() {
        return suite;
    }

    /**
     * Creates the MIDlet of the given class, starts it and returns when it
     * has been destroyed.
     *
     * @param midletSuite the suite the MIDlet belongs to
     * @param className the MIDlet's class name
     *
     * @exception Exception what creating or starting the MIDlet throws
     */
    public void schedule(MIDletSuite midletSuite, String className)
            throws Exception {
        synchronized (this) {
            suite = midletSuite;
        }
        // Construction registers the new MIDletState as current through register.
        Class.forName(className).newInstance();

        // This relies on the constructor above having called register; without a MIDletState
        // constructor, state is the previous current state or null.
        MIDletState state = getCurrent();
        // startApp runs on the caller's thread without the scheduler's lock, so the MIDlet can
        // call back into the scheduler.
        state.startApp();

        synchronized (this) {
            // The loop waits again when notifyAll is for another state or the wakeup is spurious;
            // the flag is read under the same monitor that destroyed sets it under.
            while (!state.destroyed) {
                wait();
            }
        }
    }

    /**
     * Makes a newly constructed MIDlet the current one.
     *
     * @param state its state
     */
    synchronized void register(MIDletState state) {
        current = state;
    }

    /**
     * Records that a MIDlet has been destroyed and wakes the scheduler.
     *
     * @param state its state
     */
    synchronized void destroyed(MIDletState state) {
        state.destroyed = true;
        notifyAll();
    }
}
