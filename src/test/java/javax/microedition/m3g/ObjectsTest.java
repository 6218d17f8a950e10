/*
 * Checks the simpler scene classes one by one: each test reads the defaults of a fresh object,
 * sets every value and reads it back, then passes out-of-range arguments to the fails helper with
 * the exception class expected. Colors set with an alpha byte show which classes keep it:
 * Background and Material's diffuse keep it, while Light, Fog, Material's specular and Texture2D's
 * blend color return only the low 24 bits. Image data sizes follow width times height times bytes
 * per pixel, 3 for RGB and 4 for RGBA.
 */
package javax.microedition.m3g;

import static javax.microedition.m3g.TransformTest.fails;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** JSR-184 defaults first, then every value set is read back, then the argument errors. */
public class ObjectsTest {
    @Test
    public void light() {
        Light l = new Light();
        assertEquals(Light.DIRECTIONAL, l.getMode());
        assertEquals(0xFFFFFF, l.getColor());
        assertEquals(1, l.getIntensity(), 0);
        assertEquals(45, l.getSpotAngle(), 0);
        assertEquals(1, l.getConstantAttenuation(), 0);
        l.setMode(Light.SPOT);
        l.setColor(0x12345678);
        l.setIntensity(2);
        l.setSpotAngle(30);
        l.setSpotExponent(64);
        l.setAttenuation(0, 0, 3);
        assertEquals(Light.SPOT, l.getMode());
        // The alpha byte 0x12 is dropped.
        assertEquals(0x345678, l.getColor());
        assertArrayEquals(new float[] {2, 30, 64, 0, 0, 3}, new float[] {l.getIntensity(),
            l.getSpotAngle(), l.getSpotExponent(), l.getConstantAttenuation(),
            l.getLinearAttenuation(), l.getQuadraticAttenuation()}, 0);
        // 127 is not one of the light modes.
        fails(IllegalArgumentException.class, () -> l.setMode(127));
        // Spot angles above 90 are refused.
        fails(IllegalArgumentException.class, () -> l.setSpotAngle(91));
        fails(IllegalArgumentException.class, () -> l.setSpotExponent(-1));
        // All three attenuation factors zero is refused, as is a negative factor on the next line.
        fails(IllegalArgumentException.class, () -> l.setAttenuation(0, 0, 0));
        fails(IllegalArgumentException.class, () -> l.setAttenuation(1, -1, 0));
    }

    @Test
    public void fog() {
        Fog f = new Fog();
        assertEquals(Fog.LINEAR, f.getMode());
        assertArrayEquals(new float[] {1, 0, 1},
            new float[] {f.getDensity(), f.getNearDistance(), f.getFarDistance()}, 0);
        f.setMode(Fog.EXPONENTIAL);
        // Near 5 and far 2 are stored as given; a near distance beyond the far one is not refused.
        f.setLinear(5, 2);
        f.setDensity(.5f);
        // Only the low 24 bits come back.
        f.setColor(0xFF102030);
        assertEquals(Fog.EXPONENTIAL, f.getMode());
        assertArrayEquals(new float[] {.5f, 5, 2},
            new float[] {f.getDensity(), f.getNearDistance(), f.getFarDistance()}, 0);
        assertEquals(0x102030, f.getColor());
        fails(IllegalArgumentException.class, () -> f.setMode(82));
        // A negative density is refused.
        fails(IllegalArgumentException.class, () -> f.setDensity(-.1f));
    }

    @Test
    public void background() {
        Background b = new Background();
        assertTrue(b.isColorClearEnabled() && b.isDepthClearEnabled());
        assertEquals(0, b.getColor());
        assertNull(b.getImage());
        assertEquals(Background.BORDER, b.getImageModeX());
        b.setColorClearEnable(false);
        b.setDepthClearEnable(false);
        b.setColor(0x80FF0000);
        Image2D img = new Image2D(Image2D.RGBA, 8, 4, new byte[128]);
        b.setImage(img);
        // Setting an image sets the crop width to the image's width, 8.
        assertEquals(8, b.getCropWidth());
        b.setImageMode(Background.REPEAT, Background.BORDER);
        // A negative crop x and a zero height are accepted; only the negative width at the end is
        // refused.
        b.setCrop(-1, 2, 3, 0);
        assertFalse(b.isColorClearEnabled() || b.isDepthClearEnabled());
        // Unlike Light and Fog, the background keeps the alpha byte.
        assertEquals(0x80FF0000, b.getColor());
        assertSame(img, b.getImage());
        assertEquals(Background.REPEAT, b.getImageModeX());
        assertEquals(Background.BORDER, b.getImageModeY());
        assertArrayEquals(new int[] {-1, 2, 3, 0},
            new int[] {b.getCropX(), b.getCropY(), b.getCropWidth(), b.getCropHeight()});
        // An image of ALPHA format is refused as a background.
        fails(IllegalArgumentException.class,
              () -> b.setImage(new Image2D(Image2D.ALPHA, 1, 1, new byte[1])));
        fails(IllegalArgumentException.class, () -> b.setImageMode(34, Background.BORDER));
        fails(IllegalArgumentException.class, () -> b.setCrop(0, 0, -1, 1));
    }

    @Test
    public void appearanceKeepsItsComponentsWrappers() {
        Appearance a = new Appearance();
        assertEquals(0, a.getLayer());
        assertNull(a.getFog());
        assertNull(a.getTexture(1));
        Fog f = new Fog();
        PolygonMode p = new PolygonMode();
        CompositingMode c = new CompositingMode();
        Material m = new Material();
        Texture2D t = new Texture2D(new Image2D(Image2D.RGB, 2, 4, new byte[24]));
        // Layer -63 is accepted, while 64 below is out of range.
        a.setLayer(-63);
        a.setFog(f);
        a.setPolygonMode(p);
        a.setCompositingMode(c);
        a.setMaterial(m);
        // Texture units 0 and 1 exist; index 2 is out of range and unit 0 stays empty.
        a.setTexture(1, t);
        assertEquals(-63, a.getLayer());
        assertSame(f, a.getFog());
        assertSame(p, a.getPolygonMode());
        assertSame(c, a.getCompositingMode());
        assertSame(m, a.getMaterial());
        assertSame(t, a.getTexture(1));
        assertNull(a.getTexture(0));
        // null clears the fog.
        a.setFog(null);
        assertNull(a.getFog());
        fails(IndexOutOfBoundsException.class, () -> a.setLayer(64));
        fails(IndexOutOfBoundsException.class, () -> a.setTexture(2, t));
        fails(IndexOutOfBoundsException.class, () -> a.getTexture(-1));
    }

    @Test
    public void compositingAndPolygonModes() {
        CompositingMode c = new CompositingMode();
        assertEquals(CompositingMode.REPLACE, c.getBlending());
        assertTrue(c.isAlphaWriteEnabled() && c.isColorWriteEnabled()
                   && c.isDepthWriteEnabled() && c.isDepthTestEnabled());
        c.setBlending(CompositingMode.ALPHA_ADD);
        // Threshold .5 is in range; 1.1 is refused below.
        c.setAlphaThreshold(.5f);
        c.setAlphaWriteEnable(false);
        c.setColorWriteEnable(false);
        c.setDepthWriteEnable(false);
        c.setDepthTestEnable(false);
        // Factor -1 and units 2 are stored as given.
        c.setDepthOffset(-1, 2);
        assertEquals(CompositingMode.ALPHA_ADD, c.getBlending());
        assertFalse(c.isAlphaWriteEnabled() || c.isColorWriteEnabled()
                    || c.isDepthWriteEnabled() || c.isDepthTestEnabled());
        assertArrayEquals(new float[] {.5f, -1, 2}, new float[] {c.getAlphaThreshold(),
            c.getDepthOffsetFactor(), c.getDepthOffsetUnits()}, 0);
        fails(IllegalArgumentException.class, () -> c.setBlending(69));
        fails(IllegalArgumentException.class, () -> c.setAlphaThreshold(1.1f));
        PolygonMode p = new PolygonMode();
        assertArrayEquals(new int[] {PolygonMode.CULL_BACK, PolygonMode.WINDING_CCW,
            PolygonMode.SHADE_SMOOTH}, new int[] {p.getCulling(), p.getWinding(), p.getShading()});
        assertFalse(p.isTwoSidedLightingEnabled());
        p.setCulling(PolygonMode.CULL_NONE);
        p.setWinding(PolygonMode.WINDING_CW);
        p.setShading(PolygonMode.SHADE_FLAT);
        p.setTwoSidedLightingEnable(true);
        // These two flags are only set; the test reads back just the other state.
        p.setLocalCameraLightingEnable(true);
        p.setPerspectiveCorrectionEnable(true);
        assertArrayEquals(new int[] {PolygonMode.CULL_NONE, PolygonMode.WINDING_CW,
            PolygonMode.SHADE_FLAT}, new int[] {p.getCulling(), p.getWinding(), p.getShading()});
        assertTrue(p.isTwoSidedLightingEnabled());
        fails(IllegalArgumentException.class, () -> p.setCulling(163));
        fails(IllegalArgumentException.class, () -> p.setWinding(167));
        fails(IllegalArgumentException.class, () -> p.setShading(166));
    }

    @Test
    public void materialColoursByMask() {
        Material m = new Material();
        // Defaults differ by component: ambient 0x333333 with zero alpha, diffuse 0xCCCCCC with
        // full alpha.
        assertEquals(0x00333333, m.getColor(Material.AMBIENT));
        assertEquals(0xFFCCCCCC, m.getColor(Material.DIFFUSE));
        assertEquals(0, m.getShininess(), 0);
        // One mask sets diffuse and specular at once.
        m.setColor(Material.DIFFUSE | Material.SPECULAR, 0x80102030);
        m.setShininess(128);
        m.setVertexColorTrackingEnable(true);
        assertEquals(0x80102030, m.getColor(Material.DIFFUSE));
        // The specular color comes back without the alpha given, while diffuse keeps it.
        assertEquals(0x102030, m.getColor(Material.SPECULAR));
        // Emissive, outside the mask, keeps its default of 0.
        assertEquals(0, m.getColor(Material.EMISSIVE));
        assertEquals(128, m.getShininess(), 0);
        assertTrue(m.isVertexColorTrackingEnabled());
        // An empty mask is refused, as are masks with bits other than the component constants.
        fails(IllegalArgumentException.class, () -> m.setColor(0, 1));
        fails(IllegalArgumentException.class, () -> m.setColor(Material.AMBIENT | 1, 1));
        fails(IllegalArgumentException.class, () -> m.getColor(Material.AMBIENT | 2048));
        // Shininess above 128 is refused.
        fails(IllegalArgumentException.class, () -> m.setShininess(129));
    }

    @Test
    public void texture2D() {
        // 4 by 2 RGB needs 4 * 2 * 3 = 24 bytes.
        Image2D img = new Image2D(Image2D.RGB, 4, 2, new byte[24]);
        Texture2D t = new Texture2D(img);
        assertSame(img, t.getImage());
        assertEquals(Texture2D.WRAP_REPEAT, t.getWrappingS());
        assertEquals(Texture2D.FUNC_MODULATE, t.getBlending());
        assertEquals(0, t.getBlendColor());
        // 256 by 1 RGBA needs 1024 bytes and is accepted as a texture.
        Image2D other = new Image2D(Image2D.RGBA, 256, 1, new byte[1024]);
        t.setImage(other);
        t.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_NEAREST);
        t.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_REPEAT);
        t.setBlending(Texture2D.FUNC_DECAL);
        t.setBlendColor(0xFF00FF00);
        assertSame(other, t.getImage());
        assertEquals(Texture2D.WRAP_CLAMP, t.getWrappingS());
        assertEquals(Texture2D.WRAP_REPEAT, t.getWrappingT());
        assertEquals(Texture2D.FUNC_DECAL, t.getBlending());
        // The blend color loses its alpha byte.
        assertEquals(0x00FF00, t.getBlendColor());
        fails(NullPointerException.class, () -> new Texture2D(null));
        // Width 3 is refused since it is not a power of two.
        fails(IllegalArgumentException.class,
              () -> t.setImage(new Image2D(Image2D.RGB, 3, 2, new byte[18])));
        // Width 512 is refused although it is a power of two.
        fails(IllegalArgumentException.class,
              () -> t.setImage(new Image2D(Image2D.RGB, 512, 1, new byte[1536])));
        // FILTER_BASE_LEVEL is refused as the second filtering argument.
        fails(IllegalArgumentException.class,
              () -> t.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_BASE_LEVEL));
        fails(IllegalArgumentException.class, () -> t.setWrapping(Texture2D.WRAP_CLAMP, 242));
        fails(IllegalArgumentException.class, () -> t.setBlending(229));
    }

    @Test
    public void image2DFormsAndSet() {
        // An image made from an lcdui Image takes its size, 3 by 5, and is immutable.
        Image2D fromImage = new Image2D(Image2D.LUMINANCE, Image.createImage(3, 5));
        assertFalse(fromImage.isMutable());
        assertEquals(Image2D.LUMINANCE, fromImage.getFormat());
        assertEquals(3, fromImage.getWidth());
        assertEquals(5, fromImage.getHeight());
        // Two pixel indices into a palette of two RGB entries; paletted images are immutable too.
        Image2D paletted = new Image2D(Image2D.RGB, 2, 1, new byte[] {1, 0},
                                       new byte[] {1, 2, 3, 4, 5, 6});
        assertFalse(paletted.isMutable());
        assertEquals(Image2D.RGB, paletted.getFormat());
        assertEquals(2, paletted.getWidth());
        assertEquals(1, paletted.getHeight());
        // Created without data, an image is mutable and can be changed with set.
        Image2D m = new Image2D(Image2D.LUMINANCE_ALPHA, 3, 2);
        assertTrue(m.isMutable());
        // A 2 by 1 region at (1, 1) needs 2 pixels * 2 bytes = 4 bytes for LUMINANCE_ALPHA.
        m.set(1, 1, 2, 1, new byte[] {1, 2, 3, 4});
        fails(IllegalStateException.class, () -> paletted.set(0, 0, 1, 1, new byte[3]));
        // x 2 plus width 2 runs past the image width of 3.
        fails(IllegalArgumentException.class, () -> m.set(2, 0, 2, 1, new byte[4]));
        // 3 bytes are one short of the 4 the region needs.
        fails(IllegalArgumentException.class, () -> m.set(0, 0, 2, 1, new byte[3]));
        fails(NullPointerException.class, () -> m.set(0, 0, 1, 1, null));
        fails(IllegalArgumentException.class, () -> new Image2D(101, 1, 1));
        fails(IllegalArgumentException.class, () -> new Image2D(Image2D.RGB, 0, 1));
        // 2 by 1 RGB needs 6 bytes, not 5.
        fails(IllegalArgumentException.class, () -> new Image2D(Image2D.RGB, 2, 1, new byte[5]));
        // A 4-byte palette does not fit RGB's 3 bytes per entry.
        fails(IllegalArgumentException.class,
              () -> new Image2D(Image2D.RGB, 1, 1, new byte[1], new byte[4]));
        // A String is not an image object.
        fails(IllegalArgumentException.class, () -> new Image2D(Image2D.RGB, "not an image"));
        fails(NullPointerException.class, () -> new Image2D(Image2D.RGB, null));
    }

    @Test
    public void vertexArraysAndBuffers() {
        // 4 vertices of 3 components, 2 bytes each; tex below has 2 components of 1 byte.
        VertexArray pos = new VertexArray(4, 3, 2);
        VertexArray tex = new VertexArray(4, 2, 1);
        VertexBuffer vb = new VertexBuffer();
        assertEquals(0, vb.getVertexCount());
        assertEquals(0xFFFFFFFF, vb.getDefaultColor());
        assertNull(vb.getPositions(null));
        // Scale 2 and bias 1, 2, 3, read back as one array with the scale first.
        vb.setPositions(pos, 2, new float[] {1, 2, 3});
        // With a null bias, the bias reads back as zeros.
        vb.setTexCoords(1, tex, .5f, null);
        vb.setNormals(pos);
        vb.setColors(new VertexArray(4, 4, 1));
        vb.setDefaultColor(0x11223344);
        // The vertex count comes from the arrays set, 4 here, where it was 0 before.
        assertEquals(4, vb.getVertexCount());
        float[] sb = new float[4];
        assertSame(pos, vb.getPositions(sb));
        // sb must hold the scale plus one bias per component, 4 for positions; 3 is refused below.
        assertArrayEquals(new float[] {2, 1, 2, 3}, sb, 0);
        assertSame(tex, vb.getTexCoords(1, sb));
        assertArrayEquals(new float[] {.5f, 0, 0}, new float[] {sb[0], sb[1], sb[2]}, 0);
        assertNull(vb.getTexCoords(0, null));
        assertSame(pos, vb.getNormals());
        assertEquals(0x11223344, vb.getDefaultColor());
        vb.setColors(null);
        assertNull(vb.getColors());
        // Positions need 3 components; tex has 2.
        fails(IllegalArgumentException.class, () -> vb.setPositions(tex, 1, null));
        // Every array must have the buffer's 4 vertices.
        fails(IllegalArgumentException.class, () -> vb.setNormals(new VertexArray(5, 3, 1)));
        // Colors with 2-byte components are refused.
        fails(IllegalArgumentException.class, () -> vb.setColors(new VertexArray(4, 3, 2)));
        // A bias of 2 values for 3-component coordinates is refused.
        fails(IllegalArgumentException.class, () -> vb.setTexCoords(0, pos, 1, new float[2]));
        // Texture unit index 2 is out of range; 0 and 1 are used above.
        fails(IndexOutOfBoundsException.class, () -> vb.setTexCoords(2, null, 1, null));
        fails(IllegalArgumentException.class, () -> vb.getPositions(new float[3]));
        // Each array accepts only data of its own component size: shorts for pos, bytes for tex.
        fails(IllegalStateException.class, () -> pos.set(0, 1, new byte[3]));
        fails(IllegalStateException.class, () -> tex.set(0, 1, new short[2]));
        // Vertices 3 and 4 do not exist in a 4-vertex array.
        fails(IndexOutOfBoundsException.class, () -> pos.set(3, 2, new short[6]));
        // 2 vertices of 3 components need 6 values.
        fails(IllegalArgumentException.class, () -> pos.set(0, 2, new short[5]));
        fails(IllegalArgumentException.class, () -> new VertexArray(0, 3, 1));
        fails(IllegalArgumentException.class, () -> new VertexArray(1, 5, 1));
        // A component size of 3 bytes is refused.
        fails(IllegalArgumentException.class, () -> new VertexArray(1, 3, 3));
    }

    @Test
    public void triangleStripArrayChecks() {
        // Implicit indices start at 65532, so the strip of 3 uses 65532 to 65534 and is accepted;
        // starting one higher is refused.
        new TriangleStripArray(65532, new int[] {3});
        // Four explicit indices cover a single strip of 3.
        new TriangleStripArray(new int[] {0, 1, 2, 3}, new int[] {3});
        fails(NullPointerException.class, () -> new TriangleStripArray(0, null));
        fails(IndexOutOfBoundsException.class, () -> new TriangleStripArray(-1, new int[] {3}));
        fails(IndexOutOfBoundsException.class, () -> new TriangleStripArray(65533, new int[] {3}));
        // A strip length of 2 is refused, as is an empty list of lengths.
        fails(IllegalArgumentException.class, () -> new TriangleStripArray(0, new int[] {3, 2}));
        fails(IllegalArgumentException.class, () -> new TriangleStripArray(0, new int[0]));
        // Two indices cannot cover a strip of 3.
        fails(IllegalArgumentException.class,
              () -> new TriangleStripArray(new int[] {0, 1}, new int[] {3}));
        // Index 65536 is out of range.
        fails(IndexOutOfBoundsException.class,
              () -> new TriangleStripArray(new int[] {0, 1, 65536}, new int[] {3}));
    }

    @Test
    public void rayIntersectionDefaults() {
        RayIntersection r = new RayIntersection();
        assertNull(r.getIntersected());
        float[] ray = new float[6];
        r.getRay(ray);
        // The default ray starts at the origin and points along +z.
        assertArrayEquals(new float[] {0, 0, 0, 0, 0, 1}, ray, 0);
        // Distance, texture S and submesh index default to 0, and the normal to (0, 0, 1).
        assertArrayEquals(new float[] {0, 0, 0, 0, 1, 0}, new float[] {r.getDistance(),
            r.getTextureS(1), r.getNormalX(), r.getNormalY(), r.getNormalZ(),
            r.getSubmeshIndex()}, 0);
        // getRay needs 6 floats.
        fails(IllegalArgumentException.class, () -> r.getRay(new float[5]));
        // Texture unit 2 does not exist.
        fails(IndexOutOfBoundsException.class, () -> r.getTextureT(2));
    }
}
