/*
 * Plays MIDI audio through AC_ServerPlayer with file extension mid, and reports audio/midi after
 * the closed check.
 */
package com.sonyericsson.mmedia;

public final class MIDIPlayer extends AC_ServerPlayer {

	protected int getAudioType() {
		return AUDIO_TYPE_MIDI;
	}

	protected String getFileExt() {
		return "mid";
	}
	
    	public String getContentType(){
                chkClosed(true);
                return "audio/midi";
	}
}
