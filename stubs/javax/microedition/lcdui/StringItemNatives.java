/** Device stand-in: natives of StringItem. */
package javax.microedition.lcdui;

import device.Device;

class StringItemNatives {
    static int getTextWidth0(StringItem item, String s) {
        return s == null ? 0 : s.length() * Device.CHAR_WIDTH;
    }
}
