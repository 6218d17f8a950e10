/** Device stand-in: the audio server that plays the players' temp files. */
package com.sonyericsson.mmedia;

import device.EventQueue;
import device.Storage;

import java.io.File;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Plays no sound: per player id it keeps the level, the stop time and a
 * clock of the media time, and posts the JSR events {5, code, pID, ms}:
 * end of media (1) after the length javax.sound reads for MIDI and WAV
 * files (at once for other types), error in sound data (2) for a MIDI or
 * WAV file it cannot read, stopped at time (3) at the stop time.
 */
class AudioServer {
    static final int END_OF_MEDIA = 1;
    static final int ERROR_IN_SOUND_DATA = 2;
    static final int STOPPED_AT_TIME = 3;

    /** One player's playback; times in ms. */
    static class Playback {
        int level = 100;
        int stopTime = -1;
        int length;
        /** The media time while stopped; the clock's start offset while playing. */
        int position = -1;
        long startedAt;
        boolean playing;
        TimerTask next;
    }

    private static final Hashtable players = new Hashtable();
    private static final Timer timer = new Timer("audio server", true);

    static synchronized Playback get(int pID) {
        Playback p = (Playback) players.get(new Integer(pID));
        if (p == null) {
            p = new Playback();
            players.put(new Integer(pID), p);
        }
        return p;
    }

    /** Plays a file from its start. */
    static synchronized void play(int pID, String name, int audioType,
                                  int volume, int stopTime) {
        Playback p = get(pID);
        cancel(p);
        p.level = volume;
        p.stopTime = stopTime;
        p.length = length(Storage.file(name), audioType);
        if (p.length < 0) {
            p.playing = false;
            p.position = 0;
            EventQueue.post(new int[] {EventQueue.JSR, ERROR_IN_SOUND_DATA, pID, 0});
            return;
        }
        p.position = 0;
        p.startedAt = System.currentTimeMillis();
        p.playing = true;
        schedule(pID, p);
    }

    static synchronized void stop(int pID) {
        Playback p = get(pID);
        p.position = mediaTime(p);
        p.playing = false;
        cancel(p);
    }

    static synchronized int getMediaTime(int pID) {
        return mediaTime(get(pID));
    }

    static synchronized int setLevel(int pID, int level) {
        get(pID).level = level;
        return level;
    }

    static synchronized void setStopTime(int pID, int ms) {
        Playback p = get(pID);
        p.stopTime = ms;
        if (p.playing) {
            cancel(p);
            schedule(pID, p);
        }
    }

    private static int mediaTime(Playback p) {
        if (!p.playing) {
            return p.position;
        }
        long t = p.position + System.currentTimeMillis() - p.startedAt;
        return (int) Math.min(t, p.length);
    }

    /** Posts the next event: at the stop time if it comes first, else at the end. */
    private static void schedule(final int pID, final Playback p) {
        final boolean stops = p.stopTime >= 0 && p.stopTime < p.length;
        final int at = stops ? Math.max(p.stopTime, mediaTime(p)) : p.length;
        p.next = new TimerTask() {
            public void run() {
                synchronized (AudioServer.class) {
                    if (p.next != this) {
                        return;
                    }
                    p.next = null;
                    p.playing = false;
                    p.position = at;
                    if (stops) {
                        p.stopTime = -1;
                    }
                }
                EventQueue.post(new int[] {EventQueue.JSR,
                        stops ? STOPPED_AT_TIME : END_OF_MEDIA, pID, at});
            }
        };
        timer.schedule(p.next, Math.max(0, at - mediaTime(p)));
    }

    private static void cancel(Playback p) {
        if (p.next != null) {
            p.next.cancel();
            p.next = null;
        }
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
