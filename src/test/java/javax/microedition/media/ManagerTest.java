/*
 * Checks how Manager picks a player: each content type gets its own class in
 * com.sonyericsson.mmedia, which after realize reports a content type, sometimes other than the
 * one asked for, and locators are judged by protocol and, for http, by the file extension in the
 * path. Refused types and protocols give MediaException, while a null stream or locator gives
 * IllegalArgumentException. The http test serves a clip from a local HttpServer and waits, through
 * a Recorder registered as listener, for the end-of-media event.
 */
package javax.microedition.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.mmedia.Recorder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

/** Getting a player for a content type or locator, and what the device supports. */
public class ManagerTest {

    /**
     * The same four bytes go with every type, so the player class is chosen from the type string
     * alone.
     */
    static Player create(String type) throws Exception {
        return Manager.createPlayer(new ByteArrayInputStream(new byte[] {-2, 1, 60, 8}), type);
    }

    @Test
    public void eachContentTypeGetsItsPlayer() throws Exception {
        // Each row holds the type asked for, the expected class's simple name and the type
        // reported after realize; short forms such as "imy", "at3p", "aac" and "tone" are
        // accepted, and "audio/mp3" reports "audio/mpeg".
        String[][] types = {
            {"audio/midi", "MIDIPlayer", "audio/midi"}, {"audio/x-wav", "WAVPlayer", "audio/x-wav"},
            {"imy", "IMelodyPlayer", "audio/imelody"}, {"audio/amr", "AMRPlayer", "audio/amr"},
            {"audio/mp3", "MP3Player", "audio/mpeg"}, {"at3p", "Atrac3Player", "audio/x-atrac3"},
            {"audio/nokia_ringing_tones", "NokiaRingTonePlayer", "audio/nokia_ringing_tones"},
            {"aac", "MPEG4AudioPlayer", "audio/mp4a-latm"}, {"tone", "TonePlayer", "audio/x-tone-seq"},
        };
        for (int i = 0; i < types.length; i++) {
            Player p = create(types[i][0]);
            assertEquals("com.sonyericsson.mmedia." + types[i][1], p.getClass().getName());
            p.realize();
            assertEquals(types[i][2], p.getContentType());
            p.close();
        }
        Player tone = Manager.createPlayer(Manager.TONE_DEVICE_LOCATOR);
        tone.realize();
        assertEquals("audio/x-tone-seq", tone.getContentType());
        assertArrayEquals(new String[] {"image/jpeg"}, Manager.getSupportedContentTypes("capture"));
        assertArrayEquals(new String[] {"http", "device"}, Manager.getSupportedProtocols("audio/midi"));
    }

    @Test
    public void unsupportedTypesAndLocatorsAreRefused() throws Exception {
        // Matching is case-sensitive, so "audio/MIDI" is refused, and a null type with a stream
        // gives MediaException.
        String[] types = {"video/mpeg", "audio/MIDI", null};
        for (int i = 0; i < types.length; i++) {
            try {
                create(types[i]);
                fail("type " + types[i]);
            } catch (MediaException e) {
            }
        }
        try {
            Manager.createPlayer("rtsp://127.0.0.1/clip.mid");
            fail("rtsp");
        } catch (MediaException e) {
        }
        try {
            Manager.createPlayer((InputStream) null, "audio/midi");
            fail("null stream");
        } catch (IllegalArgumentException e) {
        }
        try {
            Manager.createPlayer((String) null);
            fail("null locator");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void httpLocatorPlaysTheMediaItNames() throws Exception {
        final byte[] clip = Recorder.midi(100);
        // Port 0 lets the system choose a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same bytes and the handler sets no Content-Type header, so the .mid
        // and .txt outcomes below can come only from the locator's path.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) throws IOException {
                x.sendResponseHeaders(200, clip.length);
                x.getResponseBody().write(clip);
                x.close();
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // The query and fragment after the name do not stop the .mid extension being found.
            Player p = Manager.createPlayer(base + "clip.mid?v=1.2#start");
            Recorder r = new Recorder();
            p.addPlayerListener(r);
            p.start();
            assertEquals("audio/midi", p.getContentType());
            assertEquals("endOfMedia 100000", r.await(PlayerListener.END_OF_MEDIA));
            try {
                Manager.createPlayer(base + "clip.txt");
                fail("http text");
            } catch (MediaException e) {
            }
        } finally {
            // Stopped in finally so the server closes even when an assertion fails.
            server.stop(0);
        }
    }
}
