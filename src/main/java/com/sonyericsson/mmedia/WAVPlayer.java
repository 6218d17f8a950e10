/*
 * Plays WAV content through the inherited server player by supplying its native audio type, file
 * extension and content type.
 */
package com.sonyericsson.mmedia;

/**
 * Simple WAV Player
 */

public class WAVPlayer extends AC_ServerPlayer {

    protected int getAudioType() {
        return AUDIO_TYPE_WAVE;
    }

    protected String getFileExt() {
        return ("wav");
    }

    public String getContentType() {
        chkClosed(true);

        return ("audio/x-wav");

    }
}
