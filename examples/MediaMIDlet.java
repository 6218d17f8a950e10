/*
 * Chains two players through playerUpdate. startApp starts the tone player, and the tone's
 * END_OF_MEDIA creates and starts a MIDI player from CLIP. The clip's END_OF_MEDIA closes both and
 * ends the MIDlet. Every event of both players is printed, and an exception on either path is
 * printed and ends the MIDlet.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.ToneControl;
import javax.microedition.midlet.MIDlet;

/**
 * Plays a tone sequence, then a MIDI clip, and prints the events of both
 * players; it ends when the clip has played.
 */
public class MediaMIDlet extends MIDlet implements PlayerListener {
    /** A MIDI file: middle C for a quarter note (half a second). */
    private static final byte[] CLIP = {
        'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
        'M', 'T', 'r', 'k', 0, 0, 0, 12,
        0, (byte) 0x90, 60, 100, 96, (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0};

    /**
     * Stays open while the clip plays and is closed only when the clip ends.
     */
    private Player tone;
    private Player clip;

    protected void startApp() {
        try {
            tone = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
            tone.addPlayerListener(this);
            // The player is realized first because getControl is called on a realized player here.
            tone.realize();
            ToneControl tc = (ToneControl) tone.getControl("ToneControl");
            // C, E, G as eighth notes, then a quarter C, at 120 beats a minute
            tc.setSequence(new byte[] {ToneControl.VERSION, 1, ToneControl.TEMPO, 30,
                60, 8, 64, 8, 67, 8, 72, 16});
            tone.start();
        } catch (Exception e) {
            e.printStackTrace();
            notifyDestroyed();
        }
    }

    public void playerUpdate(Player p, String event, Object data) {
        System.out.println((p == tone ? "tone: " : "clip: ") + event + " " + data);
        // Other events are only printed.
        if (!event.equals(END_OF_MEDIA)) {
            return;
        }
        try {
            if (p == tone) {
                // Created only after the tone ends, so the two never play at the same time.
                clip = Manager.createPlayer(new ByteArrayInputStream(CLIP), "audio/midi");
                clip.addPlayerListener(this);
                clip.start();
            } else {
                tone.close();
                clip.close();
                notifyDestroyed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyDestroyed();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
