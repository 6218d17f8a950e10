/** Device stand-in: natives of OPA_VideoPlayer. */
package com.sonyericsson.mmedia;

import device.Device;
import device.Storage;

import java.io.IOException;
import java.nio.file.Files;

class OPA_VideoPlayerNatives {
    /** Opens the media file; 0 if it cannot be read or is not an MP4/3GP file. */
    static int nativeCreatePlayer(OPA_VideoPlayer p, int playerId, String filename) {
        byte[] data;
        try {
            data = Files.readAllBytes(Storage.file(filename).toPath());
        } catch (IOException e) {
            return 0;
        }
        VideoDevice.Video v = new VideoDevice.Video(playerId);
        if (!VideoDevice.read(data, 0, data.length, v)) {
            return 0;
        }
        return VideoDevice.open(v).handle;
    }

    static int nativePlayFile(OPA_VideoPlayer p, int playerId, String fileName) {
        if (VideoDevice.get(playerId) == null) {
            return 0;
        }
        VideoDevice.play(playerId);
        return 1;
    }

    static int nativeGetVideoWidth(OPA_VideoPlayer p, int playerId) {
        VideoDevice.Video v = VideoDevice.get(playerId);
        return v == null ? -1 : v.width;
    }

    static int nativeGetVideoHeight(OPA_VideoPlayer p, int playerId) {
        VideoDevice.Video v = VideoDevice.get(playerId);
        return v == null ? -1 : v.height;
    }

    /** The source rectangle is not drawn: the frame is blank. */
    static void nativeSetLoc(OPA_VideoPlayer p, int playerId, int srcX, int srcY, int srcWidth,
                             int srcHeight, int x, int y, int width, int height) {
        VideoDevice.setLoc(playerId, x, y, width, height);
    }

    static void nativeStopPlayer(OPA_VideoPlayer p, int playerId) {
        VideoDevice.pause(playerId);
    }

    static void nativeClosePlayer(OPA_VideoPlayer p, int playerId) {
        VideoDevice.close(playerId);
    }

    static void nativePausePlayer(OPA_VideoPlayer p, int playerId) {
        VideoDevice.pause(playerId);
    }

    static int nativeResumePlay(OPA_VideoPlayer p, int playerId) {
        if (VideoDevice.get(playerId) == null) {
            return 0;
        }
        VideoDevice.resume(playerId);
        return 1;
    }

    static int nativeGetVideoColor(OPA_VideoPlayer p, int playerId) {
        return Device.VIDEO_COLOR;
    }

    static int nativeGetMediaTime(OPA_VideoPlayer p, int playerId) {
        return VideoDevice.getMediaTime(playerId);
    }

    /**
     * For a known id the level is only stored; no sound plays, and an unknown id still echoes the
     * level.
     */
    static int nativeSetLevel(OPA_VideoPlayer p, int playerId, int level) {
        VideoDevice.Video v = VideoDevice.get(playerId);
        if (v != null) {
            v.level = level;
        }
        return level;
    }

    static void nativeSetStopTime(OPA_VideoPlayer p, int playerId, int stopTime) {
        VideoDevice.setStopTime(playerId, stopTime);
    }

    static void nativeHideVideo(OPA_VideoPlayer p, int playerId) {
        VideoDevice.hide(playerId);
    }
}
