package com.sun.midp.io.j2me.ssl;

import com.sun.midp.io.security.SecurityInfoImpl;
import com.sun.midp.security.SecurityToken;

import java.io.IOException;

import javax.microedition.io.SecureConnection;
import javax.microedition.io.SecurityInfo;

/**
 * Implements the javax.microedition.io.SecureConnection protocol.
 * <br>This class reuses the socket protocol implementation and marks
 * the socket as secure, parsing URLs with the "ssl" scheme.
 */
public class Protocol extends com.sun.midp.io.j2me.socket.Protocol
				implements SecureConnection {
    /**
     * Java token for platform security.
     */
    private static SecurityToken classSecurityToken;

    /**
     * Initialize the security token. Only the first token is kept.
     *
     * @param token security token
     */
    public static void initSecurityToken(SecurityToken token) {

	// Later calls are ignored once a token is stored, so the first non-null token wins. A null
	// token leaves the slot open for the next call.
	if (classSecurityToken != null) {
	    return;
	}

	classSecurityToken = token;
    }

    /**
     * Constructor.
     */
    public Protocol() {
	// Mark the inherited socket code as secure and make it parse "ssl" URLs instead of its own
	// scheme.
	isSecureSocket = true;
	schemeForParsing = "ssl";
    }

    /**
     * Returns a security information object which is an instance of
     * the javax.microedition.io.SecurityInfo interface.
     * For instance, for an HTTPS connection, this object should provide
     * details about the server certificate.
     *
     * @return an object which implements javax.microedition.io.SecurityInfo.
     *
     * @exception IOException if an I/O error occurs
     */
    public SecurityInfo getSecurityInfo() throws IOException {
        // The handle is only read after this check passes.
        ensureOpen();
        // Each call builds a new object from the current native state of this handle.
        return new SecurityInfoImpl(handle);
    }
}
