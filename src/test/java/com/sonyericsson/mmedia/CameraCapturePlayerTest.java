package com.sonyericsson.mmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.midp.midlet.MIDletSuite;
import com.sun.midp.midlet.Scheduler;
import com.sun.mmedia.Recorder;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import device.Device;

/** The camera: viewfinder and snapshots, which need a MIDlet with the permission. */
public class CameraCapturePlayerTest {

    /** A MIDlet that ends at once. */
    public static class Quits extends MIDlet {
        protected void startApp() {
            // Ends straight away; for the tests only the suite it was scheduled with matters.
            notifyDestroyed();
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** Runs a MIDlet of the suite (null: none), which stays the scheduler's suite. */
    static void suite(MIDletSuite s) throws Exception {
        Scheduler.getScheduler().schedule(s, Quits.class.getName());
    }

    static class Suite implements MIDletSuite {
        boolean granted;

        Suite(boolean granted) {
            this.granted = granted;
        }

        public void checkForPermission(int permission, String resource) {
            // Only a granted suite passes, and only for permission 15; every other check throws
            // SecurityException.
            if (!granted || permission != 15) {
                throw new SecurityException("no permission " + permission);
            }
        }
    }

    @Test
    public void viewfinderTakesJpegSnapshots() throws Exception {
        suite(new Suite(true));
        Player p = Manager.createPlayer("capture://video");
        // The capture locator must produce the camera player class itself.
        assertEquals(CameraCapturePlayer.class, p.getClass());
        Recorder r = new Recorder();
        p.addPlayerListener(r);
        p.realize();
        assertEquals("image/jpeg", p.getContentType());
        VideoControl vc = (VideoControl) p.getControl("VideoControl");
        // By now a SIZE_CHANGED event has arrived whose data is the VideoControl, so the recorded
        // text ends with the control's toString.
        assertEquals("sizeChanged " + vc, r.await(PlayerListener.SIZE_CHANGED));
        vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
        // Clearing the recorded events makes the next await match a new SIZE_CHANGED rather than
        // the one already recorded.
        r.events.removeAllElements();
        vc.setDisplaySize(88, 91);
        assertEquals("sizeChanged " + vc, r.await(PlayerListener.SIZE_CHANGED));

        // A null type gives JPEG. Taking the snapshot starts the player, and the picture has the
        // camera's size, not the 88x91 display size.
        byte[] jpeg = vc.getSnapshot(null);
        assertEquals(Player.STARTED, p.getState());
        Image shot = Image.createImage(jpeg, 0, jpeg.length);
        assertEquals(Device.CAMERA_WIDTH, shot.getWidth());
        assertEquals(Device.CAMERA_HEIGHT, shot.getHeight());
        p.stop();
        // After stop, a new snapshot starts the player again, and the type "JPEG" gives the same
        // length as the default.
        assertEquals(jpeg.length, vc.getSnapshot("JPEG").length);
        assertEquals(Player.STARTED, p.getState());
        p.close();
    }

    @Test
    public void snapshotsNeedAMIDletThePermissionAndJpeg() throws Exception {
        Player p = Manager.createPlayer("capture://video");
        p.realize();
        VideoControl vc = (VideoControl) p.getControl("VideoControl");
        vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
        // With no suite running, a snapshot throws IllegalStateException.
        suite(null);
        try {
            vc.getSnapshot(null);
            fail("outside a MIDlet");
        } catch (IllegalStateException e) {
        }
        suite(new Suite(false));
        try {
            // The image type is checked before the permission, so png gives MediaException even
            // though this suite denies everything.
            vc.getSnapshot("png");
            fail("png");
        } catch (MediaException e) {
        }
        try {
            vc.getSnapshot(null);
            fail("no permission");
        } catch (SecurityException e) {
        }
        p.close();

        suite(new Suite(true));
        // A snapshot of an ordinary video player is a MediaException, even with the permission
        // granted.
        p = VideoPlayerTest.video("3gp", 8, 8, 100);
        p.realize();
        vc = (VideoControl) p.getControl("VideoControl");
        vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
        try {
            vc.getSnapshot(null);
            fail("snapshot of a video");
        } catch (MediaException e) {
        }
    }
}
