/** Device stand-in: natives of Displayable. */
package javax.microedition.lcdui;

import device.Screen;
import device.Widget;

/**
 * Keeps titles on native widgets and passes show, dock and undock to the device Screen.
 */
class DisplayableNatives {
    static void setTitle0(int guiId, String title) {
        synchronized (Widget.class) {
            Widget w = Widget.get(guiId);
            if (w != null) {
                w.title = title;
            }
        }
        Screen.repaint();
    }

    static void removeTitle0(int guiId) {
        setTitle0(guiId, null);
    }

    /** Off the screen, with its ticker. */
    static void undockNativeDisplayable0(Displayable d, int guiId) {
        Screen.undock(guiId);
    }

    static void showAndFocus0(Displayable d, int guiId) {
        Screen.show(guiId);
    }

    /** Shown under the displayable's ticker. */
    static void dockNativeDisplayable0(Displayable d, int guiId) {
        Screen.dock(guiId, d.ticker, d.ticker.getString().replace('\n', ' '));
    }
}
