/*
 * Checks the media capabilities that MediaPrefs derives from the device's feature mask: the
 * formats offered for each protocol, and the protocols that serve each content type.
 */
package com.sun.midp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The device's media capabilities, from its configured feature mask (stubs/device.properties). */
public class MediaPrefsTest {

    @Test
    public void formatsPerProtocolFollowTheFeatureMask() {
        // The mask and polyphony are read from the device properties, and every list below follows
        // from that mask.
        assertEquals(32727, MediaPrefs.getFeatures());
        assertEquals(32, MediaPrefs.getPolyphony());
        assertArrayEquals(new String[] {"audio/x-tone-seq", "audio/midi", "audio/imelody", "audio/amr",
                "audio/mpeg", "audio/x-wav", "video/mp4v-es", "video/h263-2000", "audio/nokia_ringing_tones",
                "audio/mp4a-latm", "audio/x-atrac3", "image/jpeg"}, MediaPrefs.getFormats(null));
        // Protocol names match regardless of case, as "DEVICE" shows. A protocol with no formats
        // gives an empty array, not null.
        assertArrayEquals(new String[] {"audio/x-tone-seq", "audio/midi"}, MediaPrefs.getFormats("DEVICE"));
        assertArrayEquals(new String[] {"image/jpeg"}, MediaPrefs.getFormats("capture"));
        assertEquals(0, MediaPrefs.getFormats("rtsp").length);
    }

    @Test
    public void protocolsPerContentType() {
        // null asks for all protocols. Content types also match regardless of case, and an
        // unsupported type gives an empty array.
        assertArrayEquals(new String[] {"http", "capture", "device"}, MediaPrefs.getProtocols(null));
        assertArrayEquals(new String[] {"http", "device"}, MediaPrefs.getProtocols("Audio/MIDI"));
        assertArrayEquals(new String[] {"http"}, MediaPrefs.getProtocols("audio/x-wav"));
        assertArrayEquals(new String[] {"http", "capture"}, MediaPrefs.getProtocols("image/jpeg"));
        assertEquals(0, MediaPrefs.getProtocols("video/mpeg").length);
    }
}
