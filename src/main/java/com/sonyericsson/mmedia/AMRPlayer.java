/*
 * Plays AMR audio through AC_ServerPlayer with file extension amr, and reports audio/amr after the
 * closed check.
 */
package com.sonyericsson.mmedia;

public final class AMRPlayer extends AC_ServerPlayer {

	protected int getAudioType() {
		return AUDIO_TYPE_AMR;
	}

	protected String getFileExt() {
		return "amr";
	}

    	public String getContentType(){
                chkClosed(true);
                return "audio/amr";
	}
}
