package com.sun.mmedia;

import javax.microedition.lcdui.Canvas;

/**
 * Lets the media players reach the package-private direct-video hooks of an
 * lcdui Canvas. lcdui registers its implementation with
 * BasicPlayer.setMMCreator.
 */
public interface MMCreator {
    /**
     * Registers a direct-video listener with a canvas.
     *
     * @param c the canvas
     * @param l the listener
     */
    void setMMCanvas(Canvas c, MMItemListener l);

    /**
     * Marks a canvas as hosting direct video.
     *
     * @param c the canvas
     */
    void mmSetVideoCanvas(Canvas c);
}
