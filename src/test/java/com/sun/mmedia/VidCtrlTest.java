/*
 * Realizes generated 3gp clips, places their VideoControl directly on a white canvas or as an Item
 * on a form, and reads screen pixels where the device paints the video area in Device.VIDEO_COLOR.
 * Screen rows are shifted down by the title height T. It also checks that keys on the canvas drive
 * play, volume and size, and that a display mode must be set, once, before the display methods
 * work. The Display belongs to a CameraCapturePlayerTest.Quits MIDlet, and each test instance has
 * its own canvas.
 */
package com.sun.mmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sonyericsson.mmedia.CameraCapturePlayerTest;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

import device.Device;
import device.Screen;

/** A video control on a canvas or as an item of a form. */
public class VidCtrlTest {

    /**
     * Rows of the canvas start this many pixels down the screen, below the title.
     */
    static final int T = Device.TITLE_HEIGHT;

    /**
     * Paints the whole canvas white, so any pixel outside the video reads 0xFFFFFF.
     */
    static class White extends Canvas {
        protected void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Each clip lasts 5000 ms, so it is still playing while a test runs. The listener is added
     * before realize so the first size event is recorded.
     */
    static Player player(int w, int h, Recorder r) throws Exception {
        Player p = Manager.createPlayer(new ByteArrayInputStream(Recorder.mp4(w, h, 5000)), "3gp");
        p.addPlayerListener(r);
        p.realize();
        return p;
    }

    static VideoControl control(int w, int h) throws Exception {
        return (VideoControl) player(w, h, new Recorder()).getControl("VideoControl");
    }

    final Display display = Display.getDisplay(new CameraCapturePlayerTest.Quits());
    final Canvas canvas = new White();

    /** Shows the player's video directly on a white canvas. */
    VideoControl onCanvas(Player p) throws Exception {
        VideoControl vc = (VideoControl) p.getControl("VideoControl");
        display.setCurrent(canvas);
        // With USE_DIRECT_VIDEO the control returns itself. setVisible and serviceRepaints make
        // sure the canvas and the video are drawn before the pixels are read.
        assertSame(vc, vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas));
        vc.setVisible(true);
        canvas.serviceRepaints();
        return vc;
    }

    /**
     * Masks off the alpha byte so pixels compare with plain RGB values.
     */
    static int screen(int x, int y) {
        return Screen.surface.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void directVideoIsPlacedOnTheCanvas() throws Exception {
        Recorder r = new Recorder();
        Player p = player(40, 30, r);
        VideoControl vc = onCanvas(p);
        // At x = -20 the 40 x 30 video covers columns 0..19 and rows 10..39 under the title, and
        // column 20 is white.
        vc.setDisplayLocation(-20, 10);
        canvas.repaint();
        canvas.serviceRepaints();
        assertEquals(Device.VIDEO_COLOR, screen(0, 10 + T));
        assertEquals(Device.VIDEO_COLOR, screen(19, 39 + T));
        assertEquals(0xFFFFFF, screen(20, 10 + T));

        p.start();
        r.events.removeAllElements();
        // Resizing to 80 x 60 while playing fires SIZE_CHANGED and keeps the location, so the
        // video now spans columns 0..59 and rows 10..69.
        vc.setDisplaySize(80, 60);
        assertEquals("sizeChanged " + vc, r.await(PlayerListener.SIZE_CHANGED));
        assertEquals(80, vc.getDisplayWidth());
        assertEquals(-20, vc.getDisplayX());
        assertEquals(Device.VIDEO_COLOR, screen(59, 69 + T));
        assertEquals(0xFFFFFF, screen(60, 10 + T));

        // Once another displayable is current, the pixel that showed video reads white again.
        display.setCurrent(new Form("Away"));
        assertEquals(0xFFFFFF, screen(59, 69 + T));
        p.close();
    }

    @Test
    public void itemShowsTheVideoAreaOnAForm() throws Exception {
        VideoControl vc = control(40, 30);
        // USE_GUI_PRIMITIVE with a null container returns an Item that a form can append.
        Item item = (Item) vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
        vc.setDisplaySize(60, 45);
        Form form = new Form("Item");
        form.append(item);
        display.setCurrent(form);
        int top = T + Device.FONT_HEIGHT;  // under the item's label
        // The 60 x 45 area begins at column 2 under the label, so columns 2..61 and rows
        // top..top+44 are video, while the next column and the next row are not.
        assertEquals(Device.VIDEO_COLOR, screen(2, top));
        assertEquals(Device.VIDEO_COLOR, screen(2 + 59, top + 44));
        assertTrue(screen(2 + 60, top + 10) != Device.VIDEO_COLOR);
        assertTrue(screen(2, top + 45) != Device.VIDEO_COLOR);
    }

    @Test
    public void canvasKeysWorkTheVideosKeypad() throws Exception {
        Recorder r = new Recorder();
        Player p = player(40, 30, r);
        VideoControl vc = onCanvas(p);
        VolumeControl vol = (VolumeControl) p.getControl("VolumeControl");
        // Each key is paired with the event it must cause, and the list is cleared before each
        // press so await sees only that press's event.
        int[] keys = {Canvas.KEY_2, Canvas.KEY_STAR, Canvas.KEY_STAR, Canvas.KEY_POUND, Canvas.KEY_0,
                      Canvas.KEY_8, Canvas.KEY_2};
        String[] events = {"started", "volumeChanged", "volumeChanged", "volumeChanged",
                           "volumeChanged", "sizeChanged", "stopped"};
        for (int i = 0; i < keys.length; i++) {
            r.events.removeAllElements();
            Screen.press(keys[i]);
            r.await(events[i]);
        }
        // Key 2 both started and stopped the player, key 8 fitted the video to the screen, and the
        // star, pound and 0 presses left the volume at 90 and muted.
        assertEquals(90, vol.getLevel());
        assertTrue(vol.isMuted());
        assertEquals(Device.SCREEN_WIDTH, vc.getDisplayWidth());
        assertEquals(Device.SCREEN_HEIGHT, vc.getDisplayHeight());
        assertEquals(Player.PREFETCHED, p.getState());
        p.close();
    }

    /** Calls one of the control's seven methods that need a display mode, by number. */
    static void call(VideoControl vc, int i) throws Exception {
        switch (i) {
        case 0: vc.setDisplayLocation(0, 0); break;
        case 1: vc.setVisible(true); break;
        case 2: vc.setDisplaySize(10, 10); break;
        case 3: vc.setDisplayFullScreen(true); break;
        case 4: vc.getDisplayWidth(); break;
        case 5: vc.getDisplayHeight(); break;
        // Any other number, such as 6, calls getSnapshot.
        default: vc.getSnapshot(null);
        }
    }

    @Test
    public void displayModeIsSetOnceAndFirst() throws Exception {
        VideoControl vc = control(40, 30);
        // All seven methods throw IllegalStateException before initDisplayMode.
        for (int i = 0; i < 7; i++) {
            try {
                call(vc, i);
                fail("call " + i + " before initDisplayMode");
            } catch (IllegalStateException e) {
            }
        }
        // Each of these must be refused with IllegalArgumentException: mode 7, direct video with
        // no canvas, the Form class name in GUI mode, and a plain Object as the container.
        Object[][] bad = {{new Integer(7), null}, {new Integer(VideoControl.USE_DIRECT_VIDEO), null},
                          {new Integer(VideoControl.USE_GUI_PRIMITIVE), "javax.microedition.lcdui.Form"},
                          {new Integer(VideoControl.USE_GUI_PRIMITIVE), new Object()}};
        for (int i = 0; i < bad.length; i++) {
            try {
                vc.initDisplayMode(((Integer) bad[i][0]).intValue(), bad[i][1]);
                fail("bad mode or container " + i);
            } catch (IllegalArgumentException e) {
            }
        }
        // The Item class name is accepted like null and yields an MMItem, and a second
        // initDisplayMode then throws IllegalStateException even with valid arguments.
        Object item = vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, "javax.microedition.lcdui.Item");
        try {
            vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
            fail("second initDisplayMode");
        } catch (IllegalStateException e) {
        }
        assertSame(MMItem.class, item.getClass());
        try {
            // A zero width is refused with IllegalArgumentException.
            vc.setDisplaySize(0, 10);
            fail("empty size");
        } catch (IllegalArgumentException e) {
        }
    }
}
