/** Device stand-in: natives of TaGLayout. */
package javax.microedition.lcdui;

import device.Widget;

class TaGLayoutNatives {
    static int showNativeStringItemLabel0(TaGLayout t, String label, int layout) {
        Widget w = Widget.create("label", label);
        w.layout = layout;
        return w.id;
    }

    static int showNativeStringItemText0(TaGLayout t, String text, int layout,
                                         int appearanceMode, int commandCount) {
        Widget w = Widget.create("text", text);
        w.layout = layout;
        return w.id;
    }

    static int showNativeImageItem0(TaGLayout t, int nativeId, int layout, int appearanceMode) {
        Widget w = Widget.create("image", null);
        w.layout = layout;
        w.value = nativeId;
        return w.id;
    }
}
