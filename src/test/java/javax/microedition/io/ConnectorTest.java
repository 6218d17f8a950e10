package javax.microedition.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.FutureTask;

import javax.microedition.pki.Certificate;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConnectorTest {
    /**
     * Set once by keyStore before any test runs, then only read.
     */
    static InetAddress loopback;
    static X509Certificate serverCert;
    static SSLContext serverContext;

    /**
     * A key store made with the JDK's keytool for the servers; the client trusts it through
     * the JVM's default SSL context (test only).
     */
    @BeforeClass
    public static void keyStore() throws Exception {
        loopback = InetAddress.getByName("127.0.0.1");
        File ks = File.createTempFile("tls", ".p12");
        // Only the unique name is kept, so keytool writes a new store there instead of finding an
        // empty file.
        ks.delete();
        ks.deleteOnExit();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
            "-genkeypair", "-alias", "server", "-keyalg", "EC", "-validity", "2",
            "-dname", "CN=127.0.0.1, O=Test, C=SE", "-storetype", "PKCS12",
            "-keystore", ks.getPath(), "-storepass", "secret").redirectErrorStream(true).start();
        // Reads the merged output to its end so the child process cannot stall on a full pipe
        // before waitFor.
        while (p.getInputStream().read() >= 0) {
        }
        // Any nonzero exit code means no key store was made, so setup fails here rather than later
        // in a handshake.
        assertEquals(0, p.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(ks), "secret".toCharArray());
        // Kept so the test can compare the fields the client reports with the certificate as the
        // JDK parses it.
        serverCert = (X509Certificate)store.getCertificate("server");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret".toCharArray());
        serverContext = SSLContext.getInstance("TLS");
        // Null trust managers and random source: the server only presents its own key and does not
        // check clients.
        serverContext.init(kmf.getKeyManagers(), null, null);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        // The self-signed certificate in the store is its own trust anchor.
        tmf.init(store);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        // This replaces the default for every later SSL client in the JVM, not just for this
        // class.
        SSLContext.setDefault(client);
    }

    /** ssl:// to a loopback TLS server, data both ways, then its security information. */
    @Test
    public void sslBothWaysWithSecurityInfo() throws Exception {
        // Backlog 1 is enough because only one ssl connection is opened.
        final SSLServerSocket ss = (SSLServerSocket)serverContext.getServerSocketFactory()
            .createServerSocket(0, 1, loopback);
        // The server reads one UTF string, sends it back upper-cased and returns its session so
        // the test can compare the negotiated protocol and cipher suite.
        FutureTask<SSLSession> server = new FutureTask<SSLSession>(() -> {
            try (SSLSocket s = (SSLSocket)ss.accept()) {
                String text = new DataInputStream(s.getInputStream()).readUTF();
                new DataOutputStream(s.getOutputStream()).writeUTF(text.toUpperCase());
                return s.getSession();
            }
        });
        new Thread(server).start();
        // The cast checks that the ssl scheme yields a SecureConnection.
        SecureConnection c = (SecureConnection)Connector.open("ssl://127.0.0.1:" + ss.getLocalPort());
        c.openDataOutputStream().writeUTF("ping");
        DataInputStream in = c.openDataInputStream();
        assertEquals("PING", in.readUTF());
        SecurityInfo info = c.getSecurityInfo();
        // get blocks until the server has replied and closed its side.
        SSLSession session = server.get();
        ss.close();
        // The session's protocol must be the name, a "v" and the version; for example "TLSv1.3"
        // must split into "TLS" and "1.3".
        assertEquals(session.getProtocol(), info.getProtocolName() + "v" + info.getProtocolVersion());
        assertEquals(session.getCipherSuite(), info.getCipherSuite());
        Certificate cert = info.getServerCertificate();
        assertEquals("C=SE;O=Test;CN=127.0.0.1", cert.getSubject());
        assertEquals(cert.getSubject(), cert.getIssuer());
        assertEquals("X.509", cert.getType());
        assertEquals("3", cert.getVersion());
        assertEquals(serverCert.getSigAlgName(), cert.getSigAlgName());
        // The dates are compared as milliseconds since the epoch.
        assertEquals(serverCert.getNotBefore().getTime(), cert.getNotBefore());
        assertEquals(serverCert.getNotAfter().getTime(), cert.getNotAfter());
        // The serial number is upper-case hex byte pairs joined by colons, for example "0A:1F".
        assertTrue(cert.getSerialNumber().matches("[0-9A-F]{2}(:[0-9A-F]{2})*"));
        // With the colons removed and parsed as base 16, the serial must equal the JDK's own
        // value.
        assertEquals(serverCert.getSerialNumber(), new BigInteger(cert.getSerialNumber().replace(":", ""), 16));

        // a closed connection refuses its security information and its streams
        c.close();
        // A second close must not throw.
        c.close();
        try {
            c.getSecurityInfo();
            fail();
        } catch (IOException expected) {
        }
        try {
            // A stream opened before the close fails too, not just new calls on the connection.
            in.read();
            fail();
        } catch (IOException expected) {
        }
    }

    /** socket:// plain, data both ways; a connection opened to write only refuses to read. */
    @Test
    public void socketBothWaysAndModes() throws Exception {
        // Backlog 2 because two connections are opened. The thread accepts only the first one, and
        // the write-only one stays queued.
        final ServerSocket ss = new ServerSocket(0, 2, loopback);
        new Thread(() -> {
            try (Socket s = ss.accept()) {
                InputStream in = s.getInputStream();
                // Echoes every byte plus one until the client closes; write(int) keeps only the
                // low 8 bits.
                for (int b; (b = in.read()) >= 0; ) {
                    s.getOutputStream().write(b + 1);
                }
            } catch (IOException e) {
            }
        }).start();
        String url = "socket://127.0.0.1:" + ss.getLocalPort();
        StreamConnection c = (StreamConnection)Connector.open(url);
        OutputStream out = c.openOutputStream();
        out.write(new byte[] {1, 2, 3});
        byte[] back = new byte[3];
        c.openDataInputStream().readFully(back);
        // Sending 1, 2, 3 must give back 2, 3, 4.
        assertArrayEquals(new byte[] {2, 3, 4}, back);
        c.close();
        try {
            // An output stream opened before the close must refuse writes after it.
            out.write(0);
            fail();
        } catch (IOException expected) {
        }
        // In WRITE mode, asking for an input stream must fail.
        c = (StreamConnection)Connector.open(url, Connector.WRITE);
        try {
            c.openInputStream();
            fail();
        } catch (IOException expected) {
        }
        c.close();
        ss.close();
    }

    /** An http GET and an https GET from loopback servers; a status that is not 2xx fails. */
    @Test
    public void httpAndHttpsGet() throws Exception {
        // 5000 bytes follow i * 7 cut to a byte, for example i = 37 gives 259, which is stored as
        // 3, so misplaced or dropped bytes show up.
        final byte[] body = new byte[5000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte)(i * 7);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        HttpServer[] servers = {http, https};
        String[] urls = new String[2];
        for (int i = 0; i < 2; i++) {
            // Both servers get the same handler. A path outside "/models/a.m3g" gets the server's
            // own 404.
            servers[i].createContext("/models/a.m3g", x -> {
                // The known length is sent as Content-Length, so the client can find the end of
                // the body.
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
                x.close();
            });
            servers[i].start();
            urls[i] = (i == 0 ? "http" : "https") + "://127.0.0.1:"
                + servers[i].getAddress().getPort() + "/models/";
        }
        try {
            for (int i = 0; i < 2; i++) {
                InputConnection c = (InputConnection)Connector.open(urls[i] + "a.m3g", Connector.READ);
                DataInputStream in = c.openDataInputStream();
                byte[] got = new byte[body.length];
                in.readFully(got);
                assertArrayEquals(body, got);
                // After exactly 5000 bytes the stream must be at its end.
                assertEquals(-1, in.read());
                c.close();
            }
            try {
                // The 404 for the missing file must come out of open as an IOException.
                Connector.open(urls[0] + "missing.m3g");
                fail();
            } catch (IOException expected) {
            }
        } finally {
            // Stops both servers even when an assertion failed; a delay of 0 stops them at once.
            http.stop(0);
            https.stop(0);
        }
    }

    /** Names the framework refuses: unknown scheme, no scheme, bad mode, no port. */
    @Test
    public void refusedNames() throws Exception {
        try {
            // An unknown scheme is ConnectionNotFoundException, unlike the malformed names below.
            Connector.open("nosuch://127.0.0.1:1");
            fail();
        } catch (ConnectionNotFoundException expected) {
        }
        // In order: no scheme at all, no port, and a port that is not a number.
        String[] bad = {"tank.m3g", "socket://127.0.0.1", "socket://127.0.0.1:x"};
        for (int i = 0; i < bad.length; i++) {
            try {
                Connector.open(bad[i], Connector.READ);
                fail(bad[i]);
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // 4 is none of the modes READ, WRITE and READ_WRITE.
            Connector.open("socket://127.0.0.1:1", 4);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
