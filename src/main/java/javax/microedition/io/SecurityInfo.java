/*
 * Read-only view of a secure session: the server certificate, the protocol name and version, and
 * the cipher suite.
 */
package javax.microedition.io;

import javax.microedition.pki.Certificate;

/**
 * Information about a secure network connection.
 */
public interface SecurityInfo {
    Certificate getServerCertificate();

    String getProtocolVersion();

    String getProtocolName();

    String getCipherSuite();
}
