package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * A control that shows something on the screen.
 */
public interface GUIControl extends Control {
    /** Show it as a GUI object (an lcdui Item). */
    int USE_GUI_PRIMITIVE = 0;

    /**
     * @param mode the display mode
     * @param arg the mode's argument
     * @return the GUI object of the mode
     */
    Object initDisplayMode(int mode, Object arg);
}
