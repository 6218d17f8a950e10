/** Device stand-in: natives of Item. */
package javax.microedition.lcdui;

import device.Device;

class ItemNatives {
    /** A widget the natives size is as wide as the screen. */
    static int getMinimumWidth0(Item item) {
        return Device.SCREEN_WIDTH;
    }

    static int getPreferredWidth0(Item item) {
        return Device.SCREEN_WIDTH;
    }

    static int getTextWidth0(Item item, String s) {
        return s.length() * Device.CHAR_WIDTH;
    }

    static int getTextHeight0(Item item) {
        return Device.FONT_HEIGHT;
    }
}
