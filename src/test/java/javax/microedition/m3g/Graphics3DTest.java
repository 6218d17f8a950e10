/*
 * Tests the single Graphics3D: binding and releasing a target, clearing within the viewport,
 * rendering a World or immediate-mode geometry, indexing lights, and the exceptions for calls out
 * of state or with bad arguments. All tests share the one instance from getInstance, so release
 * unbinds whatever a test left bound. Image2D pixels are read back through ObjectTable as ARGB
 * ints.
 */
package javax.microedition.m3g;

import static javax.microedition.m3g.TransformTest.fails;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class Graphics3DTest {
    /**
     * getInstance returns the same object every time, so all tests share its bound target, lights
     * and camera.
     */
    final Graphics3D g3d = Graphics3D.getInstance();

    @After
    public void release() {
        // A test that ended with nothing bound makes releaseTarget throw IllegalStateException,
        // which is ignored here.
        try {
            g3d.releaseTarget();
        } catch (IllegalStateException nothingBound) {
        }
    }

    /** The pixels the device holds for an image, one ARGB int each. */
    static int[] pixels(Image2D img) {
        // Reads the image's pixel bytes, four per pixel as RGBA, and turns each group into one
        // ARGB int.
        byte[] b = (byte[]) ObjectTable.get(img.p, "pixels");
        int[] argb = new int[b.length / 4];
        for (int k = 0; k < argb.length; k++) {
            argb[k] = ObjectTable.toArgb(Image2D.RGBA, b, k * 4);
        }
        return argb;
    }

    @Test
    public void oneRendererWithOneTableOfProperties() {
        assertSame(g3d, Graphics3D.getInstance());
        assertSame(Graphics3D.getProperties(), Graphics3D.getProperties());
        assertEquals(12, Graphics3D.getProperties().size());
    }

    @Test
    public void clearFillsTheViewportOfTheTargetWithTheBackgroundColour() {
        Image2D img = new Image2D(Image2D.RGBA, 4, 2);
        Background bg = new Background();
        bg.setColor(0x80FF0000);
        g3d.bindTarget(img, false, 0);
        g3d.setViewport(1, 0, 2, 2);
        // A near value above the far value is accepted; only the two-pixel viewport at column 1 is
        // cleared.
        g3d.setDepthRange(.9f, .1f);
        g3d.clear(bg);
        g3d.releaseTarget();
        int w = -1, r = 0x80FF0000;
        assertArrayEquals(new int[] {w, r, r, w, w, r, r, w}, pixels(img));
        // With colour clearing off, clearing with colour 0 leaves the earlier pixels as they were.
        bg.setColorClearEnable(false);
        bg.setColor(0);
        g3d.bindTarget(img);
        g3d.clear(bg);
        g3d.releaseTarget();
        assertArrayEquals(new int[] {w, r, r, w, w, r, r, w}, pixels(img));
    }

    @Test
    public void aGraphicsTargetGetsTheFrameWithinItsClip() {
        Image img = Image.createImage(4, 2);
        Graphics g = img.getGraphics();
        g.translate(1, 0);
        // Translation and clip give device columns 1 and 2, and the clear lands only there.
        g.clipRect(0, 0, 2, 5);
        Background bg = new Background();
        bg.setColor(0x800000FF);
        g3d.bindTarget(g);
        g3d.clear(bg);
        g3d.releaseTarget();
        int[] rgb = new int[8];
        img.getRGB(rgb, 0, 4, 0, 0, 4, 2);
        int w = -1, b = 0xFF0000FF;
        // The half-transparent blue is read back from the mutable image as opaque blue.
        assertArrayEquals(new int[] {w, b, b, w, w, b, b, w}, rgb);
    }

    @Test
    public void renderingAWorldClearsWithItsBackgroundAndDrawsNothingElse() {
        Image2D img = new Image2D(Image2D.RGBA, 2, 1);
        World world = new World();
        Camera cam = new Camera();
        world.addChild(cam);
        world.setActiveCamera(cam);
        world.addChild(SceneTest.mesh());
        g3d.bindTarget(img);
        g3d.render(world);
        g3d.releaseTarget();
        // Without a background the world clears to transparent black, and the mesh adds no pixels.
        assertArrayEquals(new int[] {0, 0}, pixels(img));
        Background bg = new Background();
        bg.setColor(0xFF00FF00);
        world.setBackground(bg);
        g3d.bindTarget(img);
        g3d.render(world);
        g3d.setCamera(cam, null);
        // Rendering a node and immediate-mode geometry, with scope -1 in the last call, leaves the
        // green background untouched.
        g3d.render(world.getChild(1), null);
        g3d.render(new VertexBuffer(), new TriangleStripArray(0, new int[] {3}),
                   new Appearance(), null);
        g3d.render(new VertexBuffer(), new TriangleStripArray(0, new int[] {3}),
                   new Appearance(), new Transform(), -1);
        g3d.releaseTarget();
        assertArrayEquals(new int[] {0xFF00FF00, 0xFF00FF00}, pixels(img));
    }

    @Test
    public void lightsAreIndexed() {
        Light l = new Light();
        g3d.resetLights();
        assertEquals(0, g3d.addLight(l, null));
        // The same light can be added twice; each add returns the next index.
        assertEquals(1, g3d.addLight(l, new Transform()));
        g3d.setLight(1, null, null);
        fails(IndexOutOfBoundsException.class, () -> g3d.setLight(2, l, null));
        fails(IndexOutOfBoundsException.class, () -> g3d.setLight(-1, l, null));
        fails(NullPointerException.class, () -> g3d.addLight(null, null));
        g3d.resetLights();
        // After resetLights index 0 no longer exists.
        fails(IndexOutOfBoundsException.class, () -> g3d.setLight(0, l, null));
    }

    @Test
    public void stateErrors() {
        final Image2D img = new Image2D(Image2D.RGB, 2, 2);
        final World world = new World();
        final Camera cam = new Camera();
        final VertexBuffer vb = new VertexBuffer();
        final TriangleStripArray ib = new TriangleStripArray(0, new int[] {3});
        final Appearance app = new Appearance();
        // Before any bind, release, clear and both kinds of render all throw
        // IllegalStateException.
        fails(IllegalStateException.class, () -> g3d.releaseTarget());
        fails(IllegalStateException.class, () -> g3d.clear(null));
        fails(IllegalStateException.class, () -> g3d.render(world));
        fails(IllegalStateException.class, () -> g3d.render(vb, ib, app, null));
        g3d.bindTarget(img);
        fails(IllegalStateException.class, () -> g3d.bindTarget(img));
        fails(IllegalStateException.class, () -> g3d.render(world));
        world.addChild(cam);
        world.setActiveCamera(cam);
        // A zero y scale makes the camera's transform singular, so rendering throws
        // ArithmeticException.
        cam.setScale(1, 0, 1);
        fails(ArithmeticException.class, () -> g3d.render(world));
        Background rgba = new Background();
        rgba.setImage(new Image2D(Image2D.RGBA, 1, 1, new byte[4]));
        world.setBackground(rgba);
        // The background image is RGBA while the target is RGB: render refuses it with
        // IllegalStateException and clear with IllegalArgumentException.
        fails(IllegalStateException.class, () -> g3d.render(world));
        fails(IllegalArgumentException.class, () -> g3d.clear(rgba));
        fails(NullPointerException.class, () -> g3d.render((World) null));
        g3d.setCamera(null, null);
        // With the camera cleared, node and immediate-mode renders throw IllegalStateException.
        fails(IllegalStateException.class, () -> g3d.render(new Group(), null));
        fails(IllegalStateException.class, () -> g3d.render(vb, ib, app, null, -1));
        g3d.setCamera(cam, null);
        // A Camera is refused as the node to render.
        fails(IllegalArgumentException.class, () -> g3d.render(cam, null));
        fails(NullPointerException.class, () -> g3d.render(null, ib, app, null));
        fails(NullPointerException.class, () -> g3d.render(vb, ib, null, null, 1));
        final Transform singular = TransformTest.of(new float[16]);
        fails(ArithmeticException.class, () -> g3d.setCamera(cam, singular));
    }

    @Test
    public void argumentErrors() {
        fails(NullPointerException.class, () -> g3d.bindTarget(null));
        // A String is not a target, and the hint values 1 and 16 are refused.
        fails(IllegalArgumentException.class, () -> g3d.bindTarget("a canvas", true, 0));
        fails(IllegalArgumentException.class,
              () -> g3d.bindTarget(new Image2D(Image2D.RGB, 1, 1), true, 1));
        fails(IllegalArgumentException.class,
              () -> g3d.bindTarget(new Image2D(Image2D.RGB, 1, 1), true, 16));
        // LUMINANCE images and images made from pixel data are refused as targets.
        fails(IllegalArgumentException.class,
              () -> g3d.bindTarget(new Image2D(Image2D.LUMINANCE, 1, 1)));
        fails(IllegalArgumentException.class,
              () -> g3d.bindTarget(new Image2D(Image2D.RGB, 1, 1, new byte[3])));
        fails(IllegalArgumentException.class, () -> g3d.setViewport(0, 0, 0, 1));
        fails(IllegalArgumentException.class, () -> g3d.setViewport(0, 0, 1, 257));
        fails(IllegalArgumentException.class, () -> g3d.setDepthRange(-.1f, 1));
        fails(IllegalArgumentException.class, () -> g3d.setDepthRange(0, 1.1f));
        // This valid bind stays bound until release runs after the test.
        g3d.bindTarget(new Image2D(Image2D.RGB, 1, 1), true, Graphics3D.DITHER
                       | Graphics3D.TRUE_COLOR | Graphics3D.ANTIALIAS);
    }
}
