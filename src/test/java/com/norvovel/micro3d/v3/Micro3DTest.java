/*
 * Loads textures and action tables both from byte arrays and from resource files written beside
 * the test class. fails checks that every failure throws one of the shared exception objects held
 * in Util3D, not a new one. The integer sine, cosine and square root are checked against fixed
 * values.
 */
package com.norvovel.micro3d.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Textures and action tables from bytes and from resources, their shared errors, the math. */
public class Micro3DTest {
    /** An action table: "MTRA", 2 actions of 3 and 5 frames. */
    static final byte[] TABLE = {'M', 'T', 'R', 'A', 2, 0, 3, 0, 5, 0};

    /** Writes a resource beside this class, where the library's relative names resolve. */
    static String resource(String name, byte[] data) throws Exception {
        // The folder is this class's own resource directory; the bare name is returned so the
        // caller loads the file by a relative name.
        Files.write(new File(new File(Micro3DTest.class.getResource("").toURI()), name).toPath(), data);
        return name;
    }

    static void fails(Object shared, Callable<?> c) throws Exception {
        try {
            c.call();
        } catch (Exception e) {
            // assertSame, not a type check: the exception must be the very object held in Util3D.
            // If nothing is thrown, control falls through to fail.
            assertSame(shared, e);
            return;
        }
        fail("expected " + shared);
    }

    @Test
    public void texturesFromBytesAndResources() throws Exception {
        ByteArrayOutputStream bmp = new ByteArrayOutputStream();
        // A 4x4 black RGB image encoded as BMP serves as valid texture data.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
        new Texture(bmp.toByteArray(), true).dispose();
        Texture t = new Texture(resource("t.bmp", bmp.toByteArray()), false);
        t.dispose();
        // Disposing the same texture a second time must not throw.
        t.dispose();
        fails(Util3D.npe, () -> new Texture((byte[]) null, true));
        fails(Util3D.npe, () -> new Texture((String) null, true));
        // A missing file and an empty one both fail with ioe, while readable data that is not a
        // texture, such as TABLE, fails with rue.
        fails(Util3D.ioe, () -> new Texture("missing.bmp", true));
        fails(Util3D.ioe, () -> new Texture(resource("empty.bmp", new byte[0]), true));
        fails(Util3D.rue, () -> new Texture(TABLE, true));
        fails(Util3D.rue, () -> new Texture(resource("bad.bmp", TABLE), true));
    }

    @Test
    public void actionTablesCountActionsAndFrames() throws Exception {
        // TABLE reads as 2 actions of 3 and 5 frames. The singular and plural getters are both
        // called and must agree.
        ActionTable a = new ActionTable(TABLE);
        assertEquals(2, a.getNumAction());
        assertEquals(3, a.getNumFrame(0));
        assertEquals(5, a.getNumFrames(1));
        // Valid indexes here are 0 and 1, so 2 and -1 both give iae.
        fails(Util3D.iae, () -> a.getNumFrames(2));
        fails(Util3D.iae, () -> a.getNumFrame(-1));
        // After dispose the table reports no actions, so even index 0 is out of range.
        a.dispose();
        assertEquals(0, a.getNumActions());
        fails(Util3D.iae, () -> a.getNumFrames(0));
        assertEquals(2, new ActionTable(resource("t.mtra", TABLE)).getNumActions());
        fails(Util3D.npe, () -> new ActionTable((byte[]) null));
        fails(Util3D.ioe, () -> new ActionTable("missing.mtra"));
        fails(Util3D.ioe, () -> new ActionTable(resource("empty.mtra", new byte[0])));
        // Two bytes are too short to hold a table and give rue rather than ioe.
        fails(Util3D.rue, () -> new ActionTable(new byte[] {'M', 'T'}));
    }

    @Test
    public void integerMathIn4096ths() {
        // With a full turn of 4096, 512 is 45 degrees and 4096 * sin 45° ≈ 2896, and 2048 is 180
        // degrees with a cosine of -4096.
        assertEquals(2896, Util3D.sin(512));
        assertEquals(-4096, Util3D.cos(2048));
        // The root of 15 is cut down to 3, not rounded to 4.
        assertEquals(3, Util3D.sqrt(15));
    }
}
