/*
 * Checks the full-screen canvas on the emulated device. Painted green, it must cover the screen
 * surface and refuse commands and listeners. Its extra key codes must map to game actions and
 * names. DeviceControl must switch the backlight, flashing and vibration that Lights reports, and
 * refuse arguments out of range.
 */
package com.nokia.mid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import device.Device;
import device.Lights;
import device.Surfaces;

public class FullCanvasTest {
    /**
     * An empty MIDlet, created only to have an application to hand to Display.getDisplay.
     */
    static class App extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /**
     * Fills its whole area green, so any screen pixel that is not green is one the canvas did not
     * cover.
     */
    static class Full extends FullCanvas {
        protected void paint(Graphics g) {
            g.setColor(0x00FF00);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    @Test
    public void fullCanvasCoversTheScreenAndRefusesCommands() {
        Full c = new Full();
        Display.getDisplay(new App()).setCurrent(c);
        // Makes the pending paint finish before the screen surface is read.
        c.serviceRepaints();
        assertEquals(Device.SCREEN_HEIGHT, c.getHeight());
        // Only the RGB bits are compared; the pixel at the origin and the one at 175,219 must both
        // be green.
        assertEquals(0x00FF00, Surfaces.get(Surfaces.SCREEN).getRGB(0, 0) & 0xFFFFFF);
        assertEquals(0x00FF00, Surfaces.get(Surfaces.SCREEN).getRGB(175, 219) & 0xFFFFFF);
        try {
            // Adding a command throws IllegalStateException, and so does setting even a null
            // listener below.
            c.addCommand(new Command("Go", Command.OK, 1));
            fail();
        } catch (IllegalStateException e) {
        }
        try {
            c.setCommandListener(null);
            fail();
        } catch (IllegalStateException e) {
        }
    }

    @Test
    public void nokiaKeysHaveTheirActionsAndNames() {
        Full c = new Full();
        // KEY_SEND has no game action and maps to 0, while an unknown code such as 1000 throws
        // instead.
        assertEquals(0, c.getGameAction(FullCanvas.KEY_SEND));
        assertEquals(Canvas.LEFT, c.getGameAction(FullCanvas.KEY_LEFT_ARROW));
        assertEquals(Canvas.FIRE, c.getGameAction(FullCanvas.KEY_SOFTKEY3));
        assertEquals("-", c.getKeyName(FullCanvas.KEY_SOFTKEY2));
        assertEquals("Back", c.getKeyName(FullCanvas.KEY_END));
        assertEquals("Right", c.getKeyName(FullCanvas.KEY_RIGHT_ARROW));
        try {
            c.getGameAction(1000);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void deviceControlDrivesLightsAndVibrator() {
        new App();
        // Level 0 turns the backlight off and level 100 turns it on.
        DeviceControl.setLights(0, 0);
        assertFalse(Lights.backlight());
        DeviceControl.setLights(0, 100);
        assertTrue(Lights.backlight());
        DeviceControl.flashLights(60000);
        assertTrue(Lights.flashing());
        DeviceControl.startVibra(50, 60000);
        assertTrue(Lights.vibrating());
        DeviceControl.stopVibra();
        assertFalse(Lights.vibrating());
        // Rejected pairs: a level above 100, a level below 0, and light number 1.
        int[][] bad = {{0, 101}, {0, -1}, {1, 50}};
        for (int i = 0; i < bad.length; i++) {
            try {
                DeviceControl.setLights(bad[i][0], bad[i][1]);
                fail("case " + i);
            } catch (IllegalArgumentException e) {
            }
        }
        // A vibration frequency over 100 and a negative flash duration are refused as well.
        try {
            DeviceControl.startVibra(101, 10);
            fail();
        } catch (IllegalArgumentException e) {
        }
        try {
            DeviceControl.flashLights(-1);
            fail();
        } catch (IllegalArgumentException e) {
        }
    }
}
