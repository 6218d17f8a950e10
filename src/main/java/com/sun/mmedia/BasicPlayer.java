package com.sun.mmedia;

/**
 * The base of the media players.
 */
public abstract class BasicPlayer {
    /** The bridge to lcdui's canvases, registered by lcdui. */
    public static MMCreator mmc;

    /**
     * Registers the bridge to lcdui's canvases.
     *
     * @param creator the bridge
     */
    public static void setMMCreator(MMCreator creator) {
        mmc = creator;
    }
}
