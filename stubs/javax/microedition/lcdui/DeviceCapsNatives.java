/** Device stand-in: natives of DeviceCaps. */
package javax.microedition.lcdui;

import device.Device;

class DeviceCapsNatives {
    /** The display below the soft-key bar; a normal canvas is that minus the title. */
    static int init(DeviceCaps c) {
        c.width = Device.SCREEN_WIDTH;
        c.height = Device.SCREEN_HEIGHT - Device.SOFTKEY_HEIGHT;
        c.fullscreenHeight = Device.SCREEN_HEIGHT;
        c.displayDepth = Device.COLOR_DEPTH;
        c.titleHeight = Device.TITLE_HEIGHT;
        c.tickerHeight = Device.TICKER_HEIGHT;
        c.displayIsColor = true;
        c.pointerSupported = false;
        c.motionSupported = false;
        c.repeatSupported = true;
        c.isDoubleBuffered = true;
        c.numAlphaLevels = Device.ALPHA_LEVELS;
        c.keyCodeSelect = Device.KEY_SELECT;
        return 0;
    }
}
