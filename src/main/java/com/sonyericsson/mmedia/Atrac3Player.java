/*
 * Plays ATRAC3 audio through AC_ServerPlayer with file extension at3p, and reports audio/x-atrac3
 * after the closed check.
 */
package com.sonyericsson.mmedia;

public final class Atrac3Player extends AC_ServerPlayer {

	protected int getAudioType() {
		return AUDIO_TYPE_ATRAC3;
	}

	protected String getFileExt() {
		return "at3p";
	}
    	public String getContentType(){
                chkClosed(true);
                return "audio/x-atrac3";
	}
}
