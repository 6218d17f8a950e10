/** Device stand-in: the firmware's event queue, which the platform's event thread reads. */
package device;

import java.util.Vector;

/**
 * Events are int arrays: element 0 is the event type, the rest its payload
 * (type 5, a JSR event, carries {5, code, pID, ms}; key and command events are below).
 */
public class EventQueue {
    /** A JSR event: {JSR, code, pID, ms}. */
    public static final int JSR = 5;

    /** A key event: {KEY, action (PRESSED, RELEASED, REPEATED), keyCode}. */
    public static final int KEY = 1;
    public static final int PRESSED = 1, RELEASED = 2, REPEATED = 3;

    /** A picked command: {COMMAND, index in the command set last pushed}. */
    public static final int COMMAND = 2;

    /** A canvas repaint was asked for: {PAINT}. */
    public static final int PAINT = 3;

    /** The user moved the focus of the shown form: {FOCUS, dir}, dir the move's game action. */
    public static final int FOCUS = 4;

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
