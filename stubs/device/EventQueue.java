/** Device stand-in: the firmware's event queue, which the platform's event thread reads. */
package device;

import java.util.Vector;

/**
 * Events are int arrays: element 0 is the event type, the rest its payload
 * (type 5, a JSR event, carries {5, code, pID, ms}).
 */
public class EventQueue {
    /** A JSR event: {JSR, code, pID, ms}. */
    public static final int JSR = 5;

    private static final Vector queue = new Vector();

    /** Posts an event for the event thread. */
    public static void post(int[] event) {
        synchronized (queue) {
            queue.addElement(event);
            queue.notifyAll();
        }
    }

    /** Returns the next event, waiting for one. */
    public static int[] next() throws InterruptedException {
        synchronized (queue) {
            while (queue.isEmpty()) {
                queue.wait();
            }
            int[] e = (int[]) queue.elementAt(0);
            queue.removeElementAt(0);
            return e;
        }
    }
}
