/** Device stand-in: natives of Display. */
package javax.microedition.lcdui;

import device.Lights;
import device.Screen;
import device.Widget;

/**
 * Forwards redraw, command-set and light calls to the device; flash and vibrate always return
 * true.
 */
class DisplayNatives {
    static void setMmiRedrawAllowed0(boolean allowed) {
        Screen.setRedrawAllowed(allowed);
    }

    /** The soft keys of native displayable guiId show these commands. */
    static void setCommandSet0(int guiId, String[] labels, int[] types, int[] priorities) {
        synchronized (Widget.class) {
            Widget w = Widget.get(guiId);
            if (w != null) {
                w.commandLabels = labels;
                w.commandTypes = types;
                w.commandPriorities = priorities;
            }
        }
        Screen.repaint();
    }

    static boolean flashBacklight0(int duration) {
        Lights.flash(duration);
        return true;
    }

    static boolean vibrate0(int duration) {
        Lights.vibrate(duration);
        return true;
    }
}
