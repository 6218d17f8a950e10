/*
 * Acts as a PlayerListener that logs each event as "event data" along with the name of the thread
 * that delivered it, and lets a test block until an event of a given kind arrives. It also builds
 * test media: a MIDI clip with the Java Sound MIDI API, a silent WAV file with the sampled audio
 * API, and an MP4 by calling a static clip method found by reflection.
 */
package com.sun.mmedia;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Test helper: records a player's events ("event data" and the thread) and makes media clips. */
public class Recorder implements PlayerListener {
    /**
     * Both vectors grow in step, one entry per event, and tests read and clear them directly.
     */
    public final Vector events = new Vector();
    public final Vector threads = new Vector();

    /**
     * The call is synchronized with await, and notifyAll wakes a waiting await once the event is
     * stored.
     */
    public synchronized void playerUpdate(Player p, String event, Object data) {
        events.addElement(event + " " + data);
        threads.addElement(Thread.currentThread().getName());
        notifyAll();
    }

    /** Waits up to 5 s for an event; returns "event data". */
    public synchronized String await(String event) throws InterruptedException {
        // On every wake, await rescans all stored events and returns the first whose name is
        // followed by a space, so "stopped" never matches "stoppedAtTime".
        long end = System.currentTimeMillis() + 5000;
        for (long now; (now = System.currentTimeMillis()) < end;) {
            for (int i = 0; i < events.size(); i++) {
                if (((String) events.elementAt(i)).startsWith(event + " ")) {
                    return (String) events.elementAt(i);
                }
            }
            // wait releases the lock so playerUpdate can add events; end - now is always positive
            // here, so the wait never becomes an unbounded wait(0).
            wait(end - now);
        }
        // On timeout the test fails with the events seen so far; assertTrue throws, so the null
        // return is never reached.
        assertTrue(event + " not in " + events, false);
        return null;
    }

    /** A MIDI file of one note lasting ms (120 BPM, 500 ticks a quarter: 1 tick = 1 ms). */
    public static byte[] midi(int ms) throws Exception {
        Sequence s = new Sequence(Sequence.PPQ, 500);
        s.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 60, 100), 0));
        s.getTracks()[0].add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 60, 0), ms));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes a type 0 MIDI file, whose single track holds both notes.
        MidiSystem.write(s, 0, out);
        return out.toByteArray();
    }

    /** A silent 8 kHz WAV file lasting ms. */
    public static byte[] wav(int ms) throws Exception {
        AudioFormat f = new AudioFormat(8000, 8, 1, true, false);
        // 8000 one-byte mono samples a second make 8 bytes per millisecond, and zero bytes are
        // silence for signed 8-bit samples.
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[ms * 8]), f, ms * 8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(in, AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** An MP4 file whose movie lasts ms and whose one track is w x h (0 x 0: sound only): the video example's clip. */
    public static byte[] mp4(int w, int h, int ms) throws Exception {
        // Loads VideoMIDlet from the default package at run time and calls its static clip(w, h,
        // ms) through reflection.
        return (byte[]) Class.forName("VideoMIDlet").getMethod("clip", int.class, int.class, int.class)
            .invoke(null, w, h, ms);
    }
}
