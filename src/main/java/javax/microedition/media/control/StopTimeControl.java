/*
 * Sets and reads the media time at which a started player stops on its own; RESET is the largest
 * long, so no real media time can reach it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The media time at which a started player stops by itself.
 */
public interface StopTimeControl extends Control {
    /** No stop time. */
    long RESET = Long.MAX_VALUE;

    /**
     * @param stopTime the media time in microseconds, or RESET
     * @exception IllegalStateException if the player is started and a
     *            stop time is already set
     */
    void setStopTime(long stopTime);

    long getStopTime();
}
