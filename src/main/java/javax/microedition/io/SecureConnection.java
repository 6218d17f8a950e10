/*
 * A stream connection that can also report its security information.
 */
package javax.microedition.io;

import java.io.IOException;

/**
 * A secure socket connection.
 */
public interface SecureConnection extends StreamConnection {
    SecurityInfo getSecurityInfo() throws IOException;
}
