/*
 * Reuses the http code path unchanged; the constructor switches the connection scheme to ssl and
 * the default port to 443, which openPrim reads when it connects.
 */
package com.sun.midp.io.j2me.https;

/**
 * Implements the https protocol: the http protocol over an ssl connection.
 * Its security token is the one http.Protocol.initSecurityToken keeps.
 */
public class Protocol extends com.sun.midp.io.j2me.http.Protocol {
    /**
     * Constructor.
     */
    public Protocol() {
        socketScheme = "ssl";
        defaultPort = 443;
    }
}
