/** Device stand-in: natives of TextBox. */
package javax.microedition.lcdui;

import java.util.Hashtable;
import java.util.Vector;

import device.Input;
import device.Screen;
import device.Widget;

class TextBoxNatives {
    /** The editor screens of each box, oldest first. */
    private static final Hashtable screens = new Hashtable();

    private static Vector of(TextBox b) {
        synchronized (screens) {
            Vector v = (Vector) screens.get(b);
            if (v == null) {
                screens.put(b, v = new Vector());
            }
            return v;
        }
    }

    /** The box's newest editor screen, or null. */
    private static Widget editor(TextBox b) {
        Vector v = of(b);
        return v.isEmpty() ? null : Widget.get(((Integer) v.lastElement()).intValue());
    }

    static boolean isValidString(TextBox b, int flags, String text) {
        return Input.valid(flags, text);
    }

    static boolean isValidChars(TextBox b, int flags, char[] chars, int offset, int length) {
        return Input.valid(flags, chars, offset, length);
    }

    static boolean isValidConstraint(TextBox b, int flags) {
        return Input.validConstraint(flags);
    }

    /** A new editor screen holding buffer[0..size). */
    static int showNativeDisplayable0(TextBox b, String title, char[] buffer, int size, int flags,
                                      int maxSize, int caretPos) {
        Widget w = Widget.create("editor", new String(buffer, 0, size));
        w.title = title;
        w.caret = Math.max(0, Math.min(caretPos, size));
        w.maxSize = maxSize;
        w.constraints = flags;
        of(b).addElement(new Integer(w.id));
        return w.id;
    }

    /**
     * Takes the box's oldest editor screen away: the only one on a hide, the
     * replaced one after a refresh has shown a new one.
     */
    static void hideNativeDisplayable0(TextBox b) {
        Vector v = of(b);
        if (!v.isEmpty()) {
            int id = ((Integer) v.elementAt(0)).intValue();
            v.removeElementAt(0);
            Screen.hide(id);
            Widget.destroy(id);
        }
    }

    /** Copies the editor's text into data; returns its length. */
    static int syncNativeScreen0(TextBox b, char[] data) {
        return Input.copy(editor(b), data);
    }

    /** The editor's caret; 0 while the box has no editor screen. */
    static int getCaretPosition0(TextBox b) {
        synchronized (Widget.class) {
            Widget w = editor(b);
            return w == null ? 0 : w.caret;
        }
    }
}
