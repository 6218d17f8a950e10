package com.sun.midp.io.j2me.https;

import com.sun.midp.security.SecurityToken;

/**
 * Implements the https protocol: the http protocol over an ssl connection.
 */
public class Protocol extends com.sun.midp.io.j2me.http.Protocol {
    /**
     * Java token for platform security.
     */
    private static SecurityToken classSecurityToken;

    /**
     * Initialize the security token.
     *
     * @param token security token
     */
    public static void initSecurityToken(SecurityToken token) {
        classSecurityToken = token;
    }

    /**
     * Constructor.
     */
    public Protocol() {
        socketScheme = "ssl";
        defaultPort = 443;
    }
}
