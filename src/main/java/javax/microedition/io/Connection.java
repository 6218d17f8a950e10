package javax.microedition.io;

import java.io.IOException;

/**
 * The most basic connection of the Generic Connection Framework.
 */
public interface Connection {
    /**
     * Closes the connection; closing a closed connection has no effect.
     *
     * @exception IOException if an I/O error occurs
     */
    void close() throws IOException;
}
