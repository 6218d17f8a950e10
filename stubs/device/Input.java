/** Device stand-in: the input method: typed text, the editor's rules, choice keys and form focus. */
package device;

/**
 * An "editor" widget keeps its chars in text and takes typed characters at
 * its caret, as far as its capacity and input mode allow. A "choice" widget
 * moves its highlight with up and down; select picks the highlighted element
 * and posts a key event whose low byte is its index (an IMPLICIT list adds
 * 0x100 to a pick and posts each highlight move too). Up and down on a form
 * move its focus. Called under the model's lock, Widget.class.
 */
public class Input {
    /** TextField input modes and modifier flags, and Choice types. */
    static final int NUMERIC = 2, PHONENUMBER = 3, DECIMAL = 5, PASSWORD = 0x10000, UNEDITABLE = 0x20000,
                     MODIFIERS = 0x3F0000, MULTIPLE = 2, IMPLICIT = 3;

    /** True if flags is one input mode, ANY to DECIMAL, with known modifier flags only. */
    public static boolean validConstraint(int flags) {
        return (flags & 0xFFFF) <= DECIMAL && (flags & ~(0xFFFF | MODIFIERS)) == 0;
    }

    /**
     * True if the text may stand in a field of that input mode: NUMERIC an
     * optional minus and digits, DECIMAL the same with one optional point,
     * PHONENUMBER digits, '+', '*' and '#'; the others anything. The empty
     * text and the lone sign, which typing passes through, are valid.
     */
    public static boolean valid(int flags, String text) {
        switch (flags & 0xFFFF) {
        case NUMERIC: return text.matches("-?[0-9]*");
        case PHONENUMBER: return text.matches("[0-9+*#]*");
        case DECIMAL: return text.matches("-?[0-9]*\\.?[0-9]*");
        }
        return true;
    }

    /**
     * Like valid, for chars[offset..offset+length); a range outside chars is
     * left to the copy that follows, which throws.
     */
    public static boolean valid(int flags, char[] chars, int offset, int length) {
        return offset < 0 || length < 0 || offset + length > chars.length
            || valid(flags, new String(chars, offset, length));
    }

    /** Copies an editor's text (none for no editor) into data; returns the chars copied. */
    public static int copy(Widget e, char[] data) {
        synchronized (Widget.class) {
            int n = e == null ? 0 : Math.min(e.text.length(), data.length);
            if (n > 0) {
                e.text.getChars(0, n, data, 0);
            }
            return n;
        }
    }

    /** The editor or choice with the focus: the shown widget itself, or a form's focused component. */
    public static Widget focused(Widget shown) {
        Widget f = shown == null || !"form".equals(shown.kind) ? shown : Widget.get(shown.focus);
        return f != null && ("editor".equals(f.kind) || "choice".equals(f.kind)) ? f : null;
    }

    /** A typed character goes in at the focused editor's caret; backspace deletes before it. */
    public static boolean type(Widget shown, char c) {
        Widget e = focused(shown);
        if (e == null || !"editor".equals(e.kind) || (e.constraints & UNEDITABLE) != 0) {
            return false;
        }
        String s = e.text;
        if (c == '\b' && e.caret > 0) {
            s = s.substring(0, e.caret - 1) + s.substring(e.caret);
        } else if (!Character.isISOControl(c) && c != 0xFFFF && s.length() < e.maxSize) {
            s = s.substring(0, e.caret) + c + s.substring(e.caret);
        }
        if (s == e.text || !valid(e.constraints, s)) {
            return false;
        }
        e.caret += s.length() - e.text.length();
        e.text = s;
        return true;
    }

    /**
     * A key pressed on the shown widget. A focused choice takes every key but
     * the up or down that leaves it on a form; an editor takes left and right
     * (its caret) and the character keys, whose characters arrive typed.
     * Returns true if the key was taken.
     */
    public static boolean press(Widget shown, int keyCode) {
        Widget f = focused(shown);
        boolean form = shown != null && "form".equals(shown.kind);
        int dir = keyCode == -1 ? -1 : keyCode == -2 ? 1 : 0;
        if (f != null && "choice".equals(f.kind)) {
            int n = f.elements.length;
            if (dir != 0 && f.focus + dir >= 0 && f.focus + dir < n) {
                f.focus += dir;
                if (f.type == IMPLICIT) {
                    post(f.focus);
                }
                return true;
            }
            if (keyCode == Device.KEY_SELECT && f.focus < n) {
                for (int i = 0; i < n; i++) {
                    f.selected[i] = f.type == MULTIPLE ? f.selected[i] != (i == f.focus) : i == f.focus;
                }
                post(f.type == IMPLICIT ? 0x100 | f.focus : f.focus);
                return true;
            }
            if (!form || dir == 0) {
                return true;
            }
        } else if (f != null && (keyCode == -3 || keyCode == -4)) {
            f.caret = Math.max(0, Math.min(f.text.length(), f.caret + (keyCode == -3 ? -1 : 1)));
            return true;
        } else if (f != null && keyCode > 0) {
            return true;
        }
        if (form && dir != 0) {
            traverse(shown, dir);
            return true;
        }
        return false;
    }

    /** Moves a form's focus to the next component that way that is not a label, a spacer or a line break. */
    static void traverse(Widget form, int dir) {
        for (int i = form.children.indexOf(new Integer(form.focus)) + dir;
             i >= 0 && i < form.children.size(); i += dir) {
            Widget c = Widget.get(((Integer) form.children.elementAt(i)).intValue());
            if (c != null && !"label".equals(c.kind) && !"spacer".equals(c.kind) && !"\n".equals(c.text)) {
                form.focus = c.id;
                return;
            }
        }
    }

    /** What the screen shows of a widget: an editor's text and caret, a choice's marked elements. */
    public static String text(Widget w, boolean focused) {
        if ("editor".equals(w.kind)) {
            String s = (w.constraints & PASSWORD) != 0 ? w.text.replaceAll(".", "*") : w.text;
            return "[" + (focused ? s.substring(0, w.caret) + '|' + s.substring(w.caret) : s) + "]";
        }
        if (!"choice".equals(w.kind)) {
            return w.text;
        }
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < w.elements.length; i++) {
            b.append(i > 0 ? "\n" : "").append(focused && i == w.focus ? '>' : ' ');
            b.append(w.type == IMPLICIT ? "" : w.type == MULTIPLE ? (w.selected[i] ? "[x] " : "[ ] ")
                     : (w.selected[i] ? "(o) " : "( ) "));
            b.append(w.elements[i]);
        }
        return b.toString();
    }

    private static void post(int keyCode) {
        EventQueue.post(new int[] {EventQueue.KEY, EventQueue.PRESSED, keyCode});
    }
}
