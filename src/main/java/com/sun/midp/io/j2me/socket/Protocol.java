package com.sun.midp.io.j2me.socket;

import java.io.IOException;

/**
 * Implements the socket protocol.
 */
public class Protocol {
    /** True when the socket is a secure one. */
    protected boolean isSecureSocket;

    /** The scheme the connection's name is parsed with. */
    protected String schemeForParsing = "socket";

    /** The socket's handle, 0 when none is open. */
    protected int handle;

    /**
     * Checks that the connection is open.
     *
     * @exception IOException if it is closed
     */
    protected void ensureOpen() throws IOException {
        if (handle == 0) {
            throw new IOException("Connection closed");
        }
    }
}
