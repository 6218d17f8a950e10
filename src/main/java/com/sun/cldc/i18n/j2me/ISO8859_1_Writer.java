/*
 * Encodes chars as one byte each onto the stream, so the byte count always equals the char count.
 */
package com.sun.cldc.i18n.j2me;

import com.sun.cldc.i18n.StreamWriter;

import java.io.IOException;

/**
 * Chars to ISO-8859-1 bytes; a char above 0xFF has no byte and is written as '?'.
 */
public class ISO8859_1_Writer extends StreamWriter {
    public void write(char[] cbuf, int off, int len) throws IOException {
        byte[] buf = new byte[len];
        for (int i = 0; i < len; i++) {
            char c = cbuf[off + i];
            // For example, 0xE9 becomes byte 0xE9, while 0x20AC becomes '?'; each half of a
            // surrogate pair becomes its own '?'.
            buf[i] = (byte)(c > 0xff ? '?' : c);
        }
        out.write(buf, 0, len);
    }

    public int sizeOf(char[] array, int offset, int length) {
        return length;
    }
}
