package com.sun.midp.midlet;

/**
 * A suite of MIDlets and the permissions granted to it.
 */
public interface MIDletSuite {
    /**
     * Checks that the suite may use a protected function.
     *
     * @param permission the permission's id
     * @param resource the resource it is asked for, or null
     *
     * @exception SecurityException if the permission is not granted
     */
    void checkForPermission(int permission, String resource);
}
