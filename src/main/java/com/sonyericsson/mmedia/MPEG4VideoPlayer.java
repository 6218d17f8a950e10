/*
 * Plays MPEG-4 video through OPA_VideoPlayer with file extension mp4, and reports video/mp4v-es
 * after the closed check.
 */
package com.sonyericsson.mmedia;

public class MPEG4VideoPlayer extends OPA_VideoPlayer {

	protected String getFileExt() {
		return "mp4";
	}

    	public String getContentType(){
                chkClosed(true);
                return "video/mp4v-es";
     	}
}
