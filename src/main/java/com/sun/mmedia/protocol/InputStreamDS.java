/*
 * Wraps one InputStream as both the data source and its only SourceStream, so getStreams returns
 * this object and read goes straight to the stream. connect only sets the flag, and disconnect
 * clears the flag and closes the stream.
 */
package com.sun.mmedia.protocol;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.protocol.SourceStream;

/**
 * A data source over an InputStream, which is its one stream.
 */
public class InputStreamDS extends BasicDS implements SourceStream {
    private InputStream in;

    /**
     * @param in the media data
     * @param type its content type, a file extension or a MIME alias, or
     *        null if not known
     */
    public InputStreamDS(InputStream in, String type) {
        this.in = in;
        // A type found in mimeTypes is replaced by its MIME type; otherwise the given string, or
        // null, is kept as the content type.
        String mime = type == null ? null : (String) mimeTypes.get(type);
        setContentType(mime != null ? mime : type);
    }

    public void connect() {
        connected = true;
    }

    /**
     * Closes the stream.
     */
    public void disconnect() {
        connected = false;
        try {
            in.close();
        } catch (IOException e) {
            // nothing more to release
        }
    }

    public void start() {
    }

    public SourceStream[] getStreams() {
        return new SourceStream[] {this};
    }

    public int read(byte[] b, int off, int len) throws IOException {
        // Returns whatever the stream returns, including -1 at its end.
        return in.read(b, off, len);
    }
}
