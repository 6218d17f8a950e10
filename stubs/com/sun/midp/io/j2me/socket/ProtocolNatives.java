/** Device stand-in: natives of Protocol. */
package com.sun.midp.io.j2me.socket;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ProtocolNatives {
    /** The open sockets by handle; the security info native reads the TLS ones. */
    public static final Map<Integer, Socket> SOCKETS = new ConcurrentHashMap<Integer, Socket>();

    private static final AtomicInteger LAST = new AtomicInteger();

    /** TLS trusts what the JVM's default SSL context trusts. */
    static int open0(String host, int port, boolean secure) throws IOException {
        Socket s;
        if (secure) {
            try {
                s = SSLContext.getDefault().getSocketFactory().createSocket(host, port);
            } catch (GeneralSecurityException e) {
                throw new IOException(e.toString());
            }
            try {
                ((SSLSocket) s).startHandshake();
            } catch (IOException e) {
                s.close();
                throw e;
            }
        } else {
            s = new Socket(host, port);
        }
        int handle = LAST.incrementAndGet();
        SOCKETS.put(handle, s);
        return handle;
    }

    static int read0(int handle, byte[] b, int off, int len) throws IOException {
        return socket(handle).getInputStream().read(b, off, len);
    }

    static void write0(int handle, byte[] b, int off, int len) throws IOException {
        socket(handle).getOutputStream().write(b, off, len);
        socket(handle).getOutputStream().flush();
    }

    static int available0(int handle) throws IOException {
        return socket(handle).getInputStream().available();
    }

    static void close0(int handle) throws IOException {
        Socket s = SOCKETS.remove(handle);
        if (s != null) {
            s.close();
        }
    }

    private static Socket socket(int handle) throws IOException {
        Socket s = SOCKETS.get(handle);
        if (s == null) {
            throw new IOException("No socket " + handle);
        }
        return s;
    }
}
