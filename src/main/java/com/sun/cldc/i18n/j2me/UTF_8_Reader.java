/*
 * Decodes UTF-8 bytes one at a time from the wrapped input. more() classifies each lead byte, the
 * masked lead bits and six bits from each continuation byte build the code point, and points above
 * 0xFFFF become two chars. A low surrogate that does not fit in the caller's array is held in
 * pending and delivered first on the next read.
 */
package com.sun.cldc.i18n.j2me;

import com.sun.cldc.i18n.StreamReader;

import java.io.IOException;

/**
 * UTF-8 bytes to chars. A four-byte sequence gives a surrogate pair; a stray continuation byte
 * is skipped and a sequence cut short by the end of the stream gives U+FFFD.
 */
public class UTF_8_Reader extends StreamReader {
    /** The low surrogate that did not fit the last read, or -1. */
    private int pending = -1;

    /** The number of continuation bytes after a lead byte, or -1 for a continuation byte. */
    private static int more(int b) {
        // Example: 0x41 gives 0, 0x82 gives -1 (continuation), 0xC3 gives 1, 0xE2 gives 2, 0xF0
        // gives 3.
        return b < 0x80 ? 0 : b < 0xc0 ? -1 : b < 0xe0 ? 1 : b < 0xf0 ? 2 : 3;
    }

    /**
     * Blocks for the first char only, then goes on while bytes are available.
     */
    public int read(char[] cbuf, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            // A held low surrogate always goes out first, before any byte is read.
            if (pending >= 0) {
                cbuf[off + n++] = (char)pending;
                pending = -1;
                continue;
            }
            // After at least one char, it stops rather than block once no bytes are available;
            // only the first char may wait.
            if (n > 0 && in.available() <= 0) {
                break;
            }
            int c = in.read();
            if (c < 0) {
                break;
            }
            int more = more(c);
            // A continuation byte with no lead byte before it is dropped without producing a char.
            if (more < 0) {
                continue;
            }
            if (more > 0) {
                // Keeps the payload bits of the lead byte: the mask is 0x1F for 1 more, 0x0F for 2
                // and 0x07 for 3.
                c &= 0xff >> (more + 2);
            }
            // Continuation bytes are read with blocking reads. Example: E2 82 AC gives 0x02, then
            // 0x82, then 0x20AC.
            for (int i = 0; i < more; i++) {
                int b = in.read();
                if (b < 0) {
                    // Stream ended inside a sequence: the partial value is replaced by U+FFFD.
                    c = 0xfffd;
                    break;
                }
                c = (c << 6) | (b & 0x3f);
            }
            // Example: 0x1F600 minus 0x10000 is 0xF600, giving high 0xD83D now and low 0xDE00 in
            // pending.
            if (c >= 0x10000) {
                c -= 0x10000;
                pending = 0xdc00 + (c & 0x3ff);
                c = 0xd800 + (c >> 10);
            }
            cbuf[off + n++] = (char)c;
        }
        // Returns -1 only when a non-empty request got no char, either at end of stream or when
        // only stray continuation bytes came before the end; a zero len returns 0.
        return n == 0 && len > 0 ? -1 : n;
    }

    /**
     * Counts the chars that read would produce for these bytes, using the same rules.
     */
    public int sizeOf(byte[] array, int offset, int length) {
        int size = 0;
        int end = offset + length;
        for (int i = offset; i < end; ) {
            int more = more(array[i] & 0xff);
            i += more < 0 ? 1 : 1 + more;
            // Continuation bytes add 0; a complete four-byte sequence adds 2 for its surrogate
            // pair; a four-byte sequence cut off by end adds 1, like the U+FFFD that read gives.
            size += more < 0 ? 0 : (more == 3 && i <= end) ? 2 : 1;
        }
        return size;
    }
}
