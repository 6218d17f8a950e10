/*
 * A single daemon thread blocks in readNativeEvent and dispatches each event by its type to the
 * handler registered in a 16-slot table. setJSREventRecipient fills the table and starts the
 * thread on the first registration. The table's monitor guards both the slots and the thread
 * start, but handlers run outside it.
 */
package com.sun.midp.lcdui;

import com.sun.midp.security.SecurityToken;

/**
 * The platform's event thread: it reads the firmware's events one by one
 * and hands each to the recipient registered for its type. An event is an
 * int array whose element 0 is the type; the recipient gets the rest.
 */
public class DefaultEventHandler implements Runnable {
    /** The recipients, by event type. */
    private static JSREventHandler[] recipients = new JSREventHandler[16];

    /** The event thread, started with the first recipient. */
    private static Thread thread;

    /**
     * Only setJSREventRecipient creates an instance, as the thread's Runnable.
     */
    private DefaultEventHandler() {
    }

    /**
     * Registers the recipient of one event type, replacing any earlier
     * one, and starts the event thread if it is not running.
     *
     * @param jsrId the event type
     * @param handler the recipient
     * @param token the caller's security token, or null
     */
    public static void setJSREventRecipient(int jsrId, JSREventHandler handler,
                                            SecurityToken token) {
        // Holding the table's lock makes concurrent first registrations start only one thread.
        synchronized (recipients) {
            // jsrId must be 0 to 15; any other value throws ArrayIndexOutOfBoundsException.
            recipients[jsrId] = handler;
            if (thread == null) {
                thread = new Thread(new DefaultEventHandler(), "events");
                // As a daemon the thread does not keep the VM running.
                thread.setDaemon(true);
                thread.start();
            }
        }
    }

    /**
     * Reads and dispatches events until the VM ends.
     */
    public void run() {
        while (true) {
            int[] event = readNativeEvent();
            JSREventHandler h = null;
            synchronized (recipients) {
                // Events whose type is outside the table, or has no handler, are dropped.
                if (event[0] >= 0 && event[0] < recipients.length) {
                    h = recipients[event[0]];
                }
            }
            if (h == null) {
                continue;
            }
            int[] data = new int[event.length - 1];
            // Example: event {3, 10, 20} gives the handler for type 3 the array {10, 20}.
            System.arraycopy(event, 1, data, 0, data.length);
            try {
                // Called outside the lock, so a handler may register recipients itself without
                // deadlock.
                h.handleEvent(data);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Waits for the firmware's next event.
     *
     * @return the event, element 0 its type
     */
    private static native int[] readNativeEvent();
}
