package com.sun.mmedia;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

import org.junit.Test;

/** A video control on a canvas or as an item of a form. */
public class VidCtrlTest {

    static VideoControl control(int w, int h) throws Exception {
        Player p = Manager.createPlayer(new ByteArrayInputStream(Recorder.mp4(w, h, 5000)), "3gp");
        p.realize();
        return (VideoControl) p.getControl("VideoControl");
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
        default: vc.getSnapshot(null);
        }
    }

    @Test
    public void displayModeIsSetOnceAndFirst() throws Exception {
        VideoControl vc = control(40, 30);
        for (int i = 0; i < 7; i++) {
            try {
                call(vc, i);
                fail("call " + i + " before initDisplayMode");
            } catch (IllegalStateException e) {
            }
        }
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
        Object item = vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, "javax.microedition.lcdui.Item");
        try {
            vc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
            fail("second initDisplayMode");
        } catch (IllegalStateException e) {
        }
        assertSame(MMItem.class, item.getClass());
        try {
            vc.setDisplaySize(0, 10);
            fail("empty size");
        } catch (IllegalArgumentException e) {
        }
    }
}
