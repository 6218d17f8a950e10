/** Device stand-in: the audio server that plays the players' temp files. */
package com.sonyericsson.mmedia;

import device.EventQueue;
import device.Storage;

import java.io.File;
import java.util.Hashtable;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Plays no sound: per player id it keeps a Playback, whose length is the one
 * javax.sound reads for MIDI and WAV files (0 for other types: the end comes
 * at once), and posts error in sound data ({5, 2, pID, 0}) for a MIDI or WAV
 * file it cannot read.
 */
class AudioServer {
    static final int ERROR_IN_SOUND_DATA = 2;

    private static final Hashtable players = new Hashtable();

    static synchronized Playback get(int pID) {
        Playback p = (Playback) players.get(new Integer(pID));
        if (p == null) {
            p = new Playback(pID, AudioServer.class);
            players.put(new Integer(pID), p);
        }
        return p;
    }

    /** Plays a file from its start. */
    static synchronized void play(int pID, String name, int audioType,
                                  int volume, int stopTime) {
        Playback p = get(pID);
        p.cancel();
        p.level = volume;
        p.stopTime = stopTime;
        p.length = length(Storage.file(name), audioType);
        p.position = 0;
        if (p.length < 0) {
            p.playing = false;
            EventQueue.post(new int[] {EventQueue.JSR, ERROR_IN_SOUND_DATA, pID, 0});
            return;
        }
        p.start();
    }

    static synchronized void stop(int pID) {
        get(pID).stop();
    }

    static synchronized int getMediaTime(int pID) {
        return get(pID).mediaTime();
    }

    static synchronized int setLevel(int pID, int level) {
        get(pID).level = level;
        return level;
    }

    static synchronized void setStopTime(int pID, int ms) {
        get(pID).setStopTime(ms);
    }

    /** The length in ms; 0 for types it does not read, -1 for a bad file. */
    private static int length(File f, int audioType) {
        try {
            if (audioType == AC_ServerPlayer.AUDIO_TYPE_MIDI) {
                return (int) (MidiSystem.getSequence(f).getMicrosecondLength() / 1000);
            }
            if (audioType == AC_ServerPlayer.AUDIO_TYPE_WAVE) {
                AudioFileFormat ff = AudioSystem.getAudioFileFormat(f);
                return (int) (ff.getFrameLength() * 1000L
                              / (long) ff.getFormat().getFrameRate());
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
