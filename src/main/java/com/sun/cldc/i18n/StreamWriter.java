/*
 * Abstract base for the char-to-byte converters: open binds the output stream, and each subclass's
 * write encodes chars onto it. sizeOf tells how many bytes a run of chars will take, so a subclass
 * can size its buffer before encoding. Call open before write or flush, because out is only set
 * there and close clears it.
 */
package com.sun.cldc.i18n;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * The base of the converters from chars to bytes that Helper loads by encoding name
 * (com.sun.cldc.i18n.j2me.NAME_Writer).
 */
public abstract class StreamWriter extends Writer {
    /** The stream the bytes go to; null once closed. */
    protected OutputStream out;

    /**
     * Starts writing to a stream.
     *
     * @param out the stream for the encoded bytes
     * @param enc the encoding name as the caller gave it
     * @return this writer, ready to write
     */
    public Writer open(OutputStream out, String enc) {
        // The encoding name is not kept here; each subclass encodes one fixed encoding.
        this.out = out;
        return this;
    }

    /**
     * Flushes the stream.
     *
     * @exception IOException if the stream cannot be flushed
     */
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Closes the writer and its stream.
     *
     * @exception IOException if the stream cannot be closed
     */
    public void close() throws IOException {
        // Setting out to null after the first close makes any later close do nothing.
        if (out != null) {
            out.close();
            out = null;
        }
    }

    /**
     * Counts the bytes the given chars encode to.
     *
     * @param array the chars
     * @param offset the first char
     * @param length the number of chars
     * @return the number of bytes
     */
    public abstract int sizeOf(char[] array, int offset, int length);
}
