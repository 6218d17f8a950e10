/*
 * openPrim parses "//host[:port][/path]", opens a stream connection under socketScheme through
 * Connector, sends an HTTP/1.0 GET and reads the status line and headers byte by byte. The body is
 * left unread in the field in for openInputStream. Subclasses change socketScheme and defaultPort
 * before openPrim runs, which is how https reuses this code.
 */
package com.sun.midp.io.j2me.http;

import com.sun.midp.io.ConnectionBaseInterface;
import com.sun.midp.security.SecurityToken;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.StreamConnection;

/**
 * Implements the http protocol as an InputConnection: opening sends a GET over a socket
 * connection and reads the head of a successful response; the caller reads the body.
 */
public class Protocol implements ConnectionBaseInterface, InputConnection {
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

    /** The scheme of the connection the request goes over. */
    protected String socketScheme = "socket";

    /** The port when the URL names none. */
    protected int defaultPort = 80;

    /** The connection the request went over. */
    private StreamConnection conn;

    /** Its input, at the body once the head is read. */
    private InputStream in;

    /**
     * Sends the GET and reads the response's status line and headers.
     *
     * @param name "//host[:port][/path]"
     * @param mode ignored: the connection is read only
     * @return this connection
     *
     * @exception IllegalArgumentException if the name has no host
     * @exception IOException if the host cannot be reached or the status is not 2xx
     */
    public Connection openPrim(String name, int mode) throws IOException {
        // Rejects names without "//" and the bare "//", which has no host.
        if (!name.startsWith("//") || name.length() == 2) {
            throw new IllegalArgumentException("Invalid http URL, host needed: " + name);
        }
        // Example: "//h:8080/a#x" gives hostPort "h:8080" and path "/a#x"; a name with no slash
        // gets path "/".
        int slash = name.indexOf('/', 2);
        String hostPort = slash < 0 ? name.substring(2) : name.substring(2, slash);
        String path = slash < 0 ? "/" : name.substring(slash);
        int hash = path.indexOf('#');
        // The fragment is dropped so it is never sent to the server.
        if (hash >= 0) {
            path = path.substring(0, hash);
        }
        // "//h" becomes address "h:80" (or "h:443" for https); a port already given is kept.
        String address = hostPort.indexOf(':') < 0 ? hostPort + ":" + defaultPort : hostPort;
        // Connector.open uses READ_WRITE, so the socket can both send the request and read the
        // reply.
        conn = (StreamConnection)Connector.open(socketScheme + "://" + address);
        try {
            OutputStream out = conn.openOutputStream();
            // Connection: close makes the server end the stream after the body, so the body runs
            // to end of stream. The Host header repeats the URL's host and port exactly as
            // written.
            out.write(("GET " + path + " HTTP/1.0\r\nHost: " + hostPort
                       + "\r\nConnection: close\r\n\r\n").getBytes());
            in = conn.openInputStream();
            String status = readLine();
            int sp = status == null ? -1 : status.indexOf(' ');
            // Accepts "HTTP/1.1 200 OK" (the char after the first space is '2'); rejects "HTTP/1.1
            // 404 Not Found", a missing status line, or one too short to hold a three-digit code.
            if (sp < 0 || !status.startsWith("HTTP/")
                    || status.length() < sp + 4 || status.charAt(sp + 1) != '2') {
                throw new IOException("HTTP response: " + status);
            }
            // Skips the header lines up to the blank line or end of stream, leaving in at the
            // first body byte.
            for (String line = readLine(); line != null && line.length() > 0; ) {
                line = readLine();
            }
        } catch (IOException e) {
            // Any I/O failure after the socket opened closes it before the exception goes on, so a
            // failed open leaves no connection behind.
            conn.close();
            throw e;
        }
        return this;
    }

    /** One line of the head without its end, or null at the end of the stream. */
    private String readLine() throws IOException {
        // Reads one byte at a time so no body byte is consumed; each byte becomes the char of the
        // same value.
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char)c);
            }
        }
        // A last line without '\n' is still returned; null means end of stream with nothing read.
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }

    public InputStream openInputStream() throws IOException {
        // Every call returns the same stream, positioned after the head.
        return in;
    }

    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    public void close() throws IOException {
        // Closing the underlying connection ends the body stream as well.
        conn.close();
    }
}
