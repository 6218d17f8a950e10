/*
 * Plays MP3 audio through AC_ServerPlayer with file extension mp3, and reports audio/mpeg after
 * the closed check.
 */
package com.sonyericsson.mmedia;

public class MP3Player extends AC_ServerPlayer {

	protected int getAudioType() {
		return AUDIO_TYPE_MP3;
	}

	protected String getFileExt() {
		return "mp3";
	}

    	public String getContentType(){
                chkClosed(true);
                return "audio/mpeg";
	}
}
