package com.sun.midp.io.j2me.http;

import com.sun.midp.security.SecurityToken;

public class Protocol {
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
}
