/*
 * Plays MPEG-4 audio through AC_ServerPlayer with file extension 3gp, and reports audio/mp4a-latm
 * after the closed check.
 */
package com.sonyericsson.mmedia;

public final class MPEG4AudioPlayer extends AC_ServerPlayer {

	protected int getAudioType() {
		return AUDIO_TYPE_MPEG4_AUDIO;
	}

	protected String getFileExt() {
		return "3gp";
	}

    	public String getContentType(){
                chkClosed(true);
                return "audio/mp4a-latm";
	}
}
