package com.sun.mmedia;

import javax.microedition.lcdui.Graphics;

/**
 * Direct video shown on a canvas: told when the canvas paints and when it
 * hides, and given the keys pressed on it.
 */
public interface MMItemListener {
    /**
     * The canvas paints; null only repositions the video.
     *
     * @param g the canvas's graphics, or null
     */
    void mmPaint(Graphics g);

    /**
     * The canvas is hidden.
     */
    void mmHide();

    /**
     * Fills the video's rectangle of the canvas with the video colour.
     *
     * @param g the canvas's graphics
     */
    void mmPaintVideoCanvas(Graphics g);

    /**
     * A key is pressed on the canvas.
     *
     * @param keyCode the key
     * @return true if the video used it
     */
    boolean mmKeyPressed(int keyCode);
}
