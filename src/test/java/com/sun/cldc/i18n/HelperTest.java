/*
 * Checks the character conversion helpers against the JDK's own codecs, both as arrays and through
 * stream readers and writers, for the default encoding and for UTF-8 named in either letter case,
 * then checks that unknown encodings and bad offsets are refused.
 */
package com.sun.cldc.i18n;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.junit.Test;

public class HelperTest {

    /**
     * Drains the reader three chars at a time until read returns a negative count, then closes it;
     * the small buffer forces multi-char sequences to span reads.
     */
    static String readAll(Reader r) throws Exception {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[3];
        for (int n; (n = r.read(buf, 0, buf.length)) >= 0; ) {
            sb.append(buf, 0, n);
        }
        r.close();
        return sb.toString();
    }

    /** The default encoding (ISO-8859-1 from the device's properties), both ways. */
    @Test
    public void defaultEncodingBothWays() throws Exception {
        // All 256 byte values, so every ISO-8859-1 character must map back to its own byte.
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++) {
            all[i] = (byte)i;
        }
        String text = new String(all, "ISO-8859-1");
        assertEquals(text, new String(Helper.byteToCharArray(all, 0, 256)));
        assertArrayEquals(all, Helper.charToByteArray(text.toCharArray(), 0, 256));
        assertEquals(text, readAll(Helper.getStreamReader(new ByteArrayInputStream(all))));

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Writer w = Helper.getStreamWriter(os);
        // The euro sign has no ISO-8859-1 byte, so the writer puts a question mark in its place.
        w.write(text + "\u20ac");
        w.close();
        assertEquals(text + "?", new String(os.toByteArray(), "ISO-8859-1"));
    }

    /** UTF-8 by its name, both ways, with two- three- and four-byte sequences. */
    @Test
    public void utf8BothWays() throws Exception {
        String text = "a\u00e9\u20ac\ud83d\ude00z\u07ff\uffff";
        byte[] utf8 = text.getBytes("UTF-8");
        // The lower-case name "utf-8" must be accepted like "UTF-8".
        assertArrayEquals(utf8, Helper.charToByteArray(text.toCharArray(), 0, text.length(), "utf-8"));
        // Places the bytes at offset 1 with a spare byte on each side, so decoding must honour the
        // offset and length rather than the array's bounds.
        byte[] padded = new byte[utf8.length + 2];
        System.arraycopy(utf8, 0, padded, 1, utf8.length);
        assertEquals(text, new String(Helper.byteToCharArray(padded, 1, utf8.length, "UTF-8")));
        // the reader's buffer of 3 splits the surrogate pair
        assertEquals(text, readAll(Helper.getStreamReader(new ByteArrayInputStream(utf8), "UTF-8")));

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Writer w = Helper.getStreamWriter(os, "UTF-8");
        w.write(text);
        w.close();
        assertArrayEquals(utf8, os.toByteArray());
    }

    /** An unknown encoding and bad offsets. */
    @Test
    public void errors() throws Exception {
        try {
            // UTF-16 is refused with UnsupportedEncodingException like an unknown name, so only
            // the encodings Helper knows are offered.
            Helper.getStreamReader(new ByteArrayInputStream(new byte[0]), "UTF-16");
            fail();
        } catch (UnsupportedEncodingException expected) {
        }
        try {
            Helper.getStreamWriter(new ByteArrayOutputStream(), "x-unknown");
            fail();
        } catch (UnsupportedEncodingException expected) {
        }
        // Each pair is an offset and a length into a 10-byte array. They are a negative offset, a
        // negative length, 8 plus 3 running past the end, and MAX_VALUE plus 2, whose sum
        // overflows to a negative int. All must throw IndexOutOfBoundsException.
        int[][] bad = {{-1, 1}, {0, -1}, {8, 3}, {Integer.MAX_VALUE, 2}};
        for (int i = 0; i < bad.length; i++) {
            try {
                Helper.byteToCharArray(new byte[10], bad[i][0], bad[i][1], "UTF-8");
                fail(bad[i][0] + "," + bad[i][1]);
            } catch (IndexOutOfBoundsException expected) {
            }
        }
    }
}
