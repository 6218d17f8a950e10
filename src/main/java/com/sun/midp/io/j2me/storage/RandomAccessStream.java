/*
 * Wraps one native file handle: connect opens it, and the read, write and size calls pass it to
 * the natives through checkHandle. disconnect releases it, after which connect may be called
 * again. -1 is the not-connected marker, and every data call checks it before reaching native
 * code.
 */
package com.sun.midp.io.j2me.storage;

import com.sun.midp.security.SecurityToken;

import java.io.IOException;

/**
 * A file of the device's storage, opened by its storage name for reading
 * and writing. The caller hands its security token when it creates one.
 */
public class RandomAccessStream {
    /** The native handle of the open file; -1 while not connected. */
    private int handle = -1;

    /**
     * @param callerSecurityToken the token of the trusted caller
     */
    public RandomAccessStream(SecurityToken callerSecurityToken) {
    }

    /**
     * Opens a storage file; a file opened for writing is created if needed.
     *
     * @param name the file's storage name
     * @param mode Connector.READ, WRITE or READ_WRITE
     * @exception IOException if the file cannot be opened or a file is
     *            already open
     */
    public void connect(String name, int mode) throws IOException {
        // One file per object; to open another, call disconnect first.
        if (handle != -1) {
            throw new IOException("already connected");
        }
        // handle changes only if open returns without throwing, so a failed connect leaves the
        // object unconnected.
        handle = open(name, mode);
    }

    /**
     * Writes bytes at the current position.
     */
    public void writeBytes(byte[] data, int offset, int length)
            throws IOException {
        // Throws "not connected" before any native call when no file is open.
        write(checkHandle(), data, offset, length);
    }

    /**
     * Reads bytes from the current position.
     *
     * @return the number of bytes read, -1 at the end of the file
     */
    public int readBytes(byte[] data, int offset, int length)
            throws IOException {
        // The result may be smaller than length; -1 marks the end of the file.
        return read(checkHandle(), data, offset, length);
    }

    /**
     * @return the size of the open file in bytes
     */
    public int getSizeOf() throws IOException {
        return sizeOf(checkHandle());
    }

    /**
     * Closes the file; nothing happens if none is open.
     */
    public void disconnect() throws IOException {
        // Calling it when nothing is open, or calling it twice, does nothing.
        if (handle != -1) {
            int h = handle;
            // The handle is reset before the native close, so a close that throws still leaves the
            // object ready for a new connect.
            handle = -1;
            close(h);
        }
    }

    /**
     * The guard every data method uses; it returns the handle to pass to the native.
     */
    private int checkHandle() throws IOException {
        if (handle == -1) {
            throw new IOException("not connected");
        }
        return handle;
    }

    private static native int open(String name, int mode) throws IOException;

    private static native void write(int handle, byte[] data, int offset,
                                     int length) throws IOException;

    private static native int read(int handle, byte[] data, int offset,
                                   int length) throws IOException;

    private static native int sizeOf(int handle) throws IOException;

    private static native void close(int handle) throws IOException;
}
