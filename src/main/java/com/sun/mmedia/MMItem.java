/*
 * A Form item that leaves all of its work to its VidCtrl: size, painting, hiding and key handling
 * go straight to the control. The minimum and preferred sizes are equal, and the offered width or
 * height is ignored. paint hands over only the Graphics, without w and h.
 */
package com.sun.mmedia;

import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Graphics;

/**
 * The Item a video control hands out in USE_GUI_PRIMITIVE mode, to be
 * appended to a Form: it is as large as the control's display and paints,
 * hides and takes keys through the control.
 */
public class MMItem extends CustomItem {
    /**
     * Set once in the constructor, and every callback below goes through it.
     */
    private VidCtrl vidc;

    /**
     * @param label the item's label
     * @param vidc the video control it shows
     * @param playerHandle the native handle of the player or camera
     * @param playerType 1 for a video player, 2 for a camera
     */
    MMItem(String label, VidCtrl vidc, int playerHandle, int playerType) {
        super(label);
        this.vidc = vidc;
    }

    /**
     * Asks for the item to be painted again.
     */
    public void callRepaint() {
        // Gives the control a public way to call CustomItem's protected repaint.
        repaint();
    }

    protected int getMinContentWidth() {
        return vidc.getDisplayWidth();
    }

    protected int getMinContentHeight() {
        return vidc.mmGetHeight();
    }

    protected int getPrefContentWidth(int height) {
        return vidc.getDisplayWidth();
    }

    protected int getPrefContentHeight(int width) {
        return vidc.mmGetHeight();
    }

    protected void paint(Graphics g, int w, int h) {
        vidc.mmPaint(g);
    }

    protected void hideNotify() {
        vidc.mmHide();
    }

    protected void keyPressed(int keyCode) {
        vidc.mmKeyPressed(keyCode);
    }
}
