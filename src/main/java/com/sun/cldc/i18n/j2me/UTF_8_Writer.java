/*
 * Encodes chars to UTF-8 in one buffer per write. sizeOf computes the exact length first, using
 * the same pair test and byte counts as write, so the buffer is filled exactly before one
 * out.write.
 */
package com.sun.cldc.i18n.j2me;

import com.sun.cldc.i18n.StreamWriter;

import java.io.IOException;

/**
 * Chars to UTF-8 bytes. A surrogate pair within one write gives one four-byte sequence.
 */
public class UTF_8_Writer extends StreamWriter {
    /** True when the chars at i and i + 1 (before end) are a surrogate pair. */
    private static boolean isPair(char[] a, int i, int end) {
        // A pair is matched only inside the current range, so a high surrogate that ends one write
        // and a low surrogate that starts the next are encoded separately, three bytes each.
        return a[i] >= 0xd800 && a[i] < 0xdc00 && i + 1 < end
            && a[i + 1] >= 0xdc00 && a[i + 1] < 0xe000;
    }

    /** The number of bytes the char (not a pair) encodes to. */
    private static int bytes(int c) {
        // Unpaired surrogates fall in the 3-byte range and are encoded as three bytes.
        return c < 0x80 ? 1 : c < 0x800 ? 2 : 3;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        byte[] buf = new byte[sizeOf(cbuf, off, len)];
        int n = 0;
        for (int i = off; i < off + len; i++) {
            int c = cbuf[i];
            int k = bytes(c);
            if (isPair(cbuf, i, off + len)) {
                // Example: 0xD83D, 0xDE00 gives 0x10000 + (0x3D << 10) + 0x200 = 0x1F600; ++i
                // consumes the low half.
                c = 0x10000 + ((c - 0xd800) << 10) + (cbuf[++i] - 0xdc00);
                k = 4;
            }
            // the lead byte carries k - 1 ones before a zero, then the top bits
            buf[n++] = (byte)((k == 1 ? 0 : (0xff00 >> k) & 0xff) | (c >> (6 * (k - 1))));
            // Continuation bytes carry six bits each, high first: 0x20AC gives 0x82, then 0xAC.
            for (int j = k - 2; j >= 0; j--) {
                buf[n++] = (byte)(0x80 | ((c >> (6 * j)) & 0x3f));
            }
        }
        out.write(buf, 0, n);
    }

    public int sizeOf(char[] array, int offset, int length) {
        int size = 0;
        for (int i = offset; i < offset + length; i++) {
            // The i++ skips the low half so it is not counted a second time.
            if (isPair(array, i, offset + length)) {
                size += 4;
                i++;
            } else {
                size += bytes(array[i]);
            }
        }
        return size;
    }
}
