/*
 * openPrim parses "//host:port" and stores the native handle and the access mode. The stream
 * methods check the mode and wrap the handle in new anonymous streams that call the natives. Every
 * read, write and available call checks the handle again, so once close sets it to 0, later calls
 * throw IOException. isSecureSocket is passed to open0 and schemeForParsing appears only in error
 * messages, so a subclass can set both.
 */
package com.sun.midp.io.j2me.socket;

import com.sun.midp.io.ConnectionBaseInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Implements the socket protocol: "socket://host:port", a client socket with streams both
 * ways. Closing the connection closes the socket, so its streams fail from then on.
 */
public class Protocol implements ConnectionBaseInterface, StreamConnection {
    /** True when the socket is a secure one. */
    protected boolean isSecureSocket;

    /** The scheme the connection's name is parsed with. */
    protected String schemeForParsing = "socket";

    /** The socket's handle, 0 when none is open. */
    protected int handle;

    /** The access mode the connection was opened with. */
    private int mode;

    /**
     * Opens the socket.
     *
     * @param name "//host:port"
     * @param mode Connector.READ, WRITE or READ_WRITE
     * @return this connection
     *
     * @exception IllegalArgumentException if the name has no host or port
     * @exception IOException if the host cannot be reached
     */
    public Connection openPrim(String name, int mode) throws IOException {
        // The last colon splits host from port, so "//h:80" gives host "h" and port 80.
        int colon = name.lastIndexOf(':');
        // colon < 3 covers both no colon (-1) and an empty host, as in "//:80" where the colon is
        // at 2.
        if (!name.startsWith("//") || colon < 3) {
            throw new IllegalArgumentException("Invalid " + schemeForParsing
                                               + " URL, host needed: " + name);
        }
        int port;
        try {
            // "//h:" or "//h:x" fails here and is reported as IllegalArgumentException; the port's
            // range is not checked in this method.
            port = Integer.parseInt(name.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid " + schemeForParsing
                                               + " URL, port needed: " + name);
        }
        // The handle and mode are stored only after open0 returns, so a failed connect leaves the
        // object closed.
        handle = open0(name.substring(2, colon), port, isSecureSocket);
        this.mode = mode;
        return this;
    }

    /**
     * Checks that the connection is open.
     *
     * @exception IOException if it is closed
     */
    protected void ensureOpen() throws IOException {
        // 0 marks both never-opened and closed connections.
        if (handle == 0) {
            throw new IOException("Connection closed");
        }
    }

    public InputStream openInputStream() throws IOException {
        ensureOpen();
        // A bit test, so READ_WRITE, which has both the READ and WRITE bits, passes here and in
        // openOutputStream.
        if ((mode & Connector.READ) == 0) {
            throw new IOException("Connection not open for reading");
        }
        // Each call returns a new stream over the same handle; closing that stream does not close
        // the socket, only the connection's close does.
        return new InputStream() {
            public int read() throws IOException {
                byte[] b = new byte[1];
                // The mask returns the byte as 0 to 255, so -1 can only mean end of stream.
                return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
            }

            public int read(byte[] b, int off, int len) throws IOException {
                ensureOpen();
                // A zero-length read returns 0 without calling read0, which blocks until at least
                // one byte arrives.
                return len == 0 ? 0 : read0(handle, b, off, len);
            }

            public int available() throws IOException {
                ensureOpen();
                return available0(handle);
            }
        };
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public OutputStream openOutputStream() throws IOException {
        ensureOpen();
        if ((mode & Connector.WRITE) == 0) {
            throw new IOException("Connection not open for writing");
        }
        return new OutputStream() {
            public void write(int b) throws IOException {
                // Routed through the array write so the open check and native call live in one
                // place.
                write(new byte[] {(byte)b}, 0, 1);
            }

            public void write(byte[] b, int off, int len) throws IOException {
                ensureOpen();
                write0(handle, b, off, len);
            }
        };
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        return new DataOutputStream(openOutputStream());
    }

    /**
     * The handle is cleared before close0, so even if close0 throws the connection counts as
     * closed and a second close does nothing.
     */
    public void close() throws IOException {
        if (handle != 0) {
            int h = handle;
            handle = 0;
            close0(h);
        }
    }

    /** Connects to host:port, with TLS when secure; returns the socket's handle. */
    private static native int open0(String host, int port, boolean secure)
        throws IOException;

    /** Reads at least one byte (blocking) unless at the end; returns the count or -1. */
    private static native int read0(int handle, byte[] b, int off, int len)
        throws IOException;

    /** Writes all the bytes. */
    private static native void write0(int handle, byte[] b, int off, int len)
        throws IOException;

    /** The number of bytes that can be read without blocking. */
    private static native int available0(int handle) throws IOException;

    /** Closes the socket. */
    private static native void close0(int handle) throws IOException;
}
