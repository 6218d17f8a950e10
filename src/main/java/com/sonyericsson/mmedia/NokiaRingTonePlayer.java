/*
 * Plays Nokia ring tones through AC_ServerPlayer with file extension pmr, and reports
 * audio/nokia_ringing_tones after the closed check.
 */
package com.sonyericsson.mmedia;

public final class NokiaRingTonePlayer extends AC_ServerPlayer {

	protected int getAudioType() {
		return AUDIO_TYPE_NOKIA_RINGTONE;
	}

	protected String getFileExt() {
		return "pmr";
	}
     	public String getContentType(){
                chkClosed(true);
                return "audio/nokia_ringing_tones";
		}
}
