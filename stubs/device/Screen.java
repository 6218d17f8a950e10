/** Device stand-in: the screen surface, what it shows, and the keys that reach the event queue. */
package device;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Draws the shown native displayable plainly: its title, ticker, components
 * as text lines (the focused one marked, scrolled into view), or its open
 * menu of commands, and the labels of its soft keys. Uses the model's lock,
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

    /** The highlighted row of the shown displayable's open menu, -1 while none is open. */
    private static int menuAt = -1;

    /** A soft key's command when it has none, and when it opens the menu. */
    private static final int NONE = -1, MENU = -2;

    /** What the device draws over the shown displayable (the media players' video frames). */
    public interface Overlay {
        void draw(Graphics2D g);
    }

    /** The overlays, drawn in order after the shown displayable. */
    public static final java.util.Vector overlays = new java.util.Vector();

    /** The docked ticker (its object, text and when it was docked), null for none. */
    private static Object ticker;
    private static String tickerText;
    private static long tickerSince;
    private static Timer tickerTimer;

    /** A ticker moves on by one character every TICKER_STEP ms. */
    private static final int TICKER_STEP = 250;

    /** Shows a native displayable, without a ticker. */
    public static void show(int id) {
        synchronized (Widget.class) {
            setShown(id);
            ticker = null;
        }
        repaint();
    }

    /** Shows a native displayable docked under a ticker; a ticker docked already moves on. */
    public static void dock(int id, Object t, String text) {
        synchronized (Widget.class) {
            setShown(id);
            if (ticker != t) {
                ticker = t;
                tickerSince = System.currentTimeMillis();
            }
            tickerText = text;
            if (tickerTimer == null && !GraphicsEnvironment.isHeadless()) {
                tickerTimer = new Timer(true);
                tickerTimer.schedule(new TimerTask() {
                    public void run() {
                        if (ticker != null) {
                            repaint();
                        }
                    }
                }, TICKER_STEP, TICKER_STEP);
            }
        }
        repaint();
    }

    /** Takes a native displayable and its ticker off the screen if it is shown. */
    public static void undock(int id) {
        synchronized (Widget.class) {
            if (shown == id) {
                setShown(0);
                ticker = null;
            }
        }
        repaint();
    }

    /** Puts a native displayable (0: none) on the screen; a menu open on another closes, and keys pressed go. */
    private static void setShown(int id) {
        if (shown != id) {
            menuAt = -1;
            Keys.read();
        }
        shown = id;
    }

    /** A ticker's new text; shown if that ticker is docked. */
    public static void setTickerText(Object t, String text) {
        synchronized (Widget.class) {
            if (ticker == t) {
                tickerText = text;
            }
        }
        repaint();
    }

    /** The docked ticker's text, null for none. */
    public static String tickerText() {
        synchronized (Widget.class) {
            return ticker == null ? null : tickerText;
        }
    }

    /** When the docked ticker was docked, 0 for none. */
    public static long tickerSince() {
        synchronized (Widget.class) {
            return ticker == null ? 0 : tickerSince;
        }
    }

    /** Takes a native displayable off the screen if it is shown. */
    public static void hide(int id) {
        synchronized (Widget.class) {
            if (shown == id) {
                setShown(0);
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
        if ("fullcanvas".equals(w.kind) && menuAt < 0) {
            g.drawImage(Surfaces.get(Surfaces.CANVAS), 0, 0, null);
            return;
        }
        int width = Device.SCREEN_WIDTH;
        int top = Device.TITLE_HEIGHT;
        band(g, 0, top, new Color(0x303060), Color.WHITE, w.title);
        if (ticker != null) {
            int at = (int) ((System.currentTimeMillis() - tickerSince) / TICKER_STEP
                            % (tickerText.length() + 3));
            band(g, top, Device.TICKER_HEIGHT, new Color(0xFFFFC0), Color.BLACK,
                 (tickerText + "   " + tickerText).substring(at));
            top += Device.TICKER_HEIGHT;
        }
        int bottom = Device.SCREEN_HEIGHT - Device.SOFTKEY_HEIGHT;
        if ("canvas".equals(w.kind) && menuAt < 0) {
            g.drawImage(Surfaces.get(Surfaces.CANVAS), 0, top, width, bottom, 0, 0, width, bottom - top, null);
        }

        // Rows {text or image, focused, height}; they scroll up until the focused one shows.
        Vector rows = menuAt >= 0 ? menuRows(w) : rows(w);
        int y = 0;
        int focusEnd = 0;
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.elementAt(i);
            y += ((Integer) row[2]).intValue();
            focusEnd = row[1] == Boolean.TRUE ? y : focusEnd;
        }
        y = top - Math.max(0, focusEnd - (bottom - top));
        g.setClip(0, top, width, bottom - top);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.elementAt(i);
            int h = ((Integer) row[2]).intValue();
            if (row[1] == Boolean.TRUE) {
                g.setColor(new Color(0xB0D0FF));
                g.fillRect(0, y, width, h);
            }
            g.setColor(Color.BLACK);
            if (row[0] instanceof String) {
                g.drawString((String) row[0], 2, y + Device.FONT_HEIGHT - 3);
            } else if (row[0] != null) {
                g.drawImage((BufferedImage) row[0], 2, y, null);
            }
            y += h;
        }
        g.setClip(null);

        int[] keys = softKeys(w);
        String left = menuAt >= 0 ? "Select" : keys[0] == MENU ? "Menu"
            : keys[0] < 0 ? "" : w.commandLabels[keys[0]];
        String label = menuAt >= 0 ? "Back" : keys[1] < 0 ? null : w.commandLabels[keys[1]];
        band(g, bottom, Device.SOFTKEY_HEIGHT, new Color(0xD0D0D0), Color.BLACK, left);
        if (label != null) {
            g.drawString(label, width - 3 - label.length() * Device.CHAR_WIDTH,
                         bottom + Device.SOFTKEY_HEIGHT - 5);
        }
    }

    /**
     * The components as rows: a label stands on its own line, texts flow,
     * "\n" breaks the line (a leading one only a line that has begun), an
     * image (the surface its value names), a custom item's pixels or a spacer
     * takes a row of its height.
     */
    private static Vector rows(Widget w) {
        Vector rows = new Vector();
        StringBuffer line = new StringBuffer();
        boolean mark = false;
        if (Input.focused(w) == w) {
            // An editor or a list shown as the screen: a row a line, a list's highlighted one marked.
            String[] lines = Input.text(w, true).split("\n", -1);
            for (int j = 0; j < lines.length; j++) {
                wrap(rows, lines[j], "choice".equals(w.kind) && j == w.focus);
            }
        }
        for (int i = 0; i < w.children.size(); i++) {
            Widget c = Widget.get(((Integer) w.children.elementAt(i)).intValue());
            if (c == null) {
                continue;
            }
            boolean focused = c.id == w.focus;
            BufferedImage img = "image".equals(c.kind) || "custom".equals(c.kind)
                ? Surfaces.get(c.value) : null;
            if (img != null || "spacer".equals(c.kind)) {
                if (line.length() > 0) {
                    wrap(rows, line.toString(), mark);
                    line.setLength(0);
                    mark = false;
                }
                rows.addElement(new Object[] {img, Boolean.valueOf(focused),
                                              new Integer(img != null ? img.getHeight() : c.value)});
                continue;
            }
            String[] parts = text(c, focused).split("\n", -1);
            for (int j = 0; j < parts.length; j++) {
                // A component that starts with a break starts a line; on an empty line it adds none.
                if (j > 0 && (j > 1 || parts[0].length() > 0 || line.length() > 0)) {
                    wrap(rows, line.toString(), mark);
                    line.setLength(0);
                    mark = false;
                }
                line.append(parts[j]);
                mark |= focused && parts[j].length() > 0;
            }
        }
        if (line.length() > 0) {
            wrap(rows, line.toString(), mark);
        }
        return rows;
    }

    /** The open menu's rows: the labels of its commands, the highlighted one marked. */
    private static Vector menuRows(Widget w) {
        Vector rows = new Vector();
        Vector menu = menu(w);
        for (int i = 0; i < menu.size(); i++) {
            wrap(rows, w.commandLabels[((Integer) menu.elementAt(i)).intValue()], i == menuAt);
        }
        return rows;
    }

    /** Adds a line as rows of the screen's width. */
    private static void wrap(Vector rows, String line, boolean focused) {
        int cols = Device.SCREEN_WIDTH / Device.CHAR_WIDTH;
        do {
            String part = line.substring(0, Math.min(cols, line.length()));
            line = line.substring(part.length());
            rows.addElement(new Object[] {part, Boolean.valueOf(focused),
                                          new Integer(Device.FONT_HEIGHT)});
        } while (line.length() > 0);
    }

    /** A component's text; a gauge is a bar of ten characters, or its state if indefinite. */
    private static String text(Widget c, boolean focused) {
        if ("label".equals(c.kind)) {
            return c.text.endsWith("\n") ? c.text : c.text + "\n";
        } else if ("image".equals(c.kind)) {
            return "[image]";
        } else if (!"gauge".equals(c.kind)) {
            String s = Input.text(c, focused);
            return s == null ? "" : s;
        } else if (c.max < 0) {
            return "[" + new String[] {"idle", "idle", "running", "updating"}[c.value & 3] + "]";
        }
        StringBuffer s = new StringBuffer(c.interactive ? "<" : "[");
        for (int i = 0; i < 10; i++) {
            s.append(i < c.value * 10 / c.max ? '#' : '-');
        }
        return s.append(c.interactive ? "> " : "] ").append(c.value).append('/').append(c.max)
            .toString();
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
     * The commands on the soft keys, {left, right} indices or NONE: the most
     * important negative command (BACK, CANCEL, STOP, EXIT) goes right and the
     * most important other one left; a key left free takes the runner-up of
     * the other kind. Past two commands the left key is MENU and the right
     * one keeps the most important negative command, else the most important
     * command.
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
        if (w.commandTypes.length > 2) {
            return new int[] {MENU, best[2] >= 0 ? best[2] : best[0]};
        }
        return new int[] {best[0] >= 0 ? best[0] : best[3], best[2] >= 0 ? best[2] : best[1]};
    }

    /** The commands of a displayable's menu, those not on the right soft key, in their order. */
    private static Vector menu(Widget w) {
        Vector menu = new Vector();
        int right = w == null ? NONE : softKeys(w)[1];
        for (int i = 0; w != null && i < w.commandLabels.length; i++) {
            if (i != right) {
                menu.addElement(new Integer(i));
            }
        }
        return menu;
    }

    /** The command on a soft key of the shown displayable, MENU, or NONE. */
    private static int command(int keyCode) {
        synchronized (Widget.class) {
            Widget w = Widget.get(shown);
            if (w == null || (keyCode != Device.KEY_SOFT1 && keyCode != Device.KEY_SOFT2)) {
                return NONE;
            }
            return softKeys(w)[keyCode == Device.KEY_SOFT1 ? 0 : 1];
        }
    }

    /**
     * A key on the open menu: up and down move its highlight, select or the
     * left soft key picks the highlighted command, the right soft key leaves.
     */
    private static void menuKey(int keyCode) {
        int pick = NONE;
        synchronized (Widget.class) {
            Vector menu = menu(Widget.get(shown));
            if (keyCode == Device.KEY_UP || keyCode == Device.KEY_DOWN) {
                menuAt = Math.max(0, Math.min(menu.size() - 1,
                                              menuAt + (keyCode == Device.KEY_UP ? -1 : 1)));
            } else if (keyCode == Device.KEY_SELECT || keyCode == Device.KEY_SOFT1) {
                pick = menuAt < menu.size() ? ((Integer) menu.elementAt(menuAt)).intValue() : NONE;
                menuAt = -1;
            } else if (keyCode == Device.KEY_SOFT2) {
                menuAt = -1;
            }
        }
        if (pick >= 0) {
            EventQueue.post(new int[] {EventQueue.COMMAND, pick});
        }
        repaint();
    }

    /**
     * True if the shown canvas keeps a key to its key states: a GameCanvas
     * made to suppress key events (the device reads its flag as the firmware
     * did) and a key with a game action.
     */
    private static boolean suppressed(int keyCode) {
        Object c;
        synchronized (Widget.class) {
            Widget w = Widget.get(shown);
            c = w == null ? null : w.canvas;
        }
        if (c == null) {
            return false;
        }
        try {
            Field f = Class.forName("javax.microedition.lcdui.game.GameCanvas")
                .getDeclaredField("suppressKeyEvents");
            f.setAccessible(true);
            return f.getDeclaringClass().isInstance(c) && f.getBoolean(c)
                && ((Integer) Class.forName("javax.microedition.lcdui.Canvas")
                    .getMethod("getGameAction", int.class).invoke(c, keyCode)).intValue() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Posts a key event, unless the shown canvas keeps the key to its key states. */
    private static void key(int action, int keyCode) {
        if (!suppressed(keyCode)) {
            EventQueue.post(new int[] {EventQueue.KEY, action, keyCode});
        }
    }

    /**
     * A key goes down: an open menu takes it, a soft key with a command picks
     * it or opens the menu, the input method takes the keys of the focused
     * editor or choice and a form's up and down, and any other key is a key
     * event.
     */
    public static void press(int keyCode) {
        Keys.press(keyCode);
        int command = command(keyCode);
        if (menuAt >= 0) {
            menuKey(keyCode);
        } else if (command == MENU) {
            synchronized (Widget.class) {
                menuAt = 0;
            }
            repaint();
        } else if (command >= 0) {
            EventQueue.post(new int[] {EventQueue.COMMAND, command});
        } else if (!input(keyCode)) {
            gauge(keyCode);
            key(EventQueue.PRESSED, keyCode);
        }
    }

    /** The input method takes a key; a form whose focus it moved is told with a FOCUS event. */
    private static boolean input(int keyCode) {
        boolean taken;
        boolean moved;
        synchronized (Widget.class) {
            Widget w = Widget.get(shown);
            int focus = w == null ? 0 : w.focus;
            taken = Input.press(w, keyCode);
            moved = w != null && "form".equals(w.kind) && w.focus != focus;
        }
        if (moved) {
            // The move's game action: Canvas.UP (1) or Canvas.DOWN (6).
            EventQueue.post(new int[] {EventQueue.FOCUS, keyCode == Device.KEY_UP ? 1 : 6});
        }
        if (taken) {
            repaint();
        }
        return taken;
    }

    /** Left and right move a focused interactive gauge by one. */
    private static void gauge(int keyCode) {
        synchronized (Widget.class) {
            Widget w = Widget.get(shown);
            Widget f = w == null ? null : Widget.get(w.focus);
            if (f == null || !f.interactive || (keyCode != Device.KEY_LEFT && keyCode != Device.KEY_RIGHT)) {
                return;
            }
            f.value = Math.max(0, Math.min(f.max, f.value + (keyCode == Device.KEY_LEFT ? -1 : 1)));
        }
        repaint();
    }

    /** A character typed on the keyboard goes into the focused native editor. */
    public static void type(char c) {
        boolean taken;
        synchronized (Widget.class) {
            taken = menuAt < 0 && Input.type(Widget.get(shown), c);
        }
        if (taken) {
            repaint();
        }
    }

    /** A key held down repeats. */
    public static void repeat(int keyCode) {
        if (command(keyCode) == NONE && menuAt < 0) {
            key(EventQueue.REPEATED, keyCode);
        }
    }

    /** A key comes up. */
    public static void release(int keyCode) {
        Keys.release(keyCode);
        if (command(keyCode) == NONE && menuAt < 0) {
            key(EventQueue.RELEASED, keyCode);
        }
    }
}
