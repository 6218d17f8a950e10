/** Device stand-in: the screen surface, what it shows, and the keys that reach the event queue. */
package device;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws the shown native displayable plainly: its title, ticker, components
 * as text lines and the labels of its soft keys. Uses the model's lock,
 * Widget.class.
 */
public class Screen {
    /** The screen's pixels. */
    public static final BufferedImage surface =
        new BufferedImage(Device.SCREEN_WIDTH, Device.SCREEN_HEIGHT, BufferedImage.TYPE_INT_RGB);

    private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 11);

    /** The shown native displayable, 0 for none. */
    private static int shown;

    private static boolean redrawAllowed = true;

    /** What the device draws over the shown displayable (the media players' video frames). */
    public interface Overlay {
        void draw(Graphics2D g);
    }

    /** The overlays, drawn in order after the shown displayable. */
    public static final java.util.Vector overlays = new java.util.Vector();

    /** Shows a native displayable. */
    public static void show(int id) {
        synchronized (Widget.class) {
            shown = id;
        }
        repaint();
    }

    /** Takes a native displayable off the screen if it is shown. */
    public static void hide(int id) {
        synchronized (Widget.class) {
            if (shown == id) {
                shown = 0;
            }
        }
        repaint();
    }

    /** Holds the redraw off (false) or lets it through and redraws (true). */
    public static void setRedrawAllowed(boolean allowed) {
        synchronized (Widget.class) {
            redrawAllowed = allowed;
        }
        repaint();
    }

    /** Draws the shown native displayable, unless the redraw is held off. */
    public static void repaint() {
        synchronized (Widget.class) {
            if (!redrawAllowed) {
                return;
            }
            Graphics2D g = surface.createGraphics();
            g.setFont(FONT);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, Device.SCREEN_WIDTH, Device.SCREEN_HEIGHT);
            Widget w = Widget.get(shown);
            if (w != null) {
                draw(g, w);
            }
            for (int i = 0; i < overlays.size(); i++) {
                ((Overlay) overlays.elementAt(i)).draw(g);
            }
            g.dispose();
        }
        Window.update();
    }

    private static void draw(Graphics2D g, Widget w) {
        // A canvas shows its pixels (Surfaces.CANVAS) over the whole screen in full-screen mode,
        // else between the title and the soft keys.
        if ("fullcanvas".equals(w.kind)) {
            g.drawImage(Surfaces.get(Surfaces.CANVAS), 0, 0, null);
            return;
        }
        int width = Device.SCREEN_WIDTH;
        int y = Device.TITLE_HEIGHT;
        band(g, 0, y, new Color(0x303060), Color.WHITE, w.title);
        if (w.ticker != null) {
            band(g, y, Device.TICKER_HEIGHT, new Color(0xFFFFC0), Color.BLACK, w.ticker);
            y += Device.TICKER_HEIGHT;
        }

        // A label stands on its own line; texts flow; "\n" components break the line.
        StringBuffer text = new StringBuffer();
        if (Input.focused(w) == w) {
            text.append(Input.text(w, true));  // an editor or a list shown as the screen
        }
        for (int i = 0; i < w.children.size(); i++) {
            Widget c = Widget.get(((Integer) w.children.elementAt(i)).intValue());
            if (c == null) {
                continue;
            }
            text.append("image".equals(c.kind) ? "[image]" : Input.text(c, c.id == w.focus));
            if ("label".equals(c.kind)) {
                text.append('\n');
            }
        }
        int cols = width / Device.CHAR_WIDTH;
        int bottom = Device.SCREEN_HEIGHT - Device.SOFTKEY_HEIGHT;
        if ("canvas".equals(w.kind)) {
            g.drawImage(Surfaces.get(Surfaces.CANVAS), 0, y, width, bottom, 0, 0, width, bottom - y, null);
        }
        g.setColor(Color.BLACK);
        String[] lines = text.toString().split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            do {
                String part = line.substring(0, Math.min(cols, line.length()));
                line = line.substring(part.length());
                if (y + Device.FONT_HEIGHT <= bottom) {
                    g.drawString(part, 2, y + Device.FONT_HEIGHT - 3);
                }
                y += Device.FONT_HEIGHT;
            } while (line.length() > 0);
        }

        int[] keys = softKeys(w);
        band(g, bottom, Device.SOFTKEY_HEIGHT, new Color(0xD0D0D0), Color.BLACK,
             keys[0] < 0 ? "" : w.commandLabels[keys[0]]);
        if (keys[1] >= 0) {
            String label = w.commandLabels[keys[1]];
            g.drawString(label, width - 3 - label.length() * Device.CHAR_WIDTH,
                         bottom + Device.SOFTKEY_HEIGHT - 5);
        }
    }

    /** Fills a band across the screen and writes a text at its left. */
    private static void band(Graphics2D g, int y, int h, Color back, Color fore, String s) {
        g.setColor(back);
        g.fillRect(0, y, Device.SCREEN_WIDTH, h);
        g.setColor(fore);
        if (s != null) {
            g.drawString(s, 3, y + h - 5);
        }
    }

    /**
     * The commands on the soft keys, {left, right} indices or -1: the most
     * important negative command (BACK, CANCEL, STOP, EXIT) goes right and the
     * most important other one left; a key left free takes the runner-up of
     * the other kind.
     */
    static int[] softKeys(Widget w) {
        int[] best = {-1, -1, -1, -1};  // positive, positive 2nd, negative, negative 2nd
        for (int i = 0; i < w.commandTypes.length; i++) {
            int t = w.commandTypes[i];
            int k = (t == 2 || t == 3 || t == 6 || t == 7) ? 2 : 0;
            int p = w.commandPriorities[i];
            if (best[k] < 0 || p < w.commandPriorities[best[k]]) {
                best[k + 1] = best[k];
                best[k] = i;
            } else if (best[k + 1] < 0 || p < w.commandPriorities[best[k + 1]]) {
                best[k + 1] = i;
            }
        }
        return new int[] {best[0] >= 0 ? best[0] : best[3], best[2] >= 0 ? best[2] : best[1]};
    }

    /** The command on a soft key of the shown displayable, or -1. */
    private static int command(int keyCode) {
        synchronized (Widget.class) {
            Widget w = Widget.get(shown);
            if (w == null || (keyCode != Device.KEY_SOFT1 && keyCode != Device.KEY_SOFT2)) {
                return -1;
            }
            return softKeys(w)[keyCode == Device.KEY_SOFT1 ? 0 : 1];
        }
    }

    /**
     * A key goes down: a soft key with a command picks it, the input method
     * takes the keys of the focused editor or choice and a form's up and
     * down, and any other key is a key event.
     */
    public static void press(int keyCode) {
        Keys.press(keyCode);
        int command = command(keyCode);
        if (command >= 0) {
            EventQueue.post(new int[] {EventQueue.COMMAND, command});
        } else if (!input(keyCode)) {
            EventQueue.post(new int[] {EventQueue.KEY, EventQueue.PRESSED, keyCode});
        }
    }

    private static boolean input(int keyCode) {
        boolean taken;
        synchronized (Widget.class) {
            taken = Input.press(Widget.get(shown), keyCode);
        }
        if (taken) {
            repaint();
        }
        return taken;
    }

    /** A character typed on the keyboard goes into the focused native editor. */
    public static void type(char c) {
        boolean taken;
        synchronized (Widget.class) {
            taken = Input.type(Widget.get(shown), c);
        }
        if (taken) {
            repaint();
        }
    }

    /** A key held down repeats. */
    public static void repeat(int keyCode) {
        if (command(keyCode) < 0) {
            EventQueue.post(new int[] {EventQueue.KEY, EventQueue.REPEATED, keyCode});
        }
    }

    /** A key comes up. */
    public static void release(int keyCode) {
        Keys.release(keyCode);
        if (command(keyCode) < 0) {
            EventQueue.post(new int[] {EventQueue.KEY, EventQueue.RELEASED, keyCode});
        }
    }
}
