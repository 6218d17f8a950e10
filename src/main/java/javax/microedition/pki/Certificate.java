/*
 * Read-only view of a peer certificate: its validity bounds are longs and every other field is a
 * string.
 */
package javax.microedition.pki;

/**
 * A certificate of a secure connection's peer.
 */
public interface Certificate {
    String getSubject();

    String getIssuer();

    String getType();

    String getVersion();

    String getSigAlgName();

    long getNotBefore();

    long getNotAfter();

    String getSerialNumber();
}
