/*
 * Names the byte codes of a tone sequence: the commands are negative bytes, kept apart from note
 * numbers such as C4, and SILENCE stands where a note would. setSequence checks a whole sequence
 * and is refused once the player is prefetched.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * Plays a tone sequence: two-byte events after a VERSION header.
 */
public interface ToneControl extends Control {
    byte VERSION = -2;
    byte TEMPO = -3;
    byte RESOLUTION = -4;
    byte BLOCK_START = -5;
    byte BLOCK_END = -6;
    byte PLAY_BLOCK = -7;
    byte SET_VOLUME = -8;
    byte REPEAT = -9;
    /** Middle C. */
    byte C4 = 60;
    byte SILENCE = -1;

    /**
     * @param sequence the tone sequence
     * @exception IllegalArgumentException if the sequence is not valid
     * @exception IllegalStateException if the player is prefetched or started
     */
    void setSequence(byte[] sequence);
}
