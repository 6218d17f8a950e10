/*
 * Stores the security token passed to initSecurityToken in a static field; a later call replaces
 * the stored token.
 */
package com.sun.midp.rms;

import com.sun.midp.security.SecurityToken;

public class RecordStoreFile {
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
