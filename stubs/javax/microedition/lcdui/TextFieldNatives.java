/** Device stand-in: natives of TextField. */
package javax.microedition.lcdui;

import device.Input;
import device.Widget;

class TextFieldNatives {
    /** The editor and label a field made belong to it, by its identHash. */
    private static int keep(TextField f, Widget w) {
        w.owner = f.identHash;
        return w.id;
    }

    /** An editor holding buffer[0..textLen), its caret at the end. */
    static int createNativeObject0(TextField f, String label, char[] buffer, int textLen,
                                   int maxSize, int constraints, int layout) {
        Widget w = Widget.create("editor", new String(buffer, 0, textLen));
        w.caret = textLen;
        w.maxSize = maxSize;
        w.constraints = constraints;
        w.layout = layout;
        return keep(f, w);
    }

    static void deleteNativeObject0(TextField f, int identHash) {
        Widget.destroyOwned(identHash);
    }

    /** Makes the label component; none (0) without a label. */
    static int showNativeObject0(TextField f, String label, int itemGuiId, int layout) {
        if (label == null) {
            return 0;
        }
        Widget w = Widget.create("label", label);
        w.layout = layout;
        return keep(f, w);
    }

    /** Copies the editor's text into data; returns its length. */
    static int syncNativeObject0(TextField f, char[] data, int itemGuiId) {
        return Input.copy(Widget.get(itemGuiId), data);
    }

    static boolean isValidString(TextField f, int flags, String text) {
        return Input.valid(flags, text);
    }

    static boolean isValidChars(TextField f, int flags, char[] chars, int offset, int length) {
        return Input.valid(flags, chars, offset, length);
    }

    static boolean isValidConstraint(TextField f, int flags) {
        return Input.validConstraint(flags);
    }

    /** A line break component, which the form's container owns. */
    static int showNativeStringItemText0(TextField f, String text) {
        return Widget.create("text", text).id;
    }
}
