/*
 * Plays 3gp video by copying the source stream into a temporary file during realize and handing
 * that file to a native player. The native calls are keyed by pID, and hnd only marks whether a
 * native player exists. doStop pauses the native player and sets paused, so the next doStart
 * resumes instead of replaying the file. doClose tears down the video control and the native
 * player before the superclass deletes the temporary file. keyPressed maps phone keys onto volume,
 * mute, start/stop, full screen and reset.
 */
package com.sonyericsson.mmedia;

import com.sonyericsson.DebugManager;
import com.sun.midp.midlet.MIDletSuite;
import com.sun.midp.midlet.Scheduler;
import com.sun.mmedia.VidCtrl;
import com.sun.mmedia.VolCtrl;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * OPA_VideoPlayer class that plays 3gp media through a native player
 * created from a temporary file.
 */

public class OPA_VideoPlayer extends SEMCPlayer {

    /**
     * Zero means no native player exists; doRealize sets it, doClose resets it, and the level,
     * stop-time and display calls skip native work while it is zero.
     */
    protected int hnd;                     // Native handle (the camera's too)
    private String fileName;               // The filename of the media data
    /**
     * Set by doStop and cleared only by a successful doStart, so it decides between resuming and
     * starting from the file.
     */
    private boolean paused = false;        // Indicate whether the player has been paused
    private Control controls[];            // Holds available controls.
    private VolumeControl volc;             // VolCtrl.
    protected VidCtrl vidc;                 // VidCtrl (the camera's too)
    private int videoWidth;
    private int videoHeight;
    private int videoColor;

    /**
     * Writes the temporary file itself instead of calling super.doRealize; the file must exist
     * before nativeCreatePlayer, because the native player is built from that file name.
     */
    protected void doRealize() throws MediaException {

        try {
            /* Write stream to a temp file , the player will be created
               using this file */
            writeStreamToFile(getFileExt());
            if (DebugManager.debug) {
                System.out.println(" Prefetched to "
                                   + this.tempStorageFileName);
            }
        } catch (IOException ioe) {
            // Only the message of the I/O failure is carried into the MediaException.
            throw new MediaException(ioe.getMessage());
        }

        // A zero handle means native creation failed and realize aborts; the temporary file is
        // still removed later by SEMCPlayer.doClose.
        this.hnd = nativeCreatePlayer(this.pID, this.tempStorageFileName);
        if (this.hnd == 0) {
            throw new MediaException("OPA_VideoPlayer realize failed!");
        }
        volc = new VolCtrl(this);                    // VolCtrl
        videoWidth = nativeGetVideoWidth(pID);
        videoHeight = nativeGetVideoHeight(pID);
        // A width of -1 leaves vidc null, so doGetControl then returns null for VideoControl and
        // GUIControl, and no SIZE_CHANGED event is sent.
        if (videoWidth != -1) {
            if (DebugManager.debug) {
                System.out.println("OPA_VideoPlayer, doRealize()"
                                   + " create vidc");
            }
            vidc = new VidCtrl(this, videoWidth, videoHeight, hnd, 1);
            sendEvent(PlayerListener.SIZE_CHANGED, vidc);
        }
    }

    protected void doPrefetch() throws MediaException {
        if (DebugManager.debug) {
            System.out.println(" In doPrefetch() of OPA_VideoPlayer");
        }
    }

    protected boolean doStart() {
        boolean ret;

        if (DebugManager.debug) {
            System.out.println("OPA_VideoPlayer, doStart()");
        }

        if (paused) {
            ret = nativeResumePlay(pID) != 0;
        } else {
            // The video colour is read after playback from the file is requested and is pushed
            // into vidc when one exists.
            ret = (nativePlayFile(pID, tempStorageFileName) != 0);
            // Get video color
            videoColor = nativeGetVideoColor(pID);
            if (vidc != null) {
                vidc.setVideoColor(videoColor);
            }
        }
        // paused stays true after a failed resume, so the next start tries to resume again.
        if (ret) {
            paused = false;
        }

        return ret;
    }

    protected synchronized void doStop() {
        // Stopping pauses the native player and keeps the position for nativeResumePlay.
        nativePausePlayer(pID);    // Pause the video player
        paused = true;
    }

    // ------------- Media Controls ---------------

    protected Control doGetControl(String type) {
        // Only names in the JSR-135 control package are accepted, matched by suffix;
        // "javax.microedition.media.control.VolumeControl" returns volc.
        if (!type.startsWith("javax.microedition.media.control.")) {
            return null;
        }
        if (type.endsWith("StopTimeControl")) {
            // The player itself serves StopTimeControl.
            return this;
        } else if (type.endsWith("VolumeControl")) {
            return volc;
        } else if (type.endsWith("VideoControl")
                   || type.endsWith("GUIControl")) {
            if (DebugManager.debug) {
                System.out.println("OPA_VideoPlayer, doGetControl"
                                   + " return vidc");
            }
            return vidc;
        }
        return null;
    }

    // ------------- StopTime / Time ---------------

    public final synchronized long doGetMediaTime() {
        // The native position is in milliseconds and is scaled to microseconds, e.g. 2500 becomes
        // 2500000. A negative native value falls back to the cached mediaTime, which is -1 after
        // deallocate or the time given by stoppedAtTime/endOfMedia.
        if (state == Player.STARTED) {
            int value = nativeGetMediaTime(pID);
            if (value >= 0) {
                return value * 1000L;
            }
        }
        return mediaTime;
    }

    protected final long doSetMediaTime(long now) throws MediaException {
        // Seeking is not supported, so every setMediaTime call ends in a MediaException.
        throw new MediaException();
    }

    public final synchronized long doGetDuration() {
        // The duration is always reported as unknown.
        return -1;
    }

    // ------------- Closing ---------------

    protected void doClose() {
        if (DebugManager.debug) {
            System.out.println(" In doClose() of OPA_VideoPlayer");
        }

        // vidc is closed before the native player. Resetting hnd makes a repeated close skip the
        // native calls, and super.doClose then removes the temporary file.
        if (hnd != 0) {
            if (vidc != null) {
                vidc.close();
            }
            nativeClosePlayer(pID);
            hnd = 0;
        }

        super.doClose();

        if (DebugManager.debug) {
            System.out.println(" In Close() of OPA_VideoPlayer, source = "
                               + source);
        }
    }

    protected final int doSetLevel(int level) {
        // The level reaches the native player only while started; in any other state it is just
        // echoed back.
        if (hnd != 0 && state == STARTED) {
            nativeSetLevel(pID, level);
        }
        return level;
    }

    protected final void doSetStopTime(long stopTime) {
        if (hnd != 0) {
            // Microseconds become native milliseconds: Long.MAX_VALUE gives -1 (no stop time),
            // negatives give 0, and 3000000 gives 3000.
            nativeSetStopTime(pID, convertStopTimeToNativeFormat(stopTime));
        }
    }

    public synchronized void vidHide() {
        if (hnd != 0 && state == STARTED) {
            nativeHideVideo(pID);
        }
    }

    public synchronized void vidLoc(int srcx, int srcy, int srcw, int srch,
                                    int x, int y, int w, int h) {
        if (hnd != 0) {
            if (DebugManager.debug) {
                System.out.println("OPA_VideoPlayer, setLoc()");
            }
            nativeSetLoc(pID, srcx, srcy, srcw, srch, x, y, w, h);
        }
    }

    public synchronized void vidFullScreen() {
        if (hnd == 0) {
            return;
        }
        // Full screen goes through the same native location call, marked by a width of -1 with
        // every other value zero.
        vidLoc(0, 0, 0, 0, 0, 0, -1, 0);
    }

    public void vidSendSCE() {
        // Re-sends SIZE_CHANGED with the current vidc, which is null when realize found no video
        // width.
        sendEvent(PlayerListener.SIZE_CHANGED, vidc);
    }

    public synchronized byte[] vidGetSnapshot(String imageType)
    throws MediaException {
        MIDletSuite suite;
        suite = Scheduler.getScheduler().getMIDletSuite();
        if (suite == null) {
            throw new IllegalStateException("Not in a MIDlet context");
        }
        // The permission check runs before the unconditional MediaException, so a denied check
        // fails first.
        suite.checkForPermission(15, null);
        throw new MediaException("Snapshot is not supported");
    }

    protected String getFileExt() {
        return "3gp";
    }

    /**
     * Returns true for every key, whether it was handled or not.
     */
    public boolean keyPressed(int keyCode) {
        int level;
        switch (keyCode) {
        case Canvas.KEY_STAR:
            if (volc != null) {
                level = volc.getLevel();
                // Each press moves the volume by 10, e.g. 50 becomes 40; VolumeControl.setLevel
                // keeps the result within 0–100.
                level -= 10;
                level = volc.setLevel(level);
            }
            break;
        case Canvas.KEY_POUND:
            if (volc != null) {
                level = volc.getLevel();
                level += 10;
                level = volc.setLevel(level);
            }
            break;
        case Canvas.KEY_0:
            if (volc != null) {
                volc.setMute(!volc.isMuted());
            }
            break;
        case Canvas.KEY_2:
            // Failures from start or stop are swallowed, so a key press never throws.
            try {
                if (getState() == STARTED) {
                    stop();
                } else {
                    start();
                }
            } catch (Exception e) {
            }
            break;
        case Canvas.KEY_8:
            try {
                if (vidc != null) {
                    // Flips the current full-screen state held in vidc.fsmode.
                    vidc.setDisplayFullScreen(!vidc.fsmode);
                }
            } catch (MediaException me) {
            }
            break;
        case Canvas.KEY_5:
            // The rewind always throws, so deallocate comes after the try.
            try {
                stop();
                setMediaTime(0);
            } catch (MediaException me) {
            }
            // doDeallocate in SEMCPlayer resets mediaTime to -1, so a reported position now comes
            // from native time once playback starts again.
            deallocate();
            break;
        }
        return true;
    }

    // Native methods
    private native int nativeCreatePlayer(int playerId, String filename);

    private native int nativePlayFile(int playerId, String fileName);

    private native int nativeGetVideoWidth(int playerId);

    private native int nativeGetVideoHeight(int playerId);

    private native void nativeSetLoc(int playerId, int srcX, int srcY,
                                     int srcWidth, int srcHeight, int x, int y,
                                     int width, int height);

    private native void nativeStopPlayer(int playerId);

    private native void nativeClosePlayer(int playerId);

    private native void nativePausePlayer(int playerId);

    private native int nativeResumePlay(int playerId);

    private native int nativeGetVideoColor(int playerId);

    private native int nativeGetMediaTime(int playerId);

    private native int nativeSetLevel(int playerId, int level);

    private native void nativeSetStopTime(int playerId, int stopTime);

    private native void nativeHideVideo(int playerId);

}
