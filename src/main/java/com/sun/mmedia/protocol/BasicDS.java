package com.sun.mmedia.protocol;

import java.util.Hashtable;

import javax.microedition.media.Control;
import javax.microedition.media.protocol.DataSource;

/**
 * This class is the abstract class for all implementations of the
 * <code>javax.microedition.media.protocol.DataSource</code> class. It includes a
 * number of static fields which are commonly used while dealing with different
 * DataSource objects.
 */
public abstract class BasicDS extends DataSource {

    // mime type for wav sound
    public static final String MIME_WAV = "audio/x-wav";

    // mime type for midi file
    public static final String MIME_MIDI = "audio/midi";

    // mime type for sun tone format
    public static final String MIME_TONE = "audio/x-tone-seq";

    // mime type for nokia ringer format
    public static final String MIME_NOKIA_RINGTONE = "audio/nokia_ringing_tones";

    // mime type for mp3 format
    public static final String MIME_MP3 = "audio/mpeg";

    // mime type for mp4
    public static final String MIME_MP4 = "video/mp4v-es";

    // mime type for mpeg file
    public static final String MIME_MPEG = "video/mpeg";

    // mime type for nokia imelody format
    public static final String MIME_IMELODY = "audio/imelody";

    // mime type for Adaptive multi-rate format
    public static final String MIME_AMR = "audio/amr";

    // mime type for H263 format
    public static final String MIME_H263 = "video/h263-2000";

    // mime type for MPEG-4 (AAC)
    public static final String MIME_MPEG4_AUDIO = "audio/mp4a-latm";

    // mime type for ATRAC3
    public static final String MIME_ATRAC3 = "audio/x-atrac3";

    // mime type for jpeg image transfers
    public static final String MIME_JPEG = "image/jpeg";

    /**
     * This hashtable contains a list of common file extensions and MIME type
     * aliases mapped to standard MIME content types.
     */
    static Hashtable mimeTypes = new Hashtable(19);

    static {

        // File extension keys. Lookups are case-sensitive, so "WAV" finds nothing.
        mimeTypes.put("wav", MIME_WAV);
        mimeTypes.put("mpg", MIME_MPEG);
        mimeTypes.put("mid", MIME_MIDI);
        mimeTypes.put("kar", MIME_MIDI);
        mimeTypes.put("tone", MIME_TONE);
        mimeTypes.put("midi", MIME_MIDI);
        mimeTypes.put("mp3", MIME_MP3);
        mimeTypes.put("mp4", MIME_MP4);
        mimeTypes.put("3gp", MIME_H263);
        mimeTypes.put("imy", MIME_IMELODY);
        mimeTypes.put("amr", MIME_AMR);
        mimeTypes.put("jpg", MIME_JPEG);
        mimeTypes.put("ac3", MIME_ATRAC3);
        mimeTypes.put("3gp", MIME_H263);
        mimeTypes.put("at3p", MIME_ATRAC3);
        mimeTypes.put("aac", MIME_MPEG4_AUDIO);

        // MIME alias keys, plus some canonical types mapped to themselves. MIME_WAV, MIME_MIDI,
        // MIME_MP3, MIME_TONE and MIME_MPEG appear only as values, never as keys.
        mimeTypes.put("audio/wav", MIME_WAV);
        mimeTypes.put(MIME_AMR, MIME_AMR);
        mimeTypes.put("audio/mp3", MIME_MP3);
        mimeTypes.put("audio/x-midi", MIME_MIDI);
        mimeTypes.put("audio/tone", MIME_TONE);
        mimeTypes.put(MIME_IMELODY, MIME_IMELODY);
        mimeTypes.put(MIME_MP4, MIME_MP4);
        mimeTypes.put(MIME_H263, MIME_H263);
        mimeTypes.put(MIME_MPEG4_AUDIO, MIME_MPEG4_AUDIO);
        mimeTypes.put(MIME_NOKIA_RINGTONE, MIME_NOKIA_RINGTONE);
        mimeTypes.put(MIME_ATRAC3, MIME_ATRAC3);
        mimeTypes.put(MIME_JPEG, MIME_JPEG);

    }

    /* The locator for this JSR DataSource */
    String locator = null;

    /* True if connected to the DataSource. */
    boolean connected = false;

    /** Mediatype for the DataSource. */
    String contentType = null;

    public BasicDS() {
        // Passes a null locator up to DataSource. This class keeps its own locator, set through
        // setLocator.
        super(null);
    }

    /**
     * Set the locator for a DataSource. By default, all locators are null.
     */

    public void setLocator(String str) {
        locator = str;
    }

    /**
     * Return the locator for this DataSource. The locator is set by calling
     * setLocator. By default this returns null.
     */
    public String getLocator() {
        return locator;
    }

    /**
     * Return the content type. Only returns a value while this DataSource is
     * connected.
     */
    public String getContentType() {
        // Stays null until connected, even if setContentType was already called.
        if (!connected) {
            return null;
        }
        return contentType;
    }

    /** Set the Mediatype string. */
    public void setContentType(String ct) {
        contentType = ct;
    }

    /**
     * Return controls associated with this DataSource. By default, this method
     * returns an array of length 0.
     */
    public Control[] getControls() {
        // Returns a new empty array each call, never null.
        return new Control[0];
    }

    /**
     * Return the requested control. By default, this method will return null.
     */
    public Control getControl(String forName) {
        return null;
    }

    /** Extract the protocol part of a locator string. */
    public static String getProtocol(String loc) {
        String proto = "";
        int colon = loc.indexOf(':');
        if (colon != -1) proto = loc.substring(0, colon);
        return proto;
    }

}
