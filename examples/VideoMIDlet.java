/*
 * startApp sets everything up inside one try. The camera comes first because its snapshot is
 * needed for the thumbnail the canvas paints. Then come the canvas, the video player drawn onto
 * that canvas, and the viewfinder form holding the camera's item. Any failure prints and ends the
 * MIDlet. commandAction switches between the canvas and the form and, on Exit, closes both
 * players. playerUpdate restarts the clip at each end so it loops.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

/**
 * The video example. A canvas shows a playing H.263 clip in a 128x96 area
 * (direct video) and, below it, a thumbnail of a camera snapshot decoded with
 * Image.createImage; the Form command shows a form with the camera's
 * viewfinder as a 120x90 item. The device decodes nothing: the video and the
 * snapshot are blank (black) frames.
 */
public class VideoMIDlet extends MIDlet implements CommandListener, PlayerListener {
    /**
     * The command is named form, while the Form screen itself is held in viewfinder.
     */
    private Command form = new Command("Form", Command.SCREEN, 1);
    private Command back = new Command("Back", Command.BACK, 1);
    private Command exit = new Command("Exit", Command.EXIT, 1);

    private Player video;
    private Player camera;
    /**
     * Kept so that Back can return to it.
     */
    private Canvas canvas;
    private Form viewfinder;

    protected void startApp() {
        try {
            camera = Manager.createPlayer("capture://video");
            camera.realize();
            VideoControl cvc = (VideoControl) camera.getControl("VideoControl");
            // USE_GUI_PRIMITIVE with null returns an Item for a form, hence the cast and the later
            // append to viewfinder.
            Item item = (Item) cvc.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
            cvc.setDisplaySize(120, 90);
            // null asks for the default snapshot encoding. The bytes are decoded back into an
            // Image just below.
            byte[] jpeg = cvc.getSnapshot(null);
            final Image snapshot = Image.createImage(jpeg, 0, jpeg.length);
            System.out.println("snapshot: " + jpeg.length + " bytes of JPEG, "
                               + snapshot.getWidth() + "x" + snapshot.getHeight());
            // Keeps every fourth pixel, so a 160x120 snapshot becomes 40x30.
            final Image thumbnail = thumbnail(snapshot, 4);

            canvas = new Canvas() {
                protected void paint(Graphics g) {
                    g.setColor(0xC0D0E0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0xFFFFFF);
                    // A white frame 4 pixels larger than the thumbnail, which is drawn 2 pixels in
                    // from its corner. It sits below the video, which spans y 8 to 104.
                    g.fillRect(64, 114, thumbnail.getWidth() + 4, thumbnail.getHeight() + 4);
                    g.drawImage(thumbnail, 66, 116, Graphics.LEFT | Graphics.TOP);
                }
            };
            canvas.setTitle("Video and snapshot");
            canvas.addCommand(form);
            canvas.addCommand(exit);
            canvas.setCommandListener(this);

            // The video comes from clip(): a 128x96 movie lasting 5000 ms.
            video = Manager.createPlayer(new ByteArrayInputStream(clip(128, 96, 5000)),
                                         "video/h263-2000");
            video.addPlayerListener(this);
            video.realize();
            VideoControl vvc = (VideoControl) video.getControl("VideoControl");
            // Direct video draws onto the canvas itself, at the location set next, over whatever
            // paint draws.
            vvc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, canvas);
            vvc.setDisplayLocation(24, 8);
            // Direct video stays hidden until setVisible(true).
            vvc.setVisible(true);

            viewfinder = new Form("Viewfinder");
            viewfinder.append(new StringItem(null, "The camera's viewfinder:\n"));
            viewfinder.append(item);
            viewfinder.addCommand(back);
            viewfinder.addCommand(exit);
            viewfinder.setCommandListener(this);

            Display.getDisplay(this).setCurrent(canvas);
            video.start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyDestroyed();
        }
    }

    /** Every n-th pixel of every n-th row of an image. */
    private static Image thumbnail(Image img, int n) {
        // Integer division drops the leftover rows and columns: a 161-pixel-wide image with n = 4
        // gives w = 40.
        int w = img.getWidth() / n;
        int h = img.getHeight() / n;
        // One full source row is fetched for each output row, only from rows 0, n, 2n and so on.
        // Each output pixel keeps row[x*n].
        int[] row = new int[img.getWidth()];
        int[] rgb = new int[w * h];
        for (int y = 0; y < h; y++) {
            img.getRGB(row, 0, row.length, 0, y * n, row.length, 1);
            for (int x = 0; x < w; x++) {
                rgb[y * w + x] = row[x * n];
            }
        }
        // processAlpha false draws every pixel opaque.
        return Image.createRGBImage(rgb, w, h, false);
    }

    /**
     * An MP4 (3GP) file's boxes: a movie of ms with one w x h video track and no frames. The media
     * tests make their clips with it too.
     */
    public static byte[] clip(int w, int h, int ms) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        // Each box size counts its own 8-byte header, so ftyp is 16 bytes. moov is 8 + 108 (mvhd)
        // + 8 + 92 (trak holding tkhd) = 216.
        out.writeInt(16);
        out.writeBytes("ftyp3gp4");
        // Minor version 0, the last 4 bytes of the 16-byte ftyp box.
        out.writeInt(0);
        out.writeInt(8 + 108 + 8 + 92);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        // mvhd starts with 12 zero bytes of version, flags and the two times. Time scale and
        // duration follow, then 80 zero bytes: 8 + 12 + 4 + 4 + 80 = 108.
        out.write(new byte[12]);
        out.writeInt(1000);   // time scale: ms
        out.writeInt(ms);     // duration
        out.write(new byte[80]);
        out.writeInt(8 + 92);
        out.writeBytes("trak");
        out.writeInt(92);
        out.writeBytes("tkhd");
        // tkhd holds 76 zero bytes, then width and height: 8 + 76 + 8 = 92.
        out.write(new byte[76]);
        // Width and height are 16.16 fixed point, so 128 is written as 128 << 16.
        out.writeInt(w << 16);
        out.writeInt(h << 16);
        return b.toByteArray();
    }

    /** The clip plays again from its start when it ends. */
    public void playerUpdate(Player p, String event, Object data) {
        System.out.println("video: " + event + " " + data);
        if (event.equals(END_OF_MEDIA)) {
            try {
                // A failing restart is printed, and the clip then stays stopped with no retry.
                p.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == form) {
            Display.getDisplay(this).setCurrent(viewfinder);
        } else if (c == back) {
            Display.getDisplay(this).setCurrent(canvas);
        } else {
            // Exit is the only other command. Both players are closed before the MIDlet ends.
            video.close();
            camera.close();
            notifyDestroyed();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
