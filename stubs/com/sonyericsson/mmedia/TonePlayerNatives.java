/** Device stand-in: natives of TonePlayer. */
package com.sonyericsson.mmedia;

class TonePlayerNatives {
    /** The single tone sounding now: {note, ms, volume}, or null. */
    static int[] tone;

    static void nativePlayFile(int playerID, String filename, int audioType,
                               int volume, int stopTime) {
        AudioServer.play(playerID, filename, audioType, volume, stopTime);
    }

    static synchronized void nativeWriteMidiEvent(int note, int duration,
                                                  int volume) {
        tone = new int[] {note, duration, volume};
    }

    /** The synthesizer plays nothing, so it is always free. */
    static boolean nativeIsMidiSynthFree() {
        return true;
    }

    static synchronized void nativeStopTone() {
        tone = null;
    }
}
