/** Device stand-in: the window that shows the screen and turns keyboard keys into device keys. */
package device;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

/**
 * Opens with the first redraw when a display is available. Arrows are -1..-4,
 * Enter is select (-5), F1/F2 the soft keys (-6/-7); digits, '*' and '#'
 * are their characters; typed characters go into the focused native editor
 * (Backspace deletes).
 */
public class Window extends Frame {
    private static final int SCALE = 2;

    private static Window window;

    private final Canvas view = new Canvas() {
        public void paint(Graphics g) {
            synchronized (Widget.class) {
                g.drawImage(Screen.surface, 0, 0, Device.SCREEN_WIDTH * SCALE,
                            Device.SCREEN_HEIGHT * SCALE, null);
            }
        }

        public void update(Graphics g) {
            paint(g);
        }
    };

    /** The device key of each keyboard key held down. */
    private final Hashtable down = new Hashtable();

    private Window() {
        super("Phone");
        view.setPreferredSize(new Dimension(Device.SCREEN_WIDTH * SCALE,
                                            Device.SCREEN_HEIGHT * SCALE));
        add(view);
        pack();
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        view.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int code = deviceKey(e);
                if (code == 0) {
                    return;
                }
                if (down.put(new Integer(e.getKeyCode()), new Integer(code)) == null) {
                    Screen.press(code);
                } else {
                    Screen.repeat(code);
                }
            }

            public void keyTyped(KeyEvent e) {
                Screen.type(e.getKeyChar());
            }

            public void keyReleased(KeyEvent e) {
                Integer code = (Integer) down.remove(new Integer(e.getKeyCode()));
                if (code != null) {
                    Screen.release(code.intValue());
                }
            }
        });
        setVisible(true);
        view.requestFocus();
    }

    /** Shows the screen's new pixels, opening the window first if needed. */
    static void update() {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        synchronized (Window.class) {
            if (window == null) {
                window = new Window();
            }
        }
        window.view.repaint();
    }

    /** The device key of a keyboard key, 0 for none. */
    static int deviceKey(KeyEvent e) {
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP: return -1;
        case KeyEvent.VK_DOWN: return -2;
        case KeyEvent.VK_LEFT: return -3;
        case KeyEvent.VK_RIGHT: return -4;
        case KeyEvent.VK_ENTER: return Device.KEY_SELECT;
        case KeyEvent.VK_F1: return Device.KEY_SOFT1;
        case KeyEvent.VK_F2: return Device.KEY_SOFT2;
        }
        char c = e.getKeyChar();
        return (c >= '0' && c <= '9') || c == '*' || c == '#' ? c : 0;
    }
}
