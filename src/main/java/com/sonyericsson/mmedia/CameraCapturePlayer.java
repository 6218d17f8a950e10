/*
 * A camera player that drives a native viewfinder and still capture, keyed by pID. Realizing keeps
 * the native handle hnd and fails when it is zero. With a valid handle it builds the video control
 * from that handle and the native colour value, then sends SIZE_CHANGED. Starting opens the
 * viewfinder. A snapshot starts the player if needed, has native code write a picture file, and
 * reads the file back. A nonzero hnd gates stop, deallocate and placement calls, and hiding also
 * needs the started state. Closing zeroes hnd and deletes the last picture file.
 */
package com.sonyericsson.mmedia;

import com.sonyericsson.DebugManager;
import com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.midlet.MIDletSuite;
import com.sun.midp.midlet.Scheduler;
import com.sun.mmedia.VidCtrl;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class CameraCapturePlayer extends com.sonyericsson.mmedia.OPA_VideoPlayer {

    private static final boolean DEBUG = false;

    private String fileName;

    private boolean paused = false;

    private Control[] controls;

    private int videoWidth;

    private int videoHeight;

    private int videoColor;

    
    /**
     * Name of the last picture file. Each snapshot removes the old file before replacing the name,
     * and closing removes it again.
     */
    protected String tempPictureFileName = null;
    
    
    protected final void doRealize() throws MediaException {

        // A zero handle means setup failed; it raises MediaException below and makes later native
        // calls skip.
        hnd = nativeSetupCamera(pID);

        if (hnd != 0) { // if Succeed

            if (DebugManager.debug) {
                System.out.println("CameraCapturePlayer, doRealize() create vidc");
            }
            vidc = new VidCtrl(this, 176, 182, hnd, 2);

            videoColor = nativeGetVideoColor(pID);

            vidc.setVideoColor(videoColor);

            // Listeners learn of the size change once vidc exists, with the control as the event
            // data.
            sendEvent(PlayerListener.SIZE_CHANGED, vidc);
  
        }
        else {
            throw new MediaException("CameraCapturePlayer realize failed!");
        }
    }

    protected final void doPrefetch() throws MediaException {

        if (DebugManager.debug) {
            System.out.println(" In doPrefetch() of CameraCapturePlayer");
        }
    }

    protected final boolean doStart() {
        if (DebugManager.debug) {
            System.out.println("CameraCapturePlayer, doStart()");
        }

        // A nonzero native result means the viewfinder started, and zero makes doStart return
        // false.
        boolean ret = nativeStartViewFinder(pID) != 0;
        if (DebugManager.debug) {
            System.out.println("CameraCapturePlayer, viewfinder started, ret= " + ret);
        }

        return ret;
    }

    protected synchronized void doStop() {
        if (hnd != 0) {
            nativeStopCamera(pID);
        }
    }

    protected Control doGetControl(String type) {
        // Controls are available only between realizing and closing, since vidc is created in
        // doRealize.
        if (state == Player.UNREALIZED || state == Player.CLOSED) {
            throw new IllegalStateException();
        }

        if (type.startsWith("javax.microedition.media.control.")) {
            // VideoControl and GUIControl both return the same vidc; other types give null.
            if (type.endsWith("VideoControl") || type.endsWith("GUIControl")) {
                if (DebugManager.debug) {
                    System.out.println("CameraCapturePlayer, doGetControl return vidc");
                }
                return vidc;
            }
        }

        return null;

    }

    /*
     * * (non-Javadoc)
     * 
     * @see javax.microedition.media.Player#getContentType()
     *  
     */

    public String getContentType() {

        chkClosed(true);

        return "image/jpeg";
    }

    protected void doDeallocate() {
        if (hnd != 0)
            nativeStopCamera(pID);
    }

    protected final void doClose() {
        if (DebugManager.debug) {
            System.out.println(" In doClose() of OPA_VideoPlayer");
        }

        // The video control closes before the native camera, and zeroing hnd makes later stop,
        // hide and placement calls do nothing.
        if (hnd != 0) {
            vidc.close();
            nativeCloseCamera(pID);
            hnd = 0;
        }
        
        if( tempPictureFileName != null )
        {
            nativeRemoveTempStorageFile(tempPictureFileName);
        }
        
        if (DebugManager.debug) {
            System.out.println(" In Close() of OPA_VideoPlayer, source = " + source);
        }
    }

    public synchronized void vidHide() {

        if (hnd != 0 && state == Player.STARTED) {

            nativeHideViewFinder(pID);

        }
    }

    public synchronized void vidLoc(int srcx, int srcy, int srcw, int srch, int x, int y,
                                    int w, int h) {
        if (hnd != 0) {
            if (DebugManager.debug) {
                System.out.println("CameraCapturePlayer, vidLoc()");
            }

            nativeSetLoc(pID, srcx, srcy, srcw, srch, x, y, w, h);
        }
    }

    public synchronized byte[] vidGetSnapshot(String imageType) throws MediaException {

        // Check permission

        MIDletSuite midletSuite = Scheduler.getScheduler().getMIDletSuite();

        // The permission check needs a MIDlet suite, so without one the snapshot fails with
        // IllegalStateException.
        if (midletSuite == null) {

            throw new IllegalStateException("Not in a MIDlet context");

        }

        // A null type counts as JPEG. Any other name except "jpeg", in any letter case, is
        // refused.
        if (imageType != null && !imageType.toLowerCase().equals("jpeg")) {
            throw new MediaException("image type is not supported!");
        }

        midletSuite.checkForPermission(15, null);


		// A player that is not started is started first through the inherited start, so capture
		// follows an open viewfinder.
		if( state != Player.STARTED )
			super.start();
        byte[] snapshot;
        // Any failure while reading becomes a MediaException with a fixed message, while a failed
        // native capture gives a null snapshot instead.
        try{
            snapshot = readFromFile();
        } catch(Exception e) {
                throw new MediaException("Camera GetSnapshot failed!");
        }
        return snapshot;
	}

	/**
     * Gets the snapshot image from a file. This function reads to the end
     * of the file and assembles the file data into a byte array. The data is
     * returned on successful read or null is returned if taking the picture failed.
     * 
     * @return byte[] containing the raw byte data associated with the file.
     * @exception IOException.
     */
    protected byte[] readFromFile() throws IOException {
        // The storage stream needs the shared security token, so without it reading fails at once.
        if(SEMCPlayer.securityToken==null) throw new IOException("Invalid security domain");

        RandomAccessStream ras=new RandomAccessStream(SEMCPlayer.securityToken);
        // The previous picture file is deleted before a new name is fetched, so this player keeps
        // only its latest picture file.
        if( tempPictureFileName != null )
        {
            nativeRemoveTempStorageFile(tempPictureFileName);
        }
        
        tempPictureFileName = nativeGetTempStorageFileName(pID,getFileExt());
        
        // Execute the native method such that the image is created
        if (nativeTakePicture(pID,tempPictureFileName) != 0) {
            // File should exist, read from it
            try {
                ras.connect(tempPictureFileName, Connector.READ_WRITE);
                // The whole file is read in one call into a buffer of exactly the file's size.
                int bytes = ras.getSizeOf();
                byte[] buffer = new byte[bytes];
                ras.readBytes(buffer, 0, buffer.length);
                ras.disconnect();
                
                return buffer;
            } catch (IOException ioe) {
                // The stream is disconnected on the error path as well, and the rethrown
                // IOException keeps only the message.
                ras.disconnect();
                System.out.println(ioe.getMessage());
                throw new IOException(ioe.getMessage());
            }
        }
        else {
            // A zero result from the native capture returns null without opening the file.
            return null;
        }
    }


    protected String getFileExt() {
        return "jpg";
    }

	private native int nativeSetupCamera(int pID);

    private native int nativeStartViewFinder(int pID);

    private native int nativeTakePicture(int pID, String filename);
    
    private static native String nativeGetTempStorageFileName(int pID, String ext );
    
    private static native void nativeRemoveTempStorageFile(String fileName );
    
    private native void nativeCloseCamera(int pID);

    private native void nativeStopCamera(int pID);

    private native void nativeSetLoc(int pID, int srcx, int srcy, int srcw, int srch, int x, int y,
                                     int w, int h);

	private native int nativeGetVideoColor(int pID);
	
	private native void nativeHideViewFinder(int pID);
	
}
