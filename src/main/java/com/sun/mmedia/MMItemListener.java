package com.sun.mmedia;

import javax.microedition.lcdui.Graphics;

/**
 * Direct video shown on a canvas: told when the canvas paints and when it
 * hides.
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
}
