/*
 * Builds four displayables once in startApp and moves through them with step(). Both the Next
 * command and the last screen's left soft key call step(). shown is the index of the current
 * screen and wraps to 0 after the last one. Images and Nokia both draw the arrow image loaded at
 * start. The Game screen draws from its own thread. step() starts that thread each time Game
 * becomes current, and the loop stops by itself once isShown() turns false. Each screen handles
 * its own keys, while every command comes back to commandAction.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

/**
 * The drawing example, four screens that Next steps through: a canvas of images drawn with
 * anchors, transforms, clip and translation (arrows move its cursor); a GameCanvas whose ball
 * the arrows steer through the key states; a form with a CustomItem (digits recolour it, Enter
 * or F1 grows it, F2 is Next); a Nokia FullCanvas drawn with DirectGraphics (5 flashes and
 * vibrates, 0 toggles the backlight, F1 goes back to the start). Exit ends the MIDlet.
 */
public class DrawMIDlet extends MIDlet implements CommandListener {
    /**
     * One Command object is shared by the first three screens. commandAction tells it from exit by
     * identity.
     */
    private Command next = new Command("Next", Command.SCREEN, 1);
    private Command exit = new Command("Exit", Command.EXIT, 1);
    /**
     * The order is fixed: Images, Game, the form, Nokia. step() wraps by the array length and
     * finds Game by instanceof, not by index.
     */
    private Displayable[] screens;
    /**
     * Index into screens of the displayable step() last made current. It starts at 0, which
     * matches the screen startApp shows.
     */
    private int shown;
    /**
     * Images and Nokia both draw this image, so it must be loaded before either screen paints.
     */
    private Image arrow;

    protected void startApp() {
        try {
            // Loaded before the screens are built because their paint methods read it. A missing
            // resource stops startApp with an unchecked exception.
            arrow = Image.createImage("/arrow.png");
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        // form() returns a Form holding a Swatch. The loop below covers only the first three
        // screens. The Nokia screen gets no command or listener and leaves through its own
        // keyPressed.
        screens = new Displayable[] {new Images(), new Game(), form(), new Nokia()};
        for (int i = 0; i < 3; i++) {
            screens[i].addCommand(next);
            screens[i].setCommandListener(this);
        }
        // The form's left soft key is its item's command, so Next stands on the right there.
        screens[0].addCommand(exit);
        screens[1].addCommand(exit);
        // Only the first screen is shown directly; every later change goes through step().
        Display.getDisplay(this).setCurrent(screens[0]);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * Any command other than exit counts as Next, so a new command added to these screens would
     * also advance them.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            // The MIDlet calls destroyApp itself because the platform does not call it when a
            // MIDlet ends through notifyDestroyed.
            destroyApp(true);
            notifyDestroyed();
        } else {
            step();
        }
    }

    /**
     * Advances with wrap-around: with four screens, 3 becomes (3+1)%4 = 0, which is Images again.
     * commandAction and the Nokia soft key both call it. Each visit to Game starts a fresh Thread
     * on it; an earlier thread ends its loop when it finds Game no longer shown.
     */
    void step() {
        shown = (shown + 1) % screens.length;
        Display.getDisplay(this).setCurrent(screens[shown]);
        if (screens[shown] instanceof Game) {
            new Thread((Game) screens[shown]).start();
        }
    }

    /** Every way to make an image, drawn at each anchor and transform; arrows move a cursor. */
    class Images extends Canvas {
        /**
         * Slots 0 to 5 hold: the mutable drawn image, its immutable copy, a rotated region, a PNG
         * from a byte array, a PNG from a stream, and an RGB image with alpha.
         */
        private Image[] images = new Image[6];
        /**
         * The cursor starts at (150,150). Its colour changes while a key is down and goes back to
         * black on release.
         */
        private int cursorX = 150, cursorY = 150, cursorColor = 0x000000;

        Images() {
            // A mutable image is the only kind whose getGraphics works. All drawing on it
            // therefore happens here, before any copies are taken.
            Image drawn = Image.createImage(40, 30);
            Graphics g = drawn.getGraphics();
            g.setColor(0xE0A000);
            g.fillRect(0, 0, 40, 30);
            // Translate comes before clip, so the clip is in translated coordinates and covers
            // (10,5) to (30,25) of the image. The oversize fill from (-5,-5) paints only that
            // 20x20 square, leaving the first colour as a border.
            g.translate(10, 5);
            g.clipRect(0, 0, 20, 20);
            g.setColor(0x008000);
            g.fillRect(-5, -5, 50, 50);
            images[0] = drawn;
            // createImage(Image) gives an immutable image, which paint later probes with
            // getGraphics.
            images[1] = Image.createImage(drawn);
            // Takes the full 40x30 region and turns it 90 degrees, so the result is 30 wide and 40
            // tall.
            images[2] = Image.createImage(drawn, 0, 0, 40, 30, Graphics.TRANS_ROT90);
            try {
                InputStream in = getClass().getResourceAsStream("/arrow.png");
                // createImage below decodes only the first n bytes of png, which is the count this
                // single read returned.
                byte[] png = new byte[512];
                int n = in.read(png);
                images[3] = Image.createImage(png, 0, n);
                // Opens a second, separate stream of the same resource and decodes it directly.
                images[4] = Image.createImage(getClass().getResourceAsStream("/arrow.png"));
            } catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
            int[] rgb = new int[32 * 16];
            for (int i = 0; i < rgb.length; i++) {
                // Alpha grows with the column and the colour is pure blue. Column c of each
                // 32-pixel row gets alpha c*8, so column 0 is fully transparent and column 31 has
                // alpha 248. The row index plays no part.
                rgb[i] = ((i % 32) * 8) << 24 | 0x0000FF;
            }
            // processAlpha true keeps those alpha bytes instead of treating every pixel as opaque.
            images[5] = Image.createRGBImage(rgb, 32, 16, true);
        }

        protected void paint(Graphics g) {
            g.setColor(0xF0F0F0);
            // Every paint fills the whole canvas, since a Canvas must render all its pixels each
            // time.
            g.fillRect(0, 0, getWidth(), getHeight());
            // The three images share a y but use different horizontal anchors. At 88 the 40-wide
            // copy is centred and spans 68 to 108. At 172 the 30-wide rotated image ends there,
            // spanning 142 to 172.
            g.drawImage(images[0], 4, 4, Graphics.TOP | Graphics.LEFT);
            g.drawImage(images[1], 88, 4, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(images[2], 172, 4, Graphics.TOP | Graphics.RIGHT);
            for (int t = 0; t < 8; t++) {
                // Draws the top-left 16x16 of arrow once for each Sprite transform value 0 to 7,
                // 21 pixels apart. Anchor 0 is taken as TOP|LEFT.
                g.drawRegion(arrow, 0, 0, 16, 16, t, 4 + t * 21, 50, 0);
            }
            // Bottom anchors at y=90 put the lower edges of images 3 and 5 on one line.
            g.drawImage(images[3], 4, 90, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(images[4], 30, 82, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(images[5], 172, 90, Graphics.BOTTOM | Graphics.RIGHT);
            int[] pixel = new int[1];
            // Reads the copy's pixel at (20,15). That point lies inside the clipped square, so the
            // swatch below shows the second fill colour.
            images[1].getRGB(pixel, 0, 1, 20, 15, 1, 1);
            g.setColor(pixel[0]);
            g.fillRect(4, 100, 20, 20);
            // The square at (30,100) is drawn only in the catch branch. If getGraphics returned
            // normally, nothing would mark it.
            try {
                images[1].getGraphics();
            } catch (IllegalStateException e) {
                g.setColor(0x00A000);  // an immutable image refuses to be drawn on
                g.fillRect(30, 100, 20, 20);
            }
            g.setColor(cursorColor);
            // Drawn last so the cursor lies over every image.
            g.fillRect(cursorX, cursorY, 10, 10);
        }

        protected void keyPressed(int keyCode) {
            // getGameAction maps device key codes to directions. A key with no direction leaves
            // the position alone but still sets the pressed colour.
            int action = getGameAction(keyCode);
            cursorX += action == LEFT ? -5 : action == RIGHT ? 5 : 0;
            cursorY += action == UP ? -5 : action == DOWN ? 5 : 0;
            cursorColor = 0xC00000;
            System.out.println("pressed " + getKeyName(keyCode));
            repaint();
        }

        protected void keyRepeated(int keyCode) {
            // A held key keeps moving the cursor 5 pixels per repeat event by reusing the press
            // handling.
            keyPressed(keyCode);
        }

        protected void keyReleased(int keyCode) {
            cursorColor = 0x000000;
            repaint();
        }
    }

    /** A ball steered by the key states, drawn off screen and flushed. */
    class Game extends GameCanvas implements Runnable {
        Game() {
            // true suppresses key events for game keys, so movement comes only from polling
            // getKeyStates.
            super(true);
        }

        public void run() {
            // Graphics of the off-screen buffer; nothing drawn on it appears until a flush.
            Graphics g = getGraphics();
            // Position is local to each run, so the ball restarts at (80,80) every time the screen
            // is entered.
            int x = 80, y = 80;
            while (isShown()) {
                int keys = getKeyStates();
                // When opposite keys are both held, left wins over right and up over down. Each
                // frame moves 2 pixels, so at most about 50 pixels a second with the 40 ms sleep.
                x += (keys & LEFT_PRESSED) != 0 ? -2 : (keys & RIGHT_PRESSED) != 0 ? 2 : 0;
                y += (keys & UP_PRESSED) != 0 ? -2 : (keys & DOWN_PRESSED) != 0 ? 2 : 0;
                g.setColor(0x102040);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xFFFF00);
                g.fillRect(x, y, 16, 16);
                // The whole buffer is flushed first. Then the top 6-pixel strip is redrawn and
                // flushed alone, so only that area is copied the second time.
                flushGraphics();
                // The bar is lit while any key-state bit is set.
                g.setColor(keys == 0 ? 0x404040 : 0x00FF00);
                g.fillRect(0, 0, getWidth(), 6);
                flushGraphics(0, 0, getWidth(), 6);
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop just as leaving the screen does.
                    return;
                }
            }
        }
    }

    /**
     * Built once in startApp. The form gets Next but not Exit.
     */
    private Form form() {
        Form f = new Form("Custom");
        f.append(new Swatch());
        f.append("Digits recolour, Enter grows it.");
        return f;
    }

    /** A custom item: a colour swatch whose default command makes it bigger. */
    class Swatch extends CustomItem implements ItemCommandListener {
        /**
         * Each Grow adds 10 to size. The item asks for a box 2*size wide by size high.
         */
        private int color = 0x8000C0, size = 30;

        Swatch() {
            super("Swatch");
            // The default command is what the select key fires on this item. Its action goes to
            // this item's listener, not to DrawMIDlet.commandAction.
            setDefaultCommand(new Command("Grow", Command.ITEM, 1));
            setItemCommandListener(this);
        }

        /**
         * Minimum and preferred sizes are equal, so the form starts by asking for 60x30.
         */
        protected int getMinContentWidth() {
            return 2 * size;
        }

        protected int getMinContentHeight() {
            return size;
        }

        protected int getPrefContentWidth(int h) {
            return 2 * size;
        }

        protected int getPrefContentHeight(int w) {
            return size;
        }

        /**
         * w and h are the size the form granted, which may differ from the request. The inner
         * square is half of each, centred.
         */
        protected void paint(Graphics g, int w, int h) {
            g.setColor(color);
            g.fillRect(0, 0, w, h);
            g.setColor(0xFFFFFF);
            g.fillRect(w / 4, h / 4, w / 2, h / 2);
        }

        protected void keyPressed(int keyCode) {
            // Derives the colour by multiplying the key code and keeping the low 24 bits. Every
            // key code that reaches the item gives some colour this way.
            color = (keyCode * 0x1F3D5B) & 0xFFFFFF;
            repaint();
        }

        protected void sizeChanged(int w, int h) {
            System.out.println("swatch " + w + "x" + h);
        }

        public void commandAction(Command c, Item item) {
            // invalidate makes the form query the size methods again, which now return larger
            // values. sizeChanged then reports the size actually granted.
            size += 10;
            invalidate();
        }
    }

    /** Nokia drawing: ARGB colours, triangles, polygons, flipped arrows and raw pixels. */
    class Nokia extends FullCanvas {
        /**
         * Toggled by key 0. The state is held here because the device is only told a light level.
         */
        private boolean lightsOff;

        protected void paint(Graphics g) {
            // The wrapper shares g's colour, so the ARGB colour set below also applies to the
            // g.fillRect that follows.
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, getWidth(), getHeight());
            // fillTriangle takes its colour as an argument.
            dg.fillTriangle(10, 60, 80, 10, 150, 60, 0xFF20A020);
            dg.setARGBColor(0x800000FF);
            // Drawn through plain g after setARGBColor, so it uses that half-transparent colour
            // through the shared state.
            g.fillRect(40, 30, 100, 60);
            // Four corners taken from offset 0 of each array make a closed rectangle outline.
            dg.drawPolygon(new int[] {10, 166, 166, 10}, 0, new int[] {100, 100, 120, 120}, 0, 4,
                           0xFFC00000);
            // Manipulations combine by OR because flips are separate bits and rotations are plain
            // degree counts. The last entry both flips and turns.
            int[] turns = {0, DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.FLIP_VERTICAL,
                           DirectGraphics.ROTATE_90, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90};
            for (int i = 0; i < turns.length; i++) {
                dg.drawImage(arrow, 12 + i * 32, 130, Graphics.TOP | Graphics.LEFT, turns[i]);
            }
            short[] ramp = new short[64 * 16];
            for (int i = 0; i < ramp.length; i++) {
                // Each short is 0xARGB. The alpha nibble is the column divided by 4 (0 to 15) over
                // a fixed colour, so the strip fades in from left to right in steps of four
                // columns.
                ramp[i] = (short) (((i % 64) / 4) << 12 | 0x0F80);
            }
            // transparency true honours the alpha nibble. scanlength equals the width of 64, so
            // rows are packed.
            dg.drawPixels(ramp, true, 0, 64, 10, 160, 64, 16, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
            int[] copy = new int[64 * 16];
            // Reads back the blended result as RGB ints. The next call draws it 90 pixels to the
            // right, mirrored, with transparency off.
            dg.getPixels(copy, 0, 64, 10, 160, 64, 16, DirectGraphics.TYPE_INT_888_RGB);
            dg.drawPixels(copy, false, 0, 64, 100, 160, 64, 16, DirectGraphics.FLIP_HORIZONTAL,
                          DirectGraphics.TYPE_INT_888_RGB);
        }

        protected void keyPressed(int keyCode) {
            // The left soft key is the only way off this screen, since it carries no commands.
            if (keyCode == KEY_SOFTKEY1) {
                step();
            } else if (keyCode == KEY_NUM5) {
                // Flash and vibration both last 500 ms; 80 is the frequency argument.
                DeviceControl.flashLights(500);
                DeviceControl.startVibra(80, 500);
                System.out.println("flash and vibrate");
            } else if (keyCode == KEY_NUM0) {
                lightsOff = !lightsOff;
                // Light 0 is set to level 0 when off and 100 when on.
                DeviceControl.setLights(0, lightsOff ? 0 : 100);
                System.out.println("lights " + (lightsOff ? "off" : "on"));
            }
        }
    }
}
