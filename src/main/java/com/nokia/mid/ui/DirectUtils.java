/*
 * Wraps the Graphics in a new DirectGraphicsImpl on every call. Nothing is cached, so two calls
 * give two wrappers over the same Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * The way to the DirectGraphics of a Graphics.
 */
public class DirectUtils {
    /**
     * @param g a Graphics
     * @return a DirectGraphics that draws with it and shares its colour
     */
    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphicsImpl(g);
    }
}
