/*
 * Exercises the M3G scene-graph classes through their public methods: node transform components
 * and flags, the path between two nodes, alignment, Group membership, World picking, the three
 * mesh kinds, Sprite3D and Camera projections. Matrices are compared through TransformTest's
 * helpers, where of builds a Transform from 16 row-major floats, get reads them back and fails
 * runs a lambda that must throw the given exception type. Every test builds its own nodes, so the
 * tests share no state and can run in any order.
 */
package javax.microedition.m3g;

import static javax.microedition.m3g.TransformTest.fails;
import static javax.microedition.m3g.TransformTest.get;
import static javax.microedition.m3g.TransformTest.of;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SceneTest {
    /**
     * Treats x, y, z as a point (w = 1) so the translation part of t applies, and returns the same
     * array that t.transform rewrote.
     */
    static float[] apply(Transform t, float x, float y, float z) {
        float[] v = {x, y, z, 1};
        t.transform(v);
        return v;
    }

    /**
     * A node with one triangle strip of three indices from 0, an empty VertexBuffer and no
     * appearance, for tests that need only some Mesh.
     */
    static Mesh mesh() {
        return new Mesh(new VertexBuffer(), new TriangleStripArray(0, new int[] {3}), null);
    }

    /**
     * The composite is T R S M applied right to left, so the point (1, 0, 0) goes through M (z +
     * 5) to (1, 0, 5), through S = 2 to (2, 0, 10), through a 90 degree turn about z to (0, 2, 10)
     * and through T = (1, 0, 0) to (1, 2, 10).
     */
    @Test
    public void transformableComponentsComposeAsTRSM() {
        Group n = new Group();
        float[] v = new float[4];
        n.getOrientation(v);
        assertEquals(0, v[0], 0);
        n.setTranslation(1, 2, 3);
        n.translate(0, -2, -3);
        n.setScale(2, 1, 1);
        // translate added to (1, 0, 0), and scale multiplies each axis: (2, 1, 1) times (1, 2, 2)
        // is (2, 2, 2).
        n.scale(1, 2, 2);
        n.setOrientation(45, 0, 0, 1);
        // Turns about the same axis add: 45 + 90 - 45 is the 90 read back below.
        n.postRotate(90, 0, 0, 1);
        n.preRotate(-45, 0, 0, 1);
        n.getOrientation(v);
        assertArrayEquals(new float[] {90, 0, 0, 1}, v, 1e-4f);
        n.getScale(v);
        assertArrayEquals(new float[] {2, 2, 2}, new float[] {v[0], v[1], v[2]}, 0);
        Transform m = new Transform();
        m.postTranslate(0, 0, 5);
        n.setTransform(m);
        Transform t = new Transform();
        n.getTransform(t);
        assertArrayEquals(get(m), get(t), 0);
        n.getCompositeTransform(t);
        assertArrayEquals(new float[] {1, 2, 10, 1}, apply(t, 1, 0, 0), 1e-5f);
        // With M back to identity the z shift is gone: (2, 0, 0) scaled, (0, 2, 0) turned, (1, 2,
        // 0) translated.
        n.setTransform(null);
        n.getCompositeTransform(t);
        assertArrayEquals(new float[] {1, 2, 0, 1}, apply(t, 1, 0, 0), 1e-5f);
    }

    @Test
    public void onlyNodesNeedTheBottomRow() {
        float[] m = TransformTest.seq();
        m[12] = m[13] = m[14] = 0;
        // A bottom row of (0, 0, 0, 1.00005) is near enough to (0, 0, 0, 1) that a Group takes it
        // without throwing.
        m[15] = 1.00005f;
        new Group().setTransform(of(m));
        // m[12] = 1 breaks the bottom row: a Texture2D still stores the matrix exactly, while a
        // Group refuses it below.
        m[12] = 1;
        Texture2D tex = new Texture2D(new Image2D(Image2D.RGB, 1, 1, new byte[3]));
        tex.setTransform(of(m));
        Transform back = new Transform();
        tex.getTransform(back);
        assertArrayEquals(m, get(back), 0);
        final Transform bad = of(m);
        fails(IllegalArgumentException.class, () -> new Group().setTransform(bad));
        // A non-zero angle about a zero axis has no direction and is refused; scale output needs 3
        // floats and orientation output 4.
        fails(IllegalArgumentException.class, () -> tex.setOrientation(1, 0, 0, 0));
        fails(IllegalArgumentException.class, () -> tex.getScale(new float[2]));
        fails(IllegalArgumentException.class, () -> tex.getOrientation(new float[3]));
        fails(NullPointerException.class, () -> tex.getTranslation(null));
        fails(NullPointerException.class, () -> tex.getCompositeTransform(null));
    }

    /**
     * Defaults are rendering and picking on, scope -1 and alpha factor 1; an alpha factor above 1
     * is refused.
     */
    @Test
    public void nodeFlagsScopeAndAlpha() {
        Light n = new Light();
        assertTrue(n.isRenderingEnabled() && n.isPickingEnabled());
        assertEquals(-1, n.getScope());
        assertEquals(1, n.getAlphaFactor(), 0);
        n.setRenderingEnable(false);
        n.setPickingEnable(false);
        n.setScope(6);
        n.setAlphaFactor(.25f);
        assertFalse(n.isRenderingEnabled() || n.isPickingEnabled());
        assertEquals(6, n.getScope());
        assertEquals(.25f, n.getAlphaFactor(), 0);
        fails(IllegalArgumentException.class, () -> n.setAlphaFactor(1.5f));
    }

    /**
     * b's point goes up through its parents and down into c: (1, 0, 0) is scaled by b to (2, 0,
     * 0), moved by a to (3, 0, 0), then undoing c's (0, 0, 4) gives (3, 0, -4).
     */
    @Test
    public void getTransformToFollowsTheParentChain() {
        World w = new World();
        Group a = new Group();
        Group b = new Group();
        w.addChild(a);
        a.addChild(b);
        a.setTranslation(1, 0, 0);
        b.setScale(2, 2, 2);
        Camera c = new Camera();
        w.addChild(c);
        c.setTranslation(0, 0, 4);
        Transform t = new Transform();
        assertTrue(b.getTransformTo(c, t));
        assertArrayEquals(new float[] {3, 0, -4, 1}, apply(t, 1, 0, 0), 1e-5f);
        // A node with no common root gives false rather than an exception.
        assertFalse(b.getTransformTo(new Group(), t));
        // A zero scale makes c's matrix singular, so going into c's space throws
        // ArithmeticException.
        c.setScale(0, 1, 1);
        fails(ArithmeticException.class, () -> b.getTransformTo(c, new Transform()));
        fails(NullPointerException.class, () -> b.getTransformTo(null, new Transform()));
    }

    /**
     * Only the translation is checked after aligning; it is still the value set before either
     * align call.
     */
    @Test
    public void alignmentRules() {
        Group n = new Group();
        Group ref = new Group();
        n.setAlignment(ref, Node.ORIGIN, ref, Node.NONE);
        n.setTranslation(1, 2, 3);
        n.align(null);
        n.align(ref);
        float[] v = new float[3];
        n.getTranslation(v);
        assertArrayEquals(new float[] {1, 2, 3}, v, 0);
        fails(IllegalArgumentException.class, () -> n.setAlignment(null, 143, null, Node.NONE));
        // The same reference and the same target for both axes are refused.
        fails(IllegalArgumentException.class,
              () -> n.setAlignment(ref, Node.Y_AXIS, ref, Node.Y_AXIS));
        fails(IllegalArgumentException.class, () -> n.setAlignment(n, Node.ORIGIN, null, 144));
    }

    /**
     * A Group keeps the very node added and sets its parent; removing null or a node that is not a
     * child changes nothing.
     */
    @Test
    public void groupChildrenKeepWrappersAndParents() {
        Group g = new Group();
        Mesh m = mesh();
        g.addChild(m);
        assertSame(g, m.getParent());
        assertSame(m, g.getChild(0));
        assertEquals(1, g.getChildCount());
        g.removeChild(null);
        g.removeChild(new Group());
        assertEquals(1, g.getChildCount());
        g.removeChild(m);
        assertNull(m.getParent());
        assertEquals(0, g.getChildCount());
        Group top = new Group();
        top.addChild(g);
        fails(NullPointerException.class, () -> g.addChild(null));
        // Refused: the group itself, a World, a node that already has a parent (g under top) and
        // an ancestor (top), which would make a cycle.
        fails(IllegalArgumentException.class, () -> g.addChild(g));
        fails(IllegalArgumentException.class, () -> g.addChild(new World()));
        fails(IllegalArgumentException.class, () -> new Group().addChild(g));
        fails(IllegalArgumentException.class, () -> g.addChild(top));
        fails(IndexOutOfBoundsException.class, () -> g.getChild(0));
    }

    @Test
    public void worldBackgroundCameraAndPick() {
        World w = new World();
        assertNull(w.getBackground());
        assertNull(w.getActiveCamera());
        Background bg = new Background();
        Camera c = new Camera();
        w.setBackground(bg);
        w.setActiveCamera(c);
        assertSame(bg, w.getBackground());
        assertSame(c, w.getActiveCamera());
        RayIntersection ri = new RayIntersection();
        // Scope -1, origin (0, 0, 0), direction (0, 0, -1): the world holds no meshes, so nothing
        // is hit.
        assertFalse(w.pick(-1, 0, 0, 0, 0, 0, -1, ri));
        // The camera is not yet in the world, so picking through it throws IllegalStateException.
        fails(IllegalStateException.class, () -> w.pick(-1, .5f, .5f, c, ri));
        w.addChild(c);
        assertFalse(w.pick(-1, .5f, .5f, c, ri));
        assertNull(ri.getIntersected());
        w.setBackground(null);
        assertNull(w.getBackground());
        // A zero direction is refused; the background can be set back to null, but the active
        // camera cannot.
        fails(IllegalArgumentException.class, () -> w.pick(-1, 0, 0, 0, 0, 0, 0, ri));
        fails(NullPointerException.class, () -> w.pick(-1, 0, 0, null, ri));
        fails(NullPointerException.class, () -> w.setActiveCamera(null));
        // A zero scale makes the camera's transform singular, so picking through it throws
        // ArithmeticException.
        c.setScale(0, 0, 0);
        fails(ArithmeticException.class, () -> w.pick(-1, .5f, .5f, c, ri));
    }

    @Test
    public void meshesKeepTheirParts() {
        VertexBuffer vb = new VertexBuffer();
        TriangleStripArray t = new TriangleStripArray(new int[] {0, 1, 2, 3}, new int[] {4});
        Appearance a = new Appearance();
        // Three appearances for two submeshes are accepted, while fewer than the submesh count are
        // refused below; a null entry leaves that submesh without appearance.
        Mesh m = new Mesh(vb, new IndexBuffer[] {t, t}, new Appearance[] {a, null, a});
        assertEquals(2, m.getSubmeshCount());
        assertSame(vb, m.getVertexBuffer());
        assertSame(t, m.getIndexBuffer(1));
        assertSame(a, m.getAppearance(0));
        assertNull(m.getAppearance(1));
        m.setAppearance(1, a);
        assertSame(a, m.getAppearance(1));
        fails(IndexOutOfBoundsException.class, () -> m.getIndexBuffer(2));
        fails(IndexOutOfBoundsException.class, () -> m.setAppearance(-1, a));
        fails(NullPointerException.class, () -> new Mesh(null, t, a));
        fails(NullPointerException.class, () -> new Mesh(vb, new IndexBuffer[] {null}, null));
        // A mesh needs at least one index buffer, and no entry may be null.
        fails(IllegalArgumentException.class, () -> new Mesh(vb, new IndexBuffer[0], null));
        fails(IllegalArgumentException.class,
              () -> new Mesh(vb, new IndexBuffer[] {t, t}, new Appearance[] {a}));
    }

    /**
     * Weights start at 0, one per morph target: getWeights fills only 2 of the 3 slots, leaving
     * the 9, and setWeights takes the first 2 values and ignores the 7.
     */
    @Test
    public void morphingMeshWeights() {
        VertexBuffer target = new VertexBuffer();
        MorphingMesh m = new MorphingMesh(new VertexBuffer(), new VertexBuffer[] {target,
            new VertexBuffer()}, new TriangleStripArray(0, new int[] {3}), null);
        assertEquals(2, m.getMorphTargetCount());
        assertSame(target, m.getMorphTarget(0));
        float[] w = {9, 9, 9};
        m.getWeights(w);
        assertArrayEquals(new float[] {0, 0, 9}, w, 0);
        m.setWeights(new float[] {.5f, .25f, 7});
        m.getWeights(w);
        assertArrayEquals(new float[] {.5f, .25f, 9}, w, 0);
        fails(IllegalArgumentException.class, () -> m.setWeights(new float[1]));
        fails(NullPointerException.class, () -> m.getWeights(null));
        fails(IndexOutOfBoundsException.class, () -> m.getMorphTarget(2));
        fails(IllegalArgumentException.class, () -> new MorphingMesh(new VertexBuffer(),
            new VertexBuffer[0], new TriangleStripArray(0, new int[] {3}), null));
    }

    /**
     * The constructor makes the skeleton a child of the mesh; a transform may name the skeleton or
     * a node under it, needs a non-zero weight and a vertex range that starts at 0 or more and
     * stays within bounds.
     */
    @Test
    public void skinnedMeshSkeletonAndBones() {
        Group skeleton = new Group();
        Group bone = new Group();
        skeleton.addChild(bone);
        SkinnedMesh m = new SkinnedMesh(new VertexBuffer(), new TriangleStripArray(0,
            new int[] {3}), null, skeleton);
        assertSame(skeleton, m.getSkeleton());
        assertSame(m, skeleton.getParent());
        m.addTransform(bone, 1, 0, 3);
        m.addTransform(skeleton, 2, 0, 3);
        fails(IllegalArgumentException.class, () -> m.addTransform(new Group(), 1, 0, 3));
        fails(IllegalArgumentException.class, () -> m.addTransform(bone, 0, 0, 3));
        fails(IndexOutOfBoundsException.class, () -> m.addTransform(bone, 1, -1, 3));
        fails(IndexOutOfBoundsException.class, () -> m.addTransform(bone, 1, 65535, 1));
        // The skeleton already has the first mesh as parent, so a second mesh cannot take it; a
        // World cannot be a skeleton.
        fails(IllegalArgumentException.class, () -> new SkinnedMesh(new VertexBuffer(),
            new TriangleStripArray(0, new int[] {3}), null, skeleton));
        fails(IllegalArgumentException.class, () -> new SkinnedMesh(new VertexBuffer(),
            new TriangleStripArray(0, new int[] {3}), null, new World()));
    }

    /**
     * The crop starts as the whole 4 by 2 image and is stored as given: a width of -3 and a height
     * of 256 are accepted, while a width of -257 is refused.
     */
    @Test
    public void sprite3DImageAppearanceAndCrop() {
        Image2D img = new Image2D(Image2D.RGB, 4, 2, new byte[24]);
        Sprite3D s = new Sprite3D(true, img, null);
        assertTrue(s.isScaled());
        assertSame(img, s.getImage());
        assertNull(s.getAppearance());
        assertEquals(4, s.getCropWidth());
        assertEquals(2, s.getCropHeight());
        Appearance a = new Appearance();
        s.setAppearance(a);
        s.setCrop(1, 2, -3, 256);
        assertSame(a, s.getAppearance());
        assertArrayEquals(new int[] {1, 2, -3, 256},
            new int[] {s.getCropX(), s.getCropY(), s.getCropWidth(), s.getCropHeight()});
        fails(IllegalArgumentException.class, () -> s.setCrop(0, 0, -257, 1));
        fails(NullPointerException.class, () -> s.setImage(null));
        fails(NullPointerException.class, () -> new Sprite3D(false, null, a));
    }

    /**
     * Parallel(height 2, aspect 2, near 1, far 3) gives x scale 2 / (2 * 2) = 0.5, y scale 1, z
     * scale -2 / (3 - 1) = -1 and z offset -(3 + 1) / 2 = -2. Perspective(90, 1, 1, 3) has tan 45
     * = 1, so x and y scale 1, z scale -(3 + 1) / 2 = -2, z offset -2 * 3 * 1 / 2 = -3, and the
     * row (0, 0, -1, 0) puts -z into w.
     */
    @Test
    public void cameraProjections() {
        Camera c = new Camera();
        Transform t = new Transform();
        float[] p = {7, 7, 7, 7};
        // For a generic projection the float array form returns GENERIC and leaves the array
        // untouched, as the 7s show.
        assertEquals(Camera.GENERIC, c.getProjection(p));
        assertArrayEquals(new float[] {7, 7, 7, 7}, p, 0);
        c.setParallel(2, 2, 1, 3);
        assertEquals(Camera.PARALLEL, c.getProjection(t));
        assertArrayEquals(new float[] {.5f, 0, 0, 0, 0, 1, 0, 0, 0, 0, -1, -2, 0, 0, 0, 1},
                          get(t), 1e-6f);
        c.setPerspective(90, 1, 1, 3);
        assertEquals(Camera.PERSPECTIVE, c.getProjection(p));
        assertArrayEquals(new float[] {90, 1, 1, 3}, p, 0);
        c.getProjection(t);
        assertArrayEquals(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, -2, -3, 0, 0, -1, 0},
                          get(t), 1e-6f);
        Transform g = of(TransformTest.seq());
        c.setGeneric(g);
        assertEquals(Camera.GENERIC, c.getProjection(t));
        assertArrayEquals(TransformTest.seq(), get(t), 0);
        // Equal near and far make the z scale divide by zero, which throws only when the matrix is
        // asked for.
        c.setParallel(1, 1, 2, 2);
        fails(ArithmeticException.class, () -> c.getProjection(new Transform()));
        // A zero height, a 180 degree field of view and a zero near plane are refused.
        fails(IllegalArgumentException.class, () -> c.setParallel(0, 1, 1, 2));
        fails(IllegalArgumentException.class, () -> c.setPerspective(180, 1, 1, 2));
        fails(IllegalArgumentException.class, () -> c.setPerspective(60, 1, 0, 2));
        fails(IllegalArgumentException.class, () -> c.getProjection(new float[3]));
        fails(NullPointerException.class, () -> c.setGeneric(null));
    }
}
