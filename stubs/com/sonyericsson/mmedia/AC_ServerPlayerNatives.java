/** Device stand-in: natives of AC_ServerPlayer. */
package com.sonyericsson.mmedia;

class AC_ServerPlayerNatives {
    static void nativePlayFile(int pID, String filename, int audioType,
                               int volume, int stopTime) {
        AudioServer.play(pID, filename, audioType, volume, stopTime);
    }

    static void nativeStopPlay(int pID) {
        AudioServer.stop(pID);
    }

    static int nativeGetMediaTime(int pID) {
        return AudioServer.getMediaTime(pID);
    }

    static int nativeSetLevel(int pID, int level) {
        return AudioServer.setLevel(pID, level);
    }

    static void nativeSetStopTime(int pID, int millisec) {
        AudioServer.setStopTime(pID, millisec);
    }
}
