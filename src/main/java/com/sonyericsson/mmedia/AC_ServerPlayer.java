/*
 * Base for audio players that play the file named by tempStorageFileName through native calls
 * keyed by pID. Subclasses supply the audio type code, and the shown ones also give a file
 * extension and a content type. Starting needs that file name, turns an unset volume into 100, and
 * then plays with the native volume and stop time. Media time comes from native code while the
 * player is started and from the cached value otherwise.
 */
package com.sonyericsson.mmedia;

import com.sonyericsson.DebugManager;
import com.sun.mmedia.VolCtrl;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public abstract class AC_ServerPlayer extends SEMCPlayer {
    	public static final int AUDIO_TYPE_MIDI = 1;
    	public static final int AUDIO_TYPE_TONE = 2;
    	public static final int AUDIO_TYPE_IMELODY = 3;
    	public static final int AUDIO_TYPE_AMR = 4;
    	public static final int AUDIO_TYPE_WAVE = 5;
    	public static final int AUDIO_TYPE_MP3 = 6;
       public static final int AUDIO_TYPE_NOKIA_RINGTONE = 7;
    	public static final int AUDIO_TYPE_ATRAC3 = 8;
    	public static final int AUDIO_TYPE_MPEG4_AUDIO = 9;

	protected abstract int getAudioType();
	
	private static native void nativePlayFile(int pID, String filename,
                                             int audioType, int volume, int stopTime);
    	private static native void nativeStopPlay(int pID);
    	private static native int nativeGetMediaTime(int pID); // returns milliseconds
    	private static native int nativeSetLevel(int pID, int level);
	private static native void nativeSetStopTime(int pID, int millisec);


    	VolCtrl volCtrl = null;
    	protected Control doGetControl(String type) {
        	// Only names in the standard control package match. VolumeControl is created on first
        	// request and reused, StopTimeControl is this player itself, and anything else gives
        	// null.
        	if(type.startsWith("javax.microedition.media.control.")) {

            		if(type.endsWith("VolumeControl")) {
                		if(volCtrl == null) {
                    			volCtrl = new VolCtrl(this);
                		}
                		return volCtrl;
            		} else if(type.endsWith("StopTimeControl")) {
				return this;
			}
        	}
        	return null;
    	}
	
   	protected boolean doStart() {
		if(tempStorageFileName == null) { 
			return false;
		}

        	VolumeControl vc = (VolumeControl)getControl("VolumeControl");
        	if (vc != null) {
            		 // A level of -1 is replaced by 100 before getVolumeForNativePlayer is read
            		 // below.
            		 if (vc.getLevel() == -1) 
                	 	vc.setLevel(100);
        	}
        	DebugManager.Trace("AC_ServerPlayer.doStart(" + stopTime + " " + getStopTimeForNativePlayer() + ")"); 

        	nativePlayFile(pID, tempStorageFileName, getAudioType(), getVolumeForNativePlayer(),
				getStopTimeForNativePlayer());
		return true;
	}

	protected final void doStop() {
		nativeStopPlay(pID);
	}

	protected long doGetDuration() {
		return -1;
   	}

	protected final long doGetMediaTime() {
		if (state == Player.STARTED) {
			int millisec = nativeGetMediaTime(pID);

			// Native time is in milliseconds and is scaled to microseconds, so 1500 becomes
			// 1500000. A negative native result falls back to the cached mediaTime.
			if (millisec >= 0)
				return ((long)millisec * 1000);
		}
		return mediaTime;
	}

	protected final long doSetMediaTime(long time) throws MediaException	{
	  throw new MediaException();
	}

	protected final int doSetLevel(int level) {
		return nativeSetLevel(pID, level);
	}
        protected final void doSetStopTime(long millisec) {
                // A stop time set before starting is not sent here; doStart passes
                // getStopTimeForNativePlayer when playback begins.
                if (state == Player.STARTED) {
			nativeSetStopTime(pID,convertStopTimeToNativeFormat(millisec));
                }

	}

}
