/*
 * Reads the screen width and height once, at construction, through native init.
 */
package javax.microedition.lcdui.game;

/**
 * The size of the device's screen for a game canvas, which the native init
 * call in the constructor fills in.
 */
class GameDeviceCaps {
    int width;
    int height;

    GameDeviceCaps() {
        init();
    }

    private native void init();
}
