/*
 * Builds MP4 clips with Recorder.mp4 and plays them through Manager.createPlayer, checking that
 * the type string picks the player class and that realize reports the source size with a
 * SIZE_CHANGED event. It also checks that one object serves as both VideoControl and GUIControl,
 * and that the media clock pauses on stop and resumes on start. A Recorder listener collects the
 * events, and its await returns the first stored event of the asked kind. The tests therefore
 * clear the list before waiting on a second event of a kind already seen.
 */
package com.sonyericsson.mmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.mmedia.Recorder;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.StopTimeControl;
import javax.microedition.media.control.VideoControl;

import org.junit.Test;

/** The video players' life cycle and controls; the device decodes nothing but keeps the time. */
public class VideoPlayerTest {

    /**
     * Wraps the generated bytes in a stream, so only the type string decides the player class, as
     * "mp4" and "3gp" show below.
     */
    static Player video(String type, int w, int h, int ms) throws Exception {
        return Manager.createPlayer(new ByteArrayInputStream(Recorder.mp4(w, h, ms)), type);
    }

    /**
     * Reads the number after the first space of a recorded event; for example "stopped 60123"
     * gives 60123, a media time in microseconds.
     */
    static long time(String event) {
        return Long.parseLong(event.substring(event.indexOf(' ') + 1));
    }

    @Test
    public void videoReportsItsSizePausesResumesAndEnds() throws Exception {
        assertEquals(MPEG4VideoPlayer.class, video("mp4", 8, 8, 10).getClass());
        Player p = video("3gp", 96, 72, 400);
        assertEquals(H263VideoPlayer.class, p.getClass());
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        p.realize();
        assertEquals("video/h263-2000", p.getContentType());
        VideoControl vc = (VideoControl) p.getControl("VideoControl");
        assertEquals("sizeChanged " + vc, r.await(PlayerListener.SIZE_CHANGED));
        assertSame(vc, p.getControl("GUIControl"));
        assertEquals(96, vc.getSourceWidth());
        assertEquals(72, vc.getSourceHeight());

        p.start();
        Thread.sleep(60);
        p.stop();
        long paused = time(r.await(PlayerListener.STOPPED));
        // After 60 ms of play the paused media time must be at least 50000 microseconds; the lower
        // bound leaves 10 ms of slack for timer coarseness.
        assertTrue(paused >= 50000);
        // Clears the list so await returns the new STARTED event, whose time must not be below the
        // paused time, showing playback resumes rather than restarts.
        r.events.removeAllElements();
        p.start();
        assertTrue(time(r.await(PlayerListener.STARTED)) >= paused);
        // The 400 ms clip ends at 400000 microseconds, and the finished player falls back to
        // PREFETCHED.
        assertEquals("endOfMedia 400000", r.await(PlayerListener.END_OF_MEDIA));
        assertEquals(Player.PREFETCHED, p.getState());
        p.close();
        // close sends a final event with null data.
        assertEquals("closed null", r.events.lastElement());
    }

    @Test
    public void stopTimeStopsTheVideo() throws Exception {
        Player p = video("video/mp4v-es", 96, 72, 2000);
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        p.realize();
        ((StopTimeControl) p.getControl("StopTimeControl")).setStopTime(100000);
        p.start();
        // The 100000 microsecond stop time comes long before the 2000 ms clip ends, and
        // getMediaTime then reads exactly that stop time.
        assertEquals("stoppedAtTime 100000", r.await(PlayerListener.STOPPED_AT_TIME));
        assertEquals(Player.PREFETCHED, p.getState());
        assertEquals(100000, p.getMediaTime());
        p.close();
    }

    @Test
    public void badDataSoundOnlyAndSeekingAreRefused() throws Exception {
        // Forty zero bytes are not an MP4 clip, so realize throws and the player stays UNREALIZED.
        Player p = Manager.createPlayer(new ByteArrayInputStream(new byte[40]), "video/h263-2000");
        try {
            p.realize();
            fail("realize of data that is no video");
        } catch (MediaException e) {
            assertEquals("OPA_VideoPlayer realize failed!", e.getMessage());
        }
        assertEquals(Player.UNREALIZED, p.getState());

        // A 0 x 0 clip has sound only, so it realizes without a VideoControl, with unknown
        // duration, and refuses to seek with MediaException.
        p = video("3gp", 0, 0, 100);
        p.realize();
        assertNull(p.getControl("VideoControl"));
        assertEquals(Player.TIME_UNKNOWN, p.getDuration());
        try {
            p.setMediaTime(0);
            fail("seek");
        } catch (MediaException e) {
        }
    }
}
