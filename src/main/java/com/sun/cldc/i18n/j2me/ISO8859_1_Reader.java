/*
 * Decodes ISO-8859-1 bytes from the wrapped input into chars, one char per byte.
 */
package com.sun.cldc.i18n.j2me;

import com.sun.cldc.i18n.StreamReader;

import java.io.IOException;

/**
 * ISO-8859-1 bytes to chars: each byte is the char of the same value.
 */
public class ISO8859_1_Reader extends StreamReader {
    public int read(char[] cbuf, int off, int len) throws IOException {
        // Reads through a temporary byte array the size of the request, so at most len bytes are
        // taken from the stream.
        byte[] buf = new byte[len];
        int n = in.read(buf, 0, len);
        // When read returns -1 this loop does not run and -1 is passed on.
        for (int i = 0; i < n; i++) {
            // The mask makes the signed byte unsigned, so byte -23 becomes char 0xE9 and not a
            // negative value.
            cbuf[off + i] = (char)(buf[i] & 0xff);
        }
        return n;
    }

    public int sizeOf(byte[] array, int offset, int length) {
        return length;
    }
}
