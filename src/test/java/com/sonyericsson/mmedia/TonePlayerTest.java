/*
 * Feeds tone sequences to the tone player and reads back the MIDI file it writes to temporary
 * storage, parsed with javax.sound.midi. The tests check the file's resolution, tick length and
 * duration, and its note-on events with their velocities. They also check that playback ends with
 * END_OF_MEDIA and drops back to PREFETCHED, and that each malformed sequence fails with its own
 * numbered error code. Finally, single tones through Manager.playTone must be range-checked and
 * have their volume clamped.
 */
package com.sonyericsson.mmedia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.security.SecurityToken;
import com.sun.mmedia.Recorder;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.Test;

/** Tone sequences: checked, turned into a MIDI file with its duration, and played. */
public class TonePlayerTest {
    /**
     * Short names for the sequence codes, so the sequences below read as compact byte tables.
     */
    static final byte V = ToneControl.VERSION, T = ToneControl.TEMPO, R = ToneControl.RESOLUTION,
        BS = ToneControl.BLOCK_START, BE = ToneControl.BLOCK_END, PB = ToneControl.PLAY_BLOCK,
        SV = ToneControl.SET_VOLUME, RP = ToneControl.REPEAT, S = ToneControl.SILENCE;

    static TonePlayer tonePlayer() throws Exception {
        // Left realized rather than prefetched, because setSequence is refused once the player is
        // prefetched.
        Player p = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
        p.realize();
        return (TonePlayer) p;
    }

    /** The MIDI file the player wrote. */
    static Sequence midiFile(TonePlayer p) throws Exception {
        // The file sits in the player's storage under tempStorageFileName, so it is copied into a
        // byte array through RandomAccessStream before parsing.
        RandomAccessStream s = new RandomAccessStream(new SecurityToken(null));
        s.connect(p.tempStorageFileName, Connector.READ);
        byte[] b = new byte[s.getSizeOf()];
        s.readBytes(b, 0, b.length);
        s.disconnect();
        return MidiSystem.getSequence(new ByteArrayInputStream(b));
    }

    /** {note, velocity} of each sounding note-on. */
    static Vector notes(Sequence s) {
        Vector v = new Vector();
        // Notes are read from the second track only.
        Track t = s.getTracks()[1];
        for (int i = 0; i < t.size(); i++) {
            MidiEvent e = t.get(i);
            if (e.getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) e.getMessage();
                // Under the MIDI standard a note-on with velocity 0 acts as a note-off, so only
                // sounding notes are collected, each as note/velocity.
                if (m.getCommand() == ShortMessage.NOTE_ON && m.getData2() > 0) {
                    v.addElement(m.getData1() + "/" + m.getData2());
                }
            }
        }
        return v;
    }

    @Test
    public void sequenceBecomesAMidiFileWithItsDuration() throws Exception {
        TonePlayer p = tonePlayer();
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        ToneControl tc = (ToneControl) p.getControl("ToneControl");
        // Units: the block is 8 + 8 = 16 and is played twice for 32; REPEAT 3 of note 64 for 4
        // adds 12; the silence adds 4; note 67 adds 8; 56 in all. With 32 units per whole note and
        // 32 ticks per quarter, one unit is 4 ticks, so 224 ticks are 7 quarters, which at 60 BPM
        // is 7000000 microseconds.
        tc.setSequence(new byte[] {V, 1, T, 15, R, 32,   // 60 BPM, 32 units a whole note
            BS, 0, 60, 8, 62, 8, BE, 0,                   // a block of 16 units, played twice
            PB, 0, PB, 0, RP, 3, 64, 4, SV, 50, S, 4, 67, 8});
        // 56 units = 224 ticks at 32 a quarter, one quarter a second
        assertEquals(7000000, p.getDuration());
        // Listeners are told the same duration after the sequence is set.
        assertEquals("durationUpdated 7000000", r.await(PlayerListener.DURATION_UPDATED));
        Sequence s = midiFile(p);
        assertEquals(32, s.getResolution());
        assertEquals(224, s.getTickLength());
        assertEquals(7000000, s.getMicrosecondLength());
        // The repeated 64 appears once, as one longer note, and the silence adds no note.
        // SET_VOLUME 50 turns velocity 127 into 63, that is 127 * 50 / 100 rounded down.
        assertEquals("[60/127, 62/127, 60/127, 62/127, 64/127, 67/63]", notes(s).toString());
    }

    @Test
    public void defaultVolumeIsTheFullVelocityOfSetVolume100() throws Exception {
        TonePlayer p = tonePlayer();
        p.setSequence(new byte[] {V, 1, 60, 8});
        Vector plain = notes(midiFile(p));
        p.setSequence(new byte[] {V, 1, SV, 100, 60, 8});
        // Both files must give equal note/velocity lists, velocities included.
        assertEquals(notes(midiFile(p)), plain);
    }

    @Test
    public void sequencePlaysToItsEnd() throws Exception {
        Player p = Manager.createPlayer(new ByteArrayInputStream(new byte[] {V, 1, 60, 8}),
                                        "audio/x-tone-seq");
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        p.start();
        // One note of 8 units under the default tempo and resolution ends at 250000 microseconds,
        // the event's data.
        assertEquals("endOfMedia 250000", r.await(PlayerListener.END_OF_MEDIA));
        // At the end the player falls back to PREFETCHED, where a new sequence is refused.
        assertEquals(Player.PREFETCHED, p.getState());
        try {
            ((ToneControl) p.getControl("ToneControl")).setSequence(new byte[] {V, 1, 60, 8});
            fail("sequence set while prefetched");
        } catch (IllegalStateException e) {
        }
    }

    @Test
    public void badSequencesGiveTheirErrorCodes() throws Exception {
        // Each row breaks one rule, and its trailing comment gives the expected code. codes holds
        // one code per row in the same order, 14 of each.
        byte[][] bad = {
            {V, 1, BE, 0}, {V, 1, BS, 0, 60, 8},                        // 1: end without start, open block
            {V, 1, PB, 3},                                        // 2: block not defined
            {V, 1, BS, 0, BS, 1, 60, 8, BE, 1, BE, 0},            // 3: nested block
            {V, 1, -10, 8}, {V, 1, 60, 0},                        // 4: bad event, no duration
            {V, 1, T, 4, 60, 8},                                  // 5: tempo
            {V, 2, 60, 8},                                        // 6: version
            {V, 1, BS, -1, 60, 8, BE, -1},                        // 7: block id
            {V, 1, R, 0, 60, 8},                                  // 8: resolution
            {V, 1, RP, 1, 60, 8},                                 // 9: repeat count
            {V, 1, SV, 101, 60, 8},                               // 10: volume
            {V, 1, RP, 2, SV, 50},                                // 11: repeat of no note
            {V, 1, 60, 8, T, 30},                                 // 12: tempo in the body
        };
        int[] codes = {1, 1, 2, 3, 4, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        TonePlayer p = tonePlayer();
        for (int i = 0; i < bad.length; i++) {
            try {
                p.setSequence(bad[i]);
                fail("sequence " + i);
            } catch (IllegalArgumentException e) {
                // Only the message tells the rules apart, so it is compared in full.
                assertEquals("sequence " + i, "bad tone param: err code " + codes[i], e.getMessage());
            }
        }
        // A sequence cut off mid-event and a null sequence are refused too, but their messages are
        // not checked.
        for (byte[] b : new byte[][] {{V, 1, 60}, null}) {
            try {
                p.setSequence(b);
                fail("truncated or null sequence");
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Test
    public void singleTones() throws Exception {
        // Note 128, note -1 and a zero duration are each refused.
        for (int[] a : new int[][] {{128, 100}, {-1, 100}, {60, 0}}) {
            try {
                Manager.playTone(a[0], a[1], 50);
                fail("tone " + a[0] + " for " + a[1]);
            } catch (IllegalArgumentException e) {
            }
        }
        Manager.playTone(69, 200, 150);
        // The native hook records note, duration and volume; the volume of 150 arrives clamped to
        // 100.
        assertArrayEquals(new int[] {69, 200, 100}, TonePlayerNatives.tone);
        TonePlayer.stopTone();
        // stopTone clears the recorded tone.
        assertTrue(TonePlayerNatives.tone == null);
    }
}
