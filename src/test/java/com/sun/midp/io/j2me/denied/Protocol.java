/*
 * Opening any connection through this protocol throws SecurityException naming the requested
 * target.
 */
package com.sun.midp.io.j2me.denied;

import com.sun.midp.io.ConnectionBaseInterface;

import javax.microedition.io.Connection;

/** Test helper: a protocol the suite may not use, as a permission check denies it. */
public class Protocol implements ConnectionBaseInterface {
    public Connection openPrim(String name, int mode) {
        throw new SecurityException("denied:" + name);
    }
}
