/*
 * Passes single-byte reads, array reads, available and close straight to the wrapped resource
 * stream; InputStream's inherited methods build on these.
 */
package com.sun.midp.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stream of an application resource.
 */
public class ResourceInputStream extends InputStream {
    /** The resource's bytes. */
    private InputStream in;

    /**
     * @param in the resource's bytes
     */
    public ResourceInputStream(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        return in.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return in.read(b, off, len);
    }

    public int available() throws IOException {
        return in.available();
    }

    public void close() throws IOException {
        in.close();
    }
}
