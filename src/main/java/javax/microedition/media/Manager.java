/*
 * Maps content types, and the camera's locator, to player classes, and creates them by reflection.
 * A locator is handled as the tone device, the camera when a capture format exists, or an http
 * source. An http source is read fully into memory, then typed by the extension of its path.
 * Stream and http sources go through create(ds, protocol), which connects the source, checks its
 * content type against the formats MediaPrefs lists for the protocol and against the class table,
 * and then hands the source to a new player.
 */
package javax.microedition.media;

import com.sonyericsson.mmedia.TonePlayer;
import com.sun.midp.MediaPrefs;
import com.sun.mmedia.BasicPlayer;
import com.sun.mmedia.protocol.BasicDS;
import com.sun.mmedia.protocol.InputStreamDS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * Creates the players for media data and tells what the device supports.
 */
public final class Manager {
    /** The locator of a player of tone sequences that come through its ToneControl. */
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    /** The player class of each content type, and of the camera's locator. */
    private static Hashtable players = new Hashtable();

    static {
        // Keys are content types, plus one locator for the camera. Values are fully qualified
        // class names, resolved only when a player is created.
        String p = "com.sonyericsson.mmedia.";
        players.put("audio/x-tone-seq", p + "TonePlayer");
        players.put("audio/midi", p + "MIDIPlayer");
        players.put("audio/imelody", p + "IMelodyPlayer");
        players.put("audio/amr", p + "AMRPlayer");
        players.put("audio/x-wav", p + "WAVPlayer");
        players.put("audio/mpeg", p + "MP3Player");
        players.put("audio/nokia_ringing_tones", p + "NokiaRingTonePlayer");
        players.put("audio/x-atrac3", p + "Atrac3Player");
        players.put("audio/mp4a-latm", p + "MPEG4AudioPlayer");
        players.put("video/h263-2000", p + "H263VideoPlayer");
        players.put("video/mp4v-es", p + "MPEG4VideoPlayer");
        players.put("capture://video", p + "CameraCapturePlayer");
    }

    private Manager() {
    }

    /**
     * @param protocol a protocol, or null for all
     * @return the content types the device plays with the protocol
     */
    public static String[] getSupportedContentTypes(String protocol) {
        return MediaPrefs.getFormats(protocol);
    }

    /**
     * @param contentType a content type, or null for all
     * @return the protocols the device plays the content type with
     */
    public static String[] getSupportedProtocols(String contentType) {
        return MediaPrefs.getProtocols(contentType);
    }

    /**
     * Creates a player for a locator: <code>device://tone</code> gives a
     * tone player that gets its sequence through its ToneControl;
     * <code>capture://video</code>, the camera's player; an http locator, a
     * player of the media it names.
     *
     * @exception MediaException if no player can be made for the locator
     */
    public static Player createPlayer(String locator)
            throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("null locator");
        }
        // The tone device's player is created with no source; its sequence is set through its
        // ToneControl.
        if (locator.equals(TONE_DEVICE_LOCATOR)) {
            return create("audio/x-tone-seq");
        }
        // The camera is the device's one capture source, there if it has a capture format.
        if (locator.equals("capture://video")
                && MediaPrefs.getFormats("capture").length > 0) {
            return create(locator);
        }
        // Any locator that is not the tone device, and not the camera on a device with a capture
        // format, must use http, or it fails here.
        if (!BasicDS.getProtocol(locator).equals("http")) {
            throw new MediaException("cannot create a player for " + locator);
        }
        // Closing the connection ends its stream, so the media is read first.
        InputConnection c = (InputConnection) Connector.open(locator,
                                                             Connector.READ);
        // The whole body is copied into memory in 512-byte reads. The connection is closed even if
        // reading fails.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            InputStream in = c.openInputStream();
            byte[] buf = new byte[512];
            for (int n; (n = in.read(buf)) != -1;) {
                data.write(buf, 0, n);
            }
        } finally {
            c.close();
        }
        // The content type comes from the file extension of the locator's
        // path, before any query or fragment.
        int end = 0;
        while (end < locator.length() && "?#".indexOf(locator.charAt(end)) < 0) {
            end++;
        }
        String path = locator.substring(0, end);
        InputStreamDS ds = new InputStreamDS(
            new ByteArrayInputStream(data.toByteArray()),
            path.substring(path.lastIndexOf('.') + 1));
        ds.setLocator(locator);
        // The source is checked against the formats listed for the http protocol.
        return create(ds, "http");
    }

    /**
     * Creates a player for media data of a content type.
     *
     * @param stream the media data
     * @param type its content type (a MIME alias or a file extension will
     *        do)
     * @exception MediaException if the device does not play the type
     */
    public static Player createPlayer(InputStream stream, String type)
            throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("null stream");
        }
        // A null protocol asks MediaPrefs for the formats of every protocol.
        return create(new InputStreamDS(stream, type), null);
    }

    /**
     * Plays one note.
     *
     * @param note the MIDI note, 0..127
     * @param duration its length in ms, more than 0
     * @param volume 0..100
     */
    public static void playTone(int note, int duration, int volume)
            throws MediaException {
        TonePlayer.playTone(note, duration, volume);
    }

    /**
     * Creates the player of the source's content type, if the device plays
     * that type with the protocol, and hands it the connected source.
     */
    private static Player create(InputStreamDS ds, String protocol)
            throws MediaException {
        // The source must be connected before its content type can be read.
        ds.connect();
        String type = ds.getContentType();
        String[] types = MediaPrefs.getFormats(protocol);
        for (int i = 0; i < types.length; i++) {
            // The type must be both supported by the device and in the class table, so a supported
            // type with no class here is rejected.
            if (types[i].equals(type) && players.containsKey(type)) {
                BasicPlayer p = create(type);
                p.setSource(ds);
                return p;
            }
        }
        // A source that is rejected is disconnected before the exception is thrown.
        ds.disconnect();
        throw new MediaException("content type not supported: " + type);
    }

    private static BasicPlayer create(String type) throws MediaException {
        try {
            // Any failure becomes a MediaException: a type with no entry, a class that is missing
            // or cannot be made, or one that is not a BasicPlayer.
            return (BasicPlayer) Class.forName((String) players.get(type))
                .newInstance();
        } catch (Exception e) {
            throw new MediaException("cannot create a player for " + type);
        }
    }
}
