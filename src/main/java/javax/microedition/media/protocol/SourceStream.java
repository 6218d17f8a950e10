package javax.microedition.media.protocol;

import java.io.IOException;

/**
 * A stream of media data that a data source hands to its player.
 */
public interface SourceStream {
    /**
     * @return the number of bytes read, 0 if none are there yet, -1 at the
     *         end of the stream
     */
    int read(byte[] b, int off, int len) throws IOException;
}
