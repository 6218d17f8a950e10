/*
 * Wraps one MIDlet class name as a suite and hands it to the Scheduler to run. The descriptor name
 * passed to the constructor is discarded, and permission checks always return without throwing.
 */
package com.sun.midp.dev;

import com.sun.midp.midlet.MIDletSuite;
import com.sun.midp.midlet.Scheduler;

/**
 * A suite run from local classes by its developer. It is the developer's
 * own code, so it is trusted with every permission.
 */
public class DevMIDletSuiteImpl implements MIDletSuite {
    /** The class of the MIDlet to run. */
    private String midletClassName;

    /**
     * Creates a suite of one MIDlet class.
     *
     * @param descriptorName the descriptor's name, or null; not read, as
     *        the class alone names the MIDlet
     * @param midletClassName the MIDlet's class name
     */
    public DevMIDletSuiteImpl(String descriptorName, String midletClassName) {
        this.midletClassName = midletClassName;
    }

    /**
     * Runs the MIDlet and returns when it has been destroyed.
     *
     * @exception Exception what creating or starting the MIDlet throws
     */
    public void schedule() throws Exception {
        // Blocks the calling thread: Scheduler.schedule returns only after the MIDlet has been
        // destroyed.
        Scheduler.getScheduler().schedule(this, midletClassName);
    }

    /**
     * The empty body never throws SecurityException, so every permission check passes for this
     * suite.
     */
    public void checkForPermission(int permission, String resource) {
    }
}
