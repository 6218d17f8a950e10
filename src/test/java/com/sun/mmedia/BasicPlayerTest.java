/*
 * Plays generated MIDI and WAV clips through Manager.createPlayer and checks the player states.
 * start realizes and prefetches on its own, end of media and a reached stop time drop back to
 * PREFETCHED, deallocate drops to REALIZED, and close leads to CLOSED. A Recorder listener
 * collects the events, and its await returns the first stored event of a kind, so tests clear its
 * list before waiting for a repeat. BasicPlayer.get finds a live player by its pID, and close
 * removes that entry.
 */
package com.sun.mmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.StopTimeControl;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

/** The Player life cycle of the audio players, with the native events arriving through the event thread. */
public class BasicPlayerTest {

    /**
     * Wraps the bytes in a stream, so only the type string picks the player.
     */
    static Player create(byte[] data, String type) throws Exception {
        return Manager.createPlayer(new ByteArrayInputStream(data), type);
    }

    @Test
    public void midiClipPlaysToItsEndAndAgain() throws Exception {
        Player p = create(Recorder.midi(300), "audio/midi");
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        // Starting from UNREALIZED realizes and prefetches without explicit calls.
        p.start();
        assertEquals(Player.STARTED, p.getState());
        assertTrue(r.await(PlayerListener.STARTED).startsWith("started "));
        assertTrue(p.getMediaTime() >= 0);
        // The 300 ms clip ends at 300000 microseconds, and the media time then stays at that end.
        assertEquals("endOfMedia 300000", r.await(PlayerListener.END_OF_MEDIA));
        // The listener was called on the thread named "events", not on the test thread.
        assertEquals("events", r.threads.lastElement());
        assertEquals(Player.PREFETCHED, p.getState());
        assertEquals(300000, p.getMediaTime());

        // Clears the list so await waits for the second end of media instead of returning the
        // first.
        r.events.removeAllElements();
        p.start();
        r.await(PlayerListener.END_OF_MEDIA);
        // pID is the key BasicPlayer.get looks up; after close the same key must give null.
        int pID = ((BasicPlayer) p).pID;
        assertSame(p, BasicPlayer.get(pID));
        p.close();
        assertEquals("closed null", r.events.lastElement());
        assertEquals(Player.CLOSED, p.getState());
        assertNull(BasicPlayer.get(pID));
    }

    @Test
    public void stopTimeSetBeforeAndWhileStarted() throws Exception {
        Player p = create(Recorder.wav(2000), "audio/x-wav");
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        p.realize();
        StopTimeControl stc = (StopTimeControl) p.getControl("StopTimeControl");
        // The player object itself serves as its StopTimeControl.
        assertSame(p, stc);
        stc.setStopTime(100000);
        p.start();
        assertEquals("stoppedAtTime 100000", r.await(PlayerListener.STOPPED_AT_TIME));
        assertEquals(Player.PREFETCHED, p.getState());
        // A stop time, once reached, is reset, so the next start plays on without it.
        assertEquals(StopTimeControl.RESET, stc.getStopTime());

        r.events.removeAllElements();
        p.start();
        // While started, one stop time may be set, but setting another before the first is reached
        // throws IllegalStateException.
        stc.setStopTime(500000);
        try {
            stc.setStopTime(600000);
            fail("a second stop time while started");
        } catch (IllegalStateException e) {
        }
        assertEquals("stoppedAtTime 500000", r.await(PlayerListener.STOPPED_AT_TIME));

        p.start();
        p.stop();
        assertEquals(Player.PREFETCHED, p.getState());
        assertTrue(r.await(PlayerListener.STOPPED).startsWith("stopped "));
        // deallocate from PREFETCHED returns the player to REALIZED, and the media time then reads
        // -1.
        p.deallocate();
        assertEquals(Player.REALIZED, p.getState());
        assertEquals(-1, p.getMediaTime());
    }

    @Test
    public void badSoundDataIsAnError() throws Exception {
        Player p = create("not a midi file".getBytes(), "audio/midi");
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        p.start();
        // Text instead of MIDI does not make start throw; the failure arrives as an ERROR event
        // carrying this message.
        assertEquals("error Error in Sound Data", r.await(PlayerListener.ERROR));
    }

    @Test
    public void stateRulesAndControls() throws Exception {
        // The type audio/x-midi is accepted, and after realize it is reported as audio/midi.
        Player p = create(Recorder.midi(10), "audio/x-midi");
        // Content type and controls need a realized player; asking earlier throws
        // IllegalStateException.
        try {
            p.getContentType();
            fail("content type while unrealized");
        } catch (IllegalStateException e) {
        }
        try {
            p.getControl("VolumeControl");
            fail("control while unrealized");
        } catch (IllegalStateException e) {
        }
        p.realize();
        assertEquals("audio/midi", p.getContentType());
        // A control is found by its short or its full interface name, giving the same object; a
        // MIDI player has no ToneControl.
        assertSame(p.getControl("VolumeControl"),
                   p.getControl("javax.microedition.media.control.VolumeControl"));
        assertNull(p.getControl("ToneControl"));
        // A MIDI clip's duration is unknown (-1), and seeking throws MediaException.
        assertEquals(-1, p.getDuration());
        try {
            p.setMediaTime(0);
            fail("seek");
        } catch (MediaException e) {
        }
        p.close();
        // A second close does nothing, but start after close throws IllegalStateException.
        p.close();
        try {
            p.start();
            fail("start after close");
        } catch (IllegalStateException e) {
        }

        // A stream whose read always fails makes realize throw a MediaException carrying the
        // IOException's message, and the player stays UNREALIZED.
        p = Manager.createPlayer(new InputStream() {
            public int read() throws IOException {
                throw new IOException("broken stream");
            }
        }, "audio/midi");
        try {
            p.realize();
            fail("realize of an unreadable stream");
        } catch (MediaException e) {
            assertEquals("broken stream", e.getMessage());
        }
        assertEquals(Player.UNREALIZED, p.getState());
    }

    @Test
    public void volumeControlLevelsMuteAndEvents() throws Exception {
        Player p = create(Recorder.midi(10), "mid");
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        p.realize();
        VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
        // Levels are clamped to 0..100, so 150 gives 100 and -5 gives 0. Setting the level the
        // player already has sends no event, so only the changes to 30 and to 0 count.
        assertEquals(100, vc.setLevel(150));
        assertEquals(0, r.events.size());
        assertEquals(30, vc.setLevel(30));
        assertEquals(0, vc.setLevel(-5));
        assertEquals(2, r.events.size());
        assertEquals("volumeChanged " + vc, r.events.lastElement());
        vc.setLevel(40);
        vc.setMute(true);
        vc.setMute(true);
        assertTrue(vc.isMuted());
        // While muted, setLevel keeps the level and returns 40 with no event. The five events are
        // the changes to 30, 0 and 40, the mute and the unmute; the repeated mute adds none.
        assertEquals(40, vc.setLevel(80));
        vc.setMute(false);
        assertEquals(40, vc.getLevel());
        assertEquals(5, r.events.size());
    }
}
