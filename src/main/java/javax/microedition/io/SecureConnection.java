package javax.microedition.io;

import java.io.IOException;

/**
 * A secure socket connection.
 */
public interface SecureConnection {
    SecurityInfo getSecurityInfo() throws IOException;
}
