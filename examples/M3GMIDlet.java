/*
 * Paints a canvas entirely through M3G. Each paint binds the singleton Graphics3D to the canvas
 * Graphics, clears with the shared Background and releases the target. Exit ends the MIDlet
 * through commandAction.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.midlet.MIDlet;

/**
 * The M3G example: a canvas that Graphics3D clears with a blue Background
 * each time it is painted, and an Exit command that ends the MIDlet.
 */
public class M3GMIDlet extends MIDlet implements CommandListener {
    private Command exit = new Command("Exit", Command.EXIT, 1);

    protected void startApp() {
        // Declared final so the anonymous canvas can use it. It is created once and reused by
        // every paint.
        final Background background = new Background();
        // An ARGB value with full alpha.
        background.setColor(0xFF2040C0);
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
                Graphics3D g3d = Graphics3D.getInstance();
                // bindTarget must be paired with releaseTarget. The finally keeps the pair even if
                // clear throws, leaving Graphics3D free for the next paint.
                g3d.bindTarget(g);
                try {
                    g3d.clear(background);
                } finally {
                    g3d.releaseTarget();
                }
            }
        };
        canvas.addCommand(exit);
        canvas.setCommandListener(this);
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
