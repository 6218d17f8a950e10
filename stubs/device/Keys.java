/** Device stand-in: the keys held down, and those pressed since the key states were last read. */
package device;

import java.util.Vector;

public class Keys {
    private static final Vector held = new Vector();
    private static final Vector latched = new Vector();

    /** A key goes down. */
    public static synchronized void press(int keyCode) {
        Integer k = new Integer(keyCode);
        if (!held.contains(k)) {
            held.addElement(k);
        }
        if (!latched.contains(k)) {
            latched.addElement(k);
        }
    }

    /** A key comes up. */
    public static synchronized void release(int keyCode) {
        held.removeElement(new Integer(keyCode));
    }

    /** The key codes held now or pressed since the last call, which clears the latch. */
    public static synchronized int[] read() {
        for (int i = 0; i < held.size(); i++) {
            if (!latched.contains(held.elementAt(i))) {
                latched.addElement(held.elementAt(i));
            }
        }
        int[] codes = new int[latched.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ((Integer) latched.elementAt(i)).intValue();
        }
        latched.removeAllElements();
        return codes;
    }
}
