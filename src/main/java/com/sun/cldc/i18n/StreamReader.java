/*
 * An abstract Reader whose subclasses supply the decoding. open attaches a byte stream and returns
 * this for chaining, close releases the stream once, and sizeOf lets callers count chars without
 * reading. Subclasses read their bytes through the protected in field.
 */
package com.sun.cldc.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The base of the converters from bytes to chars that Helper loads by encoding name
 * (com.sun.cldc.i18n.j2me.NAME_Reader).
 */
public abstract class StreamReader extends Reader {
    /** The stream the bytes come from; null once closed. */
    protected InputStream in;

    /**
     * Starts reading from a stream.
     *
     * @param in the stream of encoded bytes
     * @param enc the encoding name as the caller gave it
     * @return this reader, ready to read
     */
    public Reader open(InputStream in, String enc) {
        // Replaces any earlier stream without closing it. The enc argument is not kept here.
        this.in = in;
        return this;
    }

    /**
     * Closes the reader and its stream.
     *
     * @exception IOException if the stream cannot be closed
     */
    public void close() throws IOException {
        // The null check makes a second close do nothing.
        if (in != null) {
            // in is cleared only after close returns. If close throws, the field still holds the
            // stream.
            in.close();
            in = null;
        }
    }

    /**
     * Counts the chars the given bytes decode to.
     *
     * @param array the bytes
     * @param offset the first byte
     * @param length the number of bytes
     * @return the number of chars
     */
    public abstract int sizeOf(byte[] array, int offset, int length);
}
