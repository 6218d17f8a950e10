/*
 * Sets a volume level, which is clamped to 0..100 with the clamped value returned, and has a
 * separate mute switch.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The output volume of a player: a level 0..100 and a mute switch.
 */
public interface VolumeControl extends Control {
    void setMute(boolean mute);

    boolean isMuted();

    /**
     * @param level the level asked for; clamped to 0..100
     * @return the level that was set
     */
    int setLevel(int level);

    int getLevel();
}
