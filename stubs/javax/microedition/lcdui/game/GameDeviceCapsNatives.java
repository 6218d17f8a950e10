/** Device stand-in: natives of GameDeviceCaps. */
package javax.microedition.lcdui.game;

import device.Device;

class GameDeviceCapsNatives {
    /** A game canvas can cover the whole screen. */
    static void init(GameDeviceCaps caps) {
        caps.width = Device.SCREEN_WIDTH;
        caps.height = Device.SCREEN_HEIGHT;
    }
}
