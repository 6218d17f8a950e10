/** Device stand-in: natives of Canvas. */
package javax.microedition.lcdui;

import device.EventQueue;
import device.Screen;
import device.Widget;

class CanvasNatives {
    /** The screen shows a "canvas" under the title, a "fullcanvas" over the whole screen. */
    static int createCanvas0(Canvas c, boolean fullScreen) {
        Widget w = Widget.create(fullScreen ? "fullcanvas" : "canvas", null);
        w.canvas = c;
        return w.id;
    }

    static void requestPaint0() {
        EventQueue.post(new int[] {EventQueue.PAINT});
    }

    static void refresh0() {
        Screen.repaint();
    }
}
