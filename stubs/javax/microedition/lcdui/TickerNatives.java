/** Device stand-in: natives of Ticker. */
package javax.microedition.lcdui;

import device.Screen;

class TickerNatives {
    /** The docked ticker shows the new text. */
    static void updateNativeTicker0(Ticker t, String str) {
        Screen.setTickerText(t, str);
    }
}
