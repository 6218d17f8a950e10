/*
 * Plays H.263 video through OPA_VideoPlayer with file extension 3gp, and reports video/h263-2000
 * after the closed check.
 */
package com.sonyericsson.mmedia;

public class H263VideoPlayer extends OPA_VideoPlayer {

	protected String getFileExt() {
		return "3gp";
	}

     	public String getContentType(){
                chkClosed(true);
                return "video/h263-2000";
    	}
}
