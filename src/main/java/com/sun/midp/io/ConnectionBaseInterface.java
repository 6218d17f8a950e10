package com.sun.midp.io;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * What Connector calls on the protocol class the scheme of a name picks.
 */
public interface ConnectionBaseInterface {
    /**
     * Opens a connection.
     *
     * @param name the name after the scheme's ':', e.g. "//host:port"
     * @param mode Connector.READ, WRITE or READ_WRITE
     * @return the open connection
     *
     * @exception IllegalArgumentException if the name is malformed
     * @exception IOException if the connection cannot be opened
     */
    Connection openPrim(String name, int mode) throws IOException;
}
