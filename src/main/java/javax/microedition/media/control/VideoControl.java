/*
 * Places, sizes, shows and hides a player's video, either as a GUI item through initDisplayMode or
 * drawn directly on a Canvas; it reports source and display sizes and captures snapshots as
 * encoded image bytes.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

/**
 * Shows a player's video.
 */
public interface VideoControl extends GUIControl {
    /** Show the video directly on a Canvas. */
    int USE_DIRECT_VIDEO = 1;

    void setDisplayLocation(int x, int y);

    int getDisplayX();

    int getDisplayY();

    void setVisible(boolean visible);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    int getSourceWidth();

    int getSourceHeight();

    int getDisplayWidth();

    int getDisplayHeight();

    byte[] getSnapshot(String imageType) throws MediaException;
}
