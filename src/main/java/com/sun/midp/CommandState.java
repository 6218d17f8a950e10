package com.sun.midp;

/**
 * The state of the application manager that survives from one isolate to
 * the next: what to run next and which MIDlet it concerns.
 */
public class CommandState {
    /** The command the next isolate performs. */
    public int nextCommand;

    /** The name of the suite's descriptor, or null. */
    public String descriptorName;

    /** The class name of the MIDlet to run. */
    public String midletClassName;
}
