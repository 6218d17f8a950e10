package com.sonyericsson.mmedia;

import com.sonyericsson.DebugManager;
import com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.lcdui.DefaultEventHandler;
import com.sun.midp.security.SecurityToken;
import com.sun.mmedia.BasicPlayer;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.media.MediaException;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * This is a subclass of com.sun.mmedia.BasicPlayer for SonyEricsson specific players
 */
public abstract class SEMCPlayer extends BasicPlayer {

    /**
     * Holds the name of the temporary file created from stream
     */
    protected String tempStorageFileName = null;

    /**
     * Media time in microseconds; -1 means unknown. It is set by the native stop and end-of-media
     * callbacks.
     */
    protected long mediaTime = -1;

    protected static SecurityToken securityToken;

    static {
        nativeInitializeClass();
        securityToken = nativeGetSecurityToken();
        // A null token from native is allowed here; it makes both writeStreamToFile variants fail
        // with IOException.
        DefaultEventHandler.setJSREventRecipient(5,
                new MMediaEventHandler(), securityToken);
    }

    /**
     * PLayer subclasses should implement this method 
     * to return the file extension.This will 
     * used to create a temporary file name. which in turn 
     * passed to native creation of player.
     * @return String which has the file extension
     */
    protected abstract String getFileExt();

    private static native void nativeInitializeClass();

    private static native SecurityToken nativeGetSecurityToken();

    /**
     * Returns a temporary storage file name for the given player.
     * @param pID id of the player
     * @param extension Extension of the filename to be created
     **/
    private static native String nativeGetTempStorageFileName(int pID,
                                                              String extension);

    private static native void nativeRemoveTempStorageFile(
        String tempStorageFileName);

    /**
     * Registers native cleanup for this player
     */
    private native void nativeRegisterCleanup();

    public SEMCPlayer() {
        // Every instance registers native cleanup at construction, before any file or native
        // player exists.
        nativeRegisterCleanup();
    }

    /**
     * callback method to signal the player that the player stopped.
     * @param time the time in milliseconds at which the player stopped
     */
    void stoppedAtTime(int time) {
        updateTimeBase(false);
        state = PREFETCHED;
        stopTime = Long.MAX_VALUE;
        mediaTime = time * 1000L;
        sendEvent(PlayerListener.STOPPED_AT_TIME, new Long(mediaTime));
    }

    /**
     * Unlike stoppedAtTime, this leaves the state and stopTime untouched.
     */
    void endOfMedia(int time) {
        mediaTime = time * 1000L;
        sendEvent(PlayerListener.END_OF_MEDIA, new Long(mediaTime));
    }

    /**
     * Gives 100 when there is no volume control and 0 when muted, otherwise the current level.
     */
    protected int getVolumeForNativePlayer() {

        VolumeControl vc = (VolumeControl)getControl("VolumeControl");
        if (vc == null) {

            // assume 100%
            return 100;
        }

        // If muted, set 0%
        if (vc.isMuted()) {
            return 0;
        }

        return vc.getLevel();
    }

    protected int convertStopTimeToNativeFormat(long time) {

        /* Note:
            convert stopTime
            Certain native functions treat negative numbers
            as "set stopTime = no stop time set".
            To convert to this functionality,
            we make negative stopTimes become time 0.
          */
        if (time == Long.MAX_VALUE) {
            // Long.MAX_VALUE means no stop time and maps to -1.
            return -1;
        }
        if (time < 0L) {
            return 0;
        }
        // set stopTime
        return (int)(time / 1000L);
    }

    // return -1 if to be considered as no stopTime
    protected int getStopTimeForNativePlayer() {
        return convertStopTimeToNativeFormat(stopTime);
    }

    /**
     * Realize the PLayer by creating a temp File from stream
     * @throws MediaException
     */
    protected void doRealize() throws MediaException {

        if (DebugManager.debug) {
            System.out.println(" In doRealize() of SEMCPlayer");
        }

        try {
            /* Write stream to a temp file , the player will be created
               using this file */
            writeStreamToFile(getFileExt());

            if (DebugManager.debug) {
                System.out.println(" Prefetched to "
                                   + this.tempStorageFileName);
            }
        } catch (IOException ioe) {
            throw new MediaException(ioe.getMessage());
        }
    }

    /**
     * Nothing to do here; the stream is written to file during realize.
     * @throws MediaException
     */
    protected void doPrefetch() throws MediaException {

        if (DebugManager.debug) {
            System.out.println(" In doPrefetch() of SEMCPlayer");
        }

    }

    /**
     * Closes the player, and removes the temporary file created
     * by the player if any.
     */
    protected void doClose() {

        if (DebugManager.debug) {
            System.out.println(" In doClose() of SEMCPlayer");
        }

        if (tempStorageFileName != null) {
            nativeRemoveTempStorageFile(this.tempStorageFileName);
            this.tempStorageFileName = null;
        }

        if (DebugManager.debug) {
            System.out.println(" In Close() of SEMCPlayer, source = " + source);
        }

    }

    /**
     * Deallocate the player , currently does not remove the tempfile created
     * by the player if any.
     */
    protected void doDeallocate() {
        if (DebugManager.debug) {
            System.out.println(" In doDeallocate() of SEMCPlayer");
        }

        // Only the cached time is reset; the temp file stays until close.
        mediaTime = -1;
    }

    /**
     * This method will write the stream to a temporary file
     * The temporary file name returned by calling the
     * nativeGetTempStorage method
     **/
    protected void writeStreamToFile(String extension) throws IOException {

        if (com.sonyericsson.DebugManager.debug) {
            System.out.println("In Write Stream to file");
            System.out.flush();
        }

        byte[] buf = new byte[512];
        int len;

        // we check at the beginning if the protection domain is insufficient.
        if (securityToken == null) {
            throw new IOException("Invalid security domain");
        }

        // Then access the raw stream using the token
        RandomAccessStream file = new RandomAccessStream(securityToken);

        // Open the temporary file.

        try {

            // Replace any previous temporary file with a fresh one
            if (tempStorageFileName != null) {
                nativeRemoveTempStorageFile(tempStorageFileName);
            }
            // The name is stored before connect, so a failed connect still leaves it for doClose
            // to remove.
            tempStorageFileName = nativeGetTempStorageFileName(pID, extension);
            file.connect(tempStorageFileName, Connector.WRITE);

        } catch (IOException e) {

            System.out.println(e.getMessage());
            throw new IOException(e.getMessage());
        }

        try {

            // copy the stream into the temporary file
            do {
                // Only -1 ends the copy; a read of 0 bytes loops again.
                len = stream.read(buf, 0, buf.length);
                if (com.sonyericsson.DebugManager.debug) {
                    System.out.println("read stream length =" + len);
                }
                if (len != -1) {
                    file.writeBytes(buf, 0, len);
                }
            } while (len != -1);

            if (com.sonyericsson.DebugManager.debug) {
                System.out.println("done writing");
            }

            file.disconnect();

        } catch (IOException ioe) {
            // The file is disconnected on failure too, and the error is rethrown with only its
            // message.
            file.disconnect();

            throw new IOException(ioe.getMessage());
        }
    }

    /**
     * This method will write the byte array as file to a temporary file
     * The temporary file name returned by calling the
     * nativeGetTempStorage method
     **/
    protected void writeStreamToFile(byte[] streamData, int length,
                                     String extension) throws IOException {

        if (com.sonyericsson.DebugManager.debug) {
            System.out.println("In Write byte Stream to file");
            System.out.flush();
        }

        // we check at the beginning if the protection domain is insufficient.
        if (securityToken == null) {
            throw new IOException("Invalid security domain");
        }

        // Then access the raw stream using the token
        RandomAccessStream file = new RandomAccessStream(securityToken);

        // Open the temporary file.

        try {

            // Replace any previous temporary file with a fresh one
            if (tempStorageFileName != null) {
                nativeRemoveTempStorageFile(tempStorageFileName);
            }
            tempStorageFileName = nativeGetTempStorageFileName(pID, extension);
            file.connect(tempStorageFileName, Connector.WRITE);

        } catch (IOException e) {

            System.out.println(e.getMessage());
            throw new IOException(e.getMessage());
        }

        try {

            // copy the bytes to the temporary file

            if (length > 0) {
                file.writeBytes(streamData, 0, length);
            }
            if (com.sonyericsson.DebugManager.debug) {
                System.out.println("done writing " + length + " bytes");
            }

            file.disconnect();

        } catch (IOException ioe) {
            file.disconnect();

            throw new IOException(ioe.getMessage());
        }
    }
}
