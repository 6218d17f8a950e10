package com.sun.midp.security;

/**
 * A token that proves its holder was trusted by the platform at start-up.
 */
public final class SecurityToken {
    /**
     * Creates a token.
     *
     * @param securityDomain the protection domain it stands for, or null for
     *        the platform's own
     */
    public SecurityToken(Object securityDomain) {
    }
}
