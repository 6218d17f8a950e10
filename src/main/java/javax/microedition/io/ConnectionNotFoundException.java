/*
 * Subtype of IOException that Connector throws when no protocol class can be loaded for a scheme.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * Thrown when the target of a connection or its protocol does not exist.
 */
public class ConnectionNotFoundException extends IOException {
    public ConnectionNotFoundException() {
    }

    public ConnectionNotFoundException(String s) {
        super(s);
    }
}
