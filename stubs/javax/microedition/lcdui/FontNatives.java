/** Device stand-in: natives of Font. */
package javax.microedition.lcdui;

import device.Device;

class FontNatives {
    /** The device has one fixed font. */
    static void init(Font f, int face, int style, int size) {
        f.height = Device.FONT_HEIGHT;
    }
}
