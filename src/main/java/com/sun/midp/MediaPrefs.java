package com.sun.midp;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Class that contains information on the supported content formats and protocols.
 */
public class MediaPrefs {
    /** Supported WAV file. */
    public static int WAV = 1;
    /** Supported general MIDI files */
    public static int MIDI = 2;
    /** Supported Atrac3 format */
    public static int ATRAC3 = 4;
    /** Support for mixing WAV content. */
    public static int MIXING = 8;
    /** Support for capturing media. */
    public static int CAPTURE = 16;
    /** Support for recording media. */
    public static int RECORD = 32;
    /** Support for VolumeControl. */
    public static int VOLUME = 64;
    /** Support for playing advanced MIDI tones. */
    public static int MIDI_TONE = 128;
    /** Support for IMelody format audio. */
    public static int IMELODY = 256;
    /** Support for amr audio. */
    public static int AMR = 512;
    /** Support for mp3 audio. */
    public static int MP3 = 1024;
    /** Support for H.263 video. */
    public static int H263 = 2048;
    /** Support for Nokia ringtone. */
    public static int NOKIA_RINGTONE = 4096;
    /** Support for MP4 files. */
    public static int MP4 = 8192;
    /** Support for MPEG4 Audio. */
    public static int MPEG4_AUDIO = 16384;
    /** use to save the total polyphony. */
    static int polyphony;
    /** Proxy to use for http. If there is no proxy, this variable is null */
    static String proxy = null;
    /**
     * Built lazily on first query from the feature mask. Keys are "all" plus each entry in
     * protocols.
     */
    private static Hashtable map;
    /**
     * This order sets the order of the results from getProtocols. "all" is not listed, so it is
     * never returned as a protocol.
     */
    private static String[] protocols = { "http", "capture", "device" };

    /**
     * Bit mask of the flags above; each flag is a distinct power of two. For example, MIDI|CAPTURE
     * = 18.
     */
    static int features = getFeaturesFromMMediaConfiguration();
    private static native int getFeaturesFromMMediaConfiguration();
    private static void initMap() {
        map = new Hashtable(5);
        Vector all = new Vector(2), http = new Vector(2), 
            capture = new Vector(1), device = new Vector(1);
        // Tone sequences are always offered under "all", "http" and "device", whatever the mask
        // holds.
        all.addElement("audio/x-tone-seq");
        http.addElement("audio/x-tone-seq");
        device.addElement("audio/x-tone-seq");
        if ((features & MIDI) != 0) {
            all.addElement("audio/midi");
            http.addElement("audio/midi");
        }
        // The "device" protocol lists MIDI only when MIDI_TONE is set. MIDI alone adds it just to
        // "all" and "http".
        if ((features & MIDI_TONE) != 0) {
            device.addElement("audio/midi");
        }
        if ((features & IMELODY) != 0) {
            all.addElement("audio/imelody");
            http.addElement("audio/imelody");
        }
        if ((features & AMR) != 0) {
            all.addElement("audio/amr");
            http.addElement("audio/amr");
        }
        if ((features & MP3) != 0) {
            all.addElement("audio/mpeg");
            http.addElement("audio/mpeg");
        }
        if ((features & WAV) != 0) {
            all.addElement("audio/x-wav");
            http.addElement("audio/x-wav");
        }
        if ((features & MP4) != 0) {
            all.addElement("video/mp4v-es");
            http.addElement("video/mp4v-es");
        }
        if ((features & H263) != 0) {
            all.addElement("video/h263-2000");
            http.addElement("video/h263-2000");
        }
        if ((features & NOKIA_RINGTONE) != 0) {
            all.addElement("audio/nokia_ringing_tones");
            http.addElement("audio/nokia_ringing_tones");
        }
        if ((features & MPEG4_AUDIO) != 0) {
            all.addElement("audio/mp4a-latm");
            http.addElement("audio/mp4a-latm");
        }
        if ((features & ATRAC3) != 0) {
            all.addElement("audio/x-atrac3");
            http.addElement("audio/x-atrac3");
        }
        if ((features & CAPTURE) != 0) {
            all.addElement("image/jpeg");
            http.addElement("image/jpeg");
            capture.addElement("image/jpeg");
        }
        map.put("all", all);
        map.put("http", http);
        map.put("capture", capture);
        map.put("device", device);
    }

    /**
     * Returns a new array on each call, so callers can change the result without touching the map.
     */
    private static String[] v2a(Vector vector) {
        String[] result = new String[vector.size()];
        for (int i = 0; i < vector.size(); i++) {
            result[i] = (String)vector.elementAt(i);
        }
        return result;
    }

    /**
     * Get all formats supported with the given protocol.
     * @param protocol null for all formats, "capture" for capturable formats,
     * "device" for device formats, "http" for streamable formats.
     * @return a String[] of supported formats, empty for an unknown protocol
     */
    public static String[] getFormats(String protocol) {
        if (map == null) initMap();
        // Lookup is case-insensitive. Null means "all", and an unknown protocol gives an empty
        // array rather than null.
        protocol = protocol == null ? "all":protocol.toLowerCase();
        Vector formats = (Vector) map.get(protocol);
        if (formats == null) {
            return new String[0];
        } else {
            return v2a(formats);
        }
    }

    /**
     * Get the protocols that support this content type.
     * @param content null for all protocols, otherwise a content type
     * @return a String[] containing supported protocols
     */
    public static String[] getProtocols(String content) {
        if (map == null) initMap();
        if (content != null) {
            content = content.toLowerCase();
        }

        Vector protos = new Vector(protocols.length);
        for (int i = 0; i < protocols.length; i++) {
            Vector fmts = (Vector) map.get(protocols[i]);
            // With null content, a protocol is listed if it has any format. With features =
            // MIDI|CAPTURE, "audio/midi" gives {"http"} and "image/jpeg" gives {"http",
            // "capture"}.
            if ((content == null && fmts.size() != 0) || 
                fmts.contains(content)) 
            {
                protos.addElement(protocols[i]);
            }
        }
        return v2a(protos);
    }


    /**
     * return the feature list as a mask.
     */
    public static int getFeatures() {
        return features;
    }

    /**
     * return the polyphony as the max simultaneous notes.
     */
    public static int getPolyphony() {
        return polyphony;
    }

    /**
     * Get the http proxy information.
     *
     * @return the proxy information, It returns null if there is no proxy.
     */
    public static String getHttpProxy() {
        return proxy;
    }

    /**
     * Always returns null.
     */
    public static String filterProperty(String key) {
        return null;
    }
}
