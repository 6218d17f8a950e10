/** Device stand-in: natives of CameraCapturePlayer. */
package com.sonyericsson.mmedia;

import device.Device;
import device.Storage;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

class CameraCapturePlayerNatives {
    /**
     * The camera takes the device's fixed size, and its length stays 0, so its playback never ends
     * by itself.
     */
    static int nativeSetupCamera(CameraCapturePlayer c, int pID) {
        VideoDevice.Video v = new VideoDevice.Video(pID);
        v.width = Device.CAMERA_WIDTH;
        v.height = Device.CAMERA_HEIGHT;
        return VideoDevice.open(v).handle;
    }

    static int nativeStartViewFinder(CameraCapturePlayer c, int pID) {
        if (VideoDevice.get(pID) == null) {
            return 0;
        }
        VideoDevice.resume(pID);
        return 1;
    }

    /** Writes the frame the camera sees, a blank one of its size, as a JPEG; 0 on failure. */
    static int nativeTakePicture(CameraCapturePlayer c, int pID, String filename) {
        VideoDevice.Video v = VideoDevice.get(pID);
        if (v == null || !v.playing) {
            return 0;
        }
        try {
            BufferedImage frame = new BufferedImage(v.width, v.height, BufferedImage.TYPE_INT_RGB);
            return ImageIO.write(frame, "jpeg", Storage.file(filename)) ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    static String nativeGetTempStorageFileName(int pID, String ext) {
        return SEMCPlayerNatives.nativeGetTempStorageFileName(pID, ext);
    }

    static void nativeRemoveTempStorageFile(String fileName) {
        SEMCPlayerNatives.nativeRemoveTempStorageFile(fileName);
    }

    static void nativeCloseCamera(CameraCapturePlayer c, int pID) {
        VideoDevice.close(pID);
    }

    static void nativeStopCamera(CameraCapturePlayer c, int pID) {
        VideoDevice.pause(pID);
    }

    /**
     * The source rectangle is ignored here; only the screen rectangle is kept.
     */
    static void nativeSetLoc(CameraCapturePlayer c, int pID, int srcx, int srcy, int srcw,
                             int srch, int x, int y, int w, int h) {
        VideoDevice.setLoc(pID, x, y, w, h);
    }

    static int nativeGetVideoColor(CameraCapturePlayer c, int pID) {
        return Device.VIDEO_COLOR;
    }

    static void nativeHideViewFinder(CameraCapturePlayer c, int pID) {
        VideoDevice.hide(pID);
    }
}
