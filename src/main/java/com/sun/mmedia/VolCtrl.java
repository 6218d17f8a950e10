package com.sun.mmedia;

import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * This class implements the javax.microedition.media.control.VolumeControl class.
 * It takes care of getting and setting the volume for a player.
 */
public class VolCtrl implements VolumeControl {

    // mute flag
    private boolean mute;

    // volume level of the player
    int level  = 100;

    // the containing BasicPlayer
    private BasicPlayer plyr;

    /**
     * Construct the VolumeControl for a player.
     */
    public VolCtrl(BasicPlayer plyr) {
        // save reference to our container
        this.plyr = plyr;
    }

    /**
     * Implementation of VolumeControl.setMute(boolean)
     */
    public void setMute(boolean mute) {

        // mute could have been called to mute or to unmute
        if ((mute == true) && (this.mute == false)) {
            // mute by setting level to 0
            plyr.doSetLevel(0);
            // Muting sends 0 to the player but keeps level, so unmuting restores it. Repeated mute
            // or unmute calls send no event.
            this.mute = true;

            // send a VOLUME_CHANGE event
            plyr.sendEvent(PlayerListener.VOLUME_CHANGED, this);


        } else if ((mute == false) && (this.mute == true)) {
            // unmute by setting level to "level"

            level = plyr.doSetLevel(level);
            // The stored level becomes whatever the player actually applied.
            this.mute = false;

            // send a VOLUME_CHANGE event
            plyr.sendEvent(PlayerListener.VOLUME_CHANGED, this);


        }

    }

    /**
     * Implementation of VolumeControl.isMuted()
     */
    public boolean isMuted() {
        return mute;
    }

    /**
     * Implementation of VolumeControl.setLevel(int) This method attempts to set
     * the volume for the sound for the player. The VolumeControl keeps a
     * reference of the level set. Returns actual volume set, or the current
     * volume if mute.
     */
    public int setLevel(int newLevel) {
        int appliedLevel = 0;

        // Out-of-range requests are clamped, so 150 becomes 100 and -5 becomes 0.
        if (newLevel < 0)
            newLevel = 0;
        else if (newLevel > 100)
            newLevel = 100;

        // don't do anything if we are muted, return the current level
        if (mute == false) {
            // While muted the request is dropped, not saved for unmute. An event fires only if the
            // applied level differs.
            appliedLevel = plyr.doSetLevel(newLevel);
            if (appliedLevel != this.level) {
                this.level = appliedLevel;
                // send a VOLUME_CHANGE event
                plyr.sendEvent(PlayerListener.VOLUME_CHANGED, this);


            }

        }

        // Returns the stored level. When muted, this is the level from before muting.
        return level;

    }

    /**
     * Implementation of VolumeControl.getLevel()
     */
    public int getLevel() {
        return level;
    }
}
