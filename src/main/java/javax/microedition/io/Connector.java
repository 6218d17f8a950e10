/*
 * Checks the mode and the scheme, then loads and creates the protocol class by reflection and
 * hands it the rest of the name. open(name) is open(name, READ_WRITE).
 */
package javax.microedition.io;

import com.sun.midp.io.ConnectionBaseInterface;

import java.io.IOException;

/**
 * The factory of connections: the scheme before the first ':' of a name picks the protocol
 * class com.sun.midp.io.j2me.SCHEME.Protocol, which opens the rest of the name.
 */
public class Connector {
    /** Access mode: read only. */
    public static final int READ = 1;

    /** Access mode: write only. */
    public static final int WRITE = 2;

    /** Access mode: read and write. */
    public static final int READ_WRITE = (READ | WRITE);

    /**
     * Private, so the class offers only its static factories.
     */
    private Connector() {
    }

    /**
     * Opens a connection for reading and writing.
     *
     * @param name the URL of the connection
     * @return the new connection
     *
     * @exception IllegalArgumentException if the name has no scheme
     * @exception ConnectionNotFoundException if the protocol does not exist
     * @exception IOException if an I/O error occurs
     */
    public static Connection open(String name) throws IOException {
        return open(name, READ_WRITE);
    }

    /**
     * Opens a connection.
     *
     * @param name the URL of the connection
     * @param mode READ, WRITE or READ_WRITE
     * @return the new connection
     *
     * @exception IllegalArgumentException if the mode is not one of the three or the name has
     *            no scheme
     * @exception ConnectionNotFoundException if the protocol does not exist
     * @exception IOException if an I/O error occurs
     */
    public static Connection open(String name, int mode) throws IOException {
        // Only 1, 2 and 3 pass, so 0 or 4 throws before the name is read.
        if (mode != READ && mode != WRITE && mode != READ_WRITE) {
            throw new IllegalArgumentException("Illegal mode " + mode);
        }
        int colon = name.indexOf(':');
        // colon is -1 when there is no ':' and 0 for a name like ":x", and both are rejected. A
        // null name throws NullPointerException at indexOf.
        if (colon < 1) {
            throw new IllegalArgumentException("No scheme in " + name);
        }
        ConnectionBaseInterface protocol;
        // Any failure to load, create or cast the class, including a class without a public
        // no-argument constructor, becomes ConnectionNotFoundException, and the cause is not kept.
        try {
            Class c = Class.forName("com.sun.midp.io.j2me."
                                    + name.substring(0, colon) + ".Protocol");
            protocol = (ConnectionBaseInterface)c.newInstance();
        } catch (Exception e) {
            // not found, or not a protocol
            throw new ConnectionNotFoundException(
                "The requested protocol does not exist " + name);
        }
        return protocol.openPrim(name.substring(colon + 1), mode);
    }
}
