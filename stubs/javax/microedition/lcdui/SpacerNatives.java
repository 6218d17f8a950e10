/** Device stand-in: natives of Spacer. */
package javax.microedition.lcdui;

import device.Widget;

class SpacerNatives {
    /** A blank of the spacer's height. */
    static int showNativeSpacer0(Spacer s, int width, int height) {
        synchronized (Widget.class) {
            Widget w = Widget.create("spacer", null);
            w.value = height;
            return w.id;
        }
    }
}
