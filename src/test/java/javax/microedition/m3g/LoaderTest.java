/*
 * Builds M3G files byte by byte in memory and checks what Loader returns for them when given as a
 * byte array, as an http URL or as a bare name on the class path. The helpers nest: b packs
 * little-endian fields, obj frames one object, section frames and checksums a list of objects, and
 * file adds the identifier and a header whose size fields cover the whole result. FILES is shared
 * with a local HTTP server, so a test publishes bytes under a path before loading base plus that
 * path. serve must run first, since base holds the port the server was given.
 */
package javax.microedition.m3g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Adler32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** M3G files built here, loaded from bytes, over http and from the class path. */
public class LoaderTest {
    /**
     * Keyed by request path with its leading slash; written by test code and read by the server's
     * handler, hence the concurrent map.
     */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    static HttpServer server;
    static String base;

    @BeforeClass
    public static void serve() throws IOException {
        // Port 0 lets the system pick a free loopback port, so runs never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] b = FILES.get(x.getRequestURI().getPath());
            // A length of -1 tells HttpServer there is no body, so an unknown path answers 404
            // with nothing and Loader sees a failed fetch.
            x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
            x.getResponseBody().write(b == null ? new byte[0] : b);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 2 by 2 RGB PNG; the tests expect it to load as an Image2D of format RGB and
        // width 2.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        FILES.put("/t.png", png.toByteArray());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /** Concatenates ints and floats (little-endian), bytes, byte arrays and NUL-ended strings. */
    static byte[] b(Object... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof Byte) {
                o.write((Byte) p);
            } else if (p instanceof String) {
                // Each string is followed by a NUL byte after its characters.
                o.write(((String) p).getBytes(), 0, ((String) p).length());
                o.write(0);
            } else if (p instanceof byte[]) {
                o.write((byte[]) p, 0, ((byte[]) p).length);
            } else {
                // Anything that is not a Byte, String, byte array or Float is cast to Integer, so
                // other types throw ClassCastException.
                int v = p instanceof Float ? Float.floatToIntBits((Float) p) : (Integer) p;
                // Lowest byte first: 0x01020304 becomes 04 03 02 01, since write keeps only the
                // low 8 bits of each shifted value.
                for (int k = 0; k < 32; k += 8) {
                    o.write(v >> k);
                }
            }
        }
        return o.toByteArray();
    }

    /**
     * An object is its type byte, a 4-byte data length, then the data; obj(9) with no data is the
     * 5 bytes 09 00 00 00 00.
     */
    static byte[] obj(int type, Object... data) {
        byte[] d = b(data);
        return b((byte) type, d.length, d);
    }

    /** A section of objects; scheme 1 deflates them (zlib), any other stores them. */
    static byte[] section(int scheme, byte[]... objects) throws IOException {
        // The cast makes each object array one vararg part, so they are joined end to end.
        byte[] objs = b((Object[]) objects);
        byte[] stored = objs;
        if (scheme == 1) {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            // Closing the stream finishes the deflater, so z holds the complete zlib data before
            // it is read.
            try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater())) {
                d.write(objs);
            }
            stored = z.toByteArray();
        }
        // Scheme byte, total section length, uncompressed length, data, then a 4-byte checksum: 1
        // + 4 + 4 + 4 = 13 bytes of framing, so an empty stored section is 13 bytes long.
        byte[] s = b((byte) scheme, 13 + stored.length, objs.length, stored);
        // The Adler-32 sum covers every byte before it and is appended as one more little-endian
        // int.
        Adler32 a = new Adler32();
        a.update(s);
        return b(s, (int) a.getValue());
    }

    /** The file identifier, a header section (TotalFileSize counts all) and the sections. */
    static byte[] file(boolean external, byte[]... sections) throws IOException {
        byte[] body = b((Object[]) sections);
        // 12 identifier bytes plus a 30-byte header section: 13 bytes of framing and an object of
        // 1 + 4 + 12 bytes, whose data are two version bytes, the flag, two ints and the NUL of
        // the empty string.
        int total = 12 + 30 + body.length;
        // The header is the file's first object, so the objects after it are numbered from 2 in
        // the order written.
        return b(new byte[] {-85, 'J', 'S', 'R', '1', '8', '4', -69, 13, 10, 26, 10},
                 section(0, obj(0, (byte) 1, (byte) 0, (byte) (external ? 1 : 0), total, total, "")),
                 body);
    }

    /** A group: user ID, animation tracks, one user parameter 9 = "hi", no transforms or children. */
    static byte[] group(int userID, Object... tracks) {
        // Track arguments are object numbers within the same file; group(7, 5) points its one
        // track at object 5.
        return obj(9, userID, b(tracks.length, b(tracks)), 1, 9, 2, new byte[] {'h', 'i'},
                   (byte) 0, (byte) 0, (byte) 1, (byte) 1, (byte) -1, -1, (byte) 0, 0);
    }

    static void assertHi(Object3D o) {
        // The user object is a Hashtable from parameter ID to its bytes, here key 9.
        assertArrayEquals(new byte[] {'h', 'i'}, (byte[]) ((Hashtable) o.getUserObject()).get(9));
    }

    @Test
    public void loadsSectionsExternalImagesAndUserParameters() throws Exception {
        // Objects are numbered 1 for the header, 2 for the image reference, 3 to 5 as marked and 6
        // for the group, so the track's 4 and 3 name the sequence and the controller.
        byte[] f = file(true, section(0, obj(255, base + "t.png")), section(1,
            obj(1, 0, 0, 0, 1f, .5f, 0, 0, 0f, 0),                                   // 3 controller
            obj(19, 0, 0, 0, (byte) 176, (byte) 193, (byte) 0, 200, 0, 0, 1, 1, 0, 1f), // 4 sequence
            obj(2, 0, 0, 0, 4, 3, AnimationTrack.ALPHA),                               // 5 track
            group(7, 5)));
        // Offset 3 skips the three leading zero bytes; the image and the group are the two roots,
        // while controller, sequence and track are reached through the group.
        Object3D[] roots = Loader.load(b(new byte[3], f), 3);
        assertEquals(2, roots.length);
        Image2D png = (Image2D) roots[0];
        assertEquals(Image2D.RGB, png.getFormat());
        assertEquals(2, png.getWidth());
        Group g = (Group) roots[1];
        assertEquals(7, g.getUserID());
        assertSame(g, g.find(7));
        assertHi(g);
        AnimationTrack t = g.getAnimationTrack(0);
        assertEquals(AnimationTrack.ALPHA, t.getTargetProperty());
        assertEquals(.5f, t.getController().getWeight(), 0);
        assertEquals(200, t.getKeyframeSequence().getDuration());
        assertEquals(KeyframeSequence.LOOP, t.getKeyframeSequence().getRepeatMode());
    }

    @Test
    public void loadsByNameOverHttpAndFromTheClassPath() throws Exception {
        // b.m3g has no external flag and no references; a.m3g names t.png, b.m3g and t.png again,
        // resolved against a.m3g's own URL.
        FILES.put("/b.m3g", file(false, section(0, group(5))));
        FILES.put("/a.m3g", file(true, section(0, obj(255, "t.png"), obj(255, "b.m3g"),
                                               obj(255, "t.png")), section(0, group(1))));
        Object3D[] roots = Loader.load(base + "a.m3g");
        // Each reference adds its roots, the repeated image included, then a.m3g's own group: 1 +
        // 1 + 1 + 1.
        assertEquals(4, roots.length);
        assertEquals(5, roots[1].getUserID());
        Object3D[] png = Loader.load(base + "t.png");
        assertEquals(1, png.length);
        assertEquals(Image2D.RGB, ((Image2D) png[0]).getFormat());
        // The directory of this test's package on the class path, where the bare name passed to
        // Loader is then found.
        File dir = new File(LoaderTest.class.getResource("").toURI());
        Files.write(new File(dir, "c.m3g").toPath(), file(false, section(1, group(2))));
        assertEquals(2, Loader.load("c.m3g")[0].getUserID());
    }

    @Test
    public void emptySectionsAndObjectsCountInTheFileSize() throws Exception {
        // An empty stored section and an empty type-9 object are both accepted and their bytes
        // count in the header's size fields.
        byte[] f = file(false, section(0), section(0, b((byte) 9, 0), group(3)));
        // The zero byte after the declared file size is accepted, and the group still comes back
        // as the first root.
        Object3D[] roots = Loader.load(b(f, (byte) 0), 0);
        assertEquals(3, roots[0].getUserID());
        assertHi(roots[0]);
    }

    @Test(expected = SecurityException.class)
    public void aDeniedNameIsASecurityError() throws Exception {
        Loader.load("denied:x.m3g");
    }

    /**
     * Passes only if load throws IOException; a normal return fails, and any other exception ends
     * the test with that exception.
     */
    static void ioe(Object in) {
        try {
            if (in instanceof String) {
                Loader.load((String) in);
            } else {
                Loader.load((byte[]) in, 0);
            }
        } catch (IOException e) {
            return;
        }
        fail("loaded");
    }

    @Test
    public void formatLimitAndArgumentErrors() throws Exception {
        byte[] good = file(false, section(0, group(1)));
        byte[] id = good.clone();
        // One changed identifier byte.
        id[1] = 'j';
        byte[] sum = good.clone();
        // The last byte is the top byte of the last section's checksum.
        sum[sum.length - 1]++;
        ioe(id);
        ioe(sum);
        // Scheme 2 is neither stored nor deflated.
        ioe(file(false, section(2, group(1))));
        ioe(file(false, section(0, obj(23, 0, 0, 0))));
        // Object 9 does not exist in a file holding only objects 1 and 2.
        ioe(file(false, section(0, group(1, 9))));
        ioe(new byte[0]);
        // One byte over 8 MiB.
        ioe(new byte[8 * 1024 * 1024 + 1]);
        ioe("none.m3g");
        // A file that references itself must fail instead of recursing without end.
        FILES.put("/self.m3g", file(true, section(0, obj(255, base + "self.m3g"))));
        ioe(base + "self.m3g");
        // Twenty-five references to the same image are expected to be refused.
        byte[][] refs = new byte[25][];
        java.util.Arrays.fill(refs, obj(255, base + "t.png"));
        ioe(file(true, section(0, refs)));
        try {
            Loader.load(good, -1);
            fail();
        } catch (IOException e) {
        }
        try {
            Loader.load((byte[]) null, 0);
            fail();
        } catch (NullPointerException e) {
        }
        try {
            Loader.load((String) null);
            fail();
        } catch (NullPointerException e) {
        }
    }
}
