/** Device stand-in: natives of FullCanvas. */
package com.nokia.mid.ui;

class FullCanvasNatives {
    /** The display's size is fixed; the canvas's full-screen mode covers the screen. */
    static void setDisplayDimensions() {
    }
}
