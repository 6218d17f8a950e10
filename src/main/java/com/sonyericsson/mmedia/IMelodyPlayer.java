/*
 * Plays iMelody audio through AC_ServerPlayer with file extension imy, and reports audio/imelody
 * after the closed check.
 */
package com.sonyericsson.mmedia;

public final class IMelodyPlayer extends AC_ServerPlayer {

	protected int getAudioType() {
		return AUDIO_TYPE_IMELODY;
	}

	protected String getFileExt() {
		return "imy";
	}
     	public String getContentType(){
                chkClosed(true);
                return "audio/imelody";
    	}
}
