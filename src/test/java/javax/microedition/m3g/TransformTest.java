/*
 * Holds helpers that SceneTest also uses, and tests Transform alone: matrices are set and read as
 * 16 floats in row-major order, and each test checks copying, inversion, transposition,
 * multiplication, rotation and the transforming of vectors and vertex arrays against worked
 * numbers. fails is the shared check for argument errors in both test classes.
 */
package javax.microedition.m3g;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.ref.WeakReference;

import org.junit.Test;

public class TransformTest {
    static final float[] ID = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    static float[] get(Transform t) {
        float[] m = new float[16];
        t.get(m);
        return m;
    }

    static Transform of(float[] m) {
        Transform t = new Transform();
        t.set(m);
        return t;
    }

    /**
     * Entries 1 to 16 row by row, so row r, column c holds 4r + c + 1.
     */
    static float[] seq() {
        float[] m = new float[16];
        for (int i = 0; i < 16; i++) {
            m[i] = i + 1;
        }
        return m;
    }

    /** Runs r and expects the exception type e. */
    static void fails(Class<?> e, Runnable r) {
        try {
            r.run();
        } catch (RuntimeException x) {
            if (!e.isInstance(x)) {
                throw x;
            }
            return;
        }
        fail("expected " + e.getName());
    }

    @Test
    public void identityCopySetAndGetAreRowMajor() {
        assertArrayEquals(ID, get(new Transform()), 0);
        Transform t = of(seq());
        Transform copy = new Transform(t);
        t.setIdentity();
        assertArrayEquals(ID, get(t), 0);
        assertArrayEquals(seq(), get(copy), 0);
        t.set(copy);
        assertArrayEquals(seq(), get(t), 0);
        WeakReference<Transform> source = new WeakReference<Transform>(copy);
        copy = null;
        // System.gc is only a request, so it is repeated up to 20 times, stopping once the
        // reference is cleared.
        for (int i = 0; i < 20 && source.get() != null; i++) {
            System.gc();
        }
        assertNull(source.get()); // set copies the matrix and keeps no reference to the source
    }

    /**
     * Translate(1, 2, 3) then scale(2, 4, 8) inverts to scale(0.5, 0.25, 0.125) with translation
     * -(1 * 0.5, 2 * 0.25, 3 * 0.125) = (-0.5, -0.5, -0.375).
     */
    @Test
    public void invertTransposeAndPostMultiplyAreComputed() {
        Transform t = new Transform();
        t.postTranslate(1, 2, 3);
        t.postScale(2, 4, 8);
        t.invert();
        assertArrayEquals(new float[] {.5f, 0, 0, -.5f, 0, .25f, 0, -.5f, 0, 0, .125f, -.375f,
                                       0, 0, 0, 1}, get(t), 1e-6f);
        Transform s = of(seq());
        s.transpose();
        assertArrayEquals(new float[] {1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15, 4, 8, 12, 16},
                          get(s), 0);
        Transform a = of(seq());
        a.postMultiply(s); // row i of a dot row j of seq
        float[] r = get(a);
        // Row 0 of seq is (1, 2, 3, 4): with itself it gives 1 + 4 + 9 + 16 = 30, with row 1 (5,
        // 6, 7, 8) it gives 5 + 12 + 21 + 32 = 70.
        assertArrayEquals(new float[] {30, 70, 110, 150}, new float[] {r[0], r[1], r[2], r[3]}, 0);
        fails(ArithmeticException.class, () -> of(new float[16]).invert());
    }

    @Test
    public void postRotationsScaleAndTranslateTransformVectors() {
        Transform t = new Transform();
        t.postTranslate(1, 2, 3);
        t.postRotate(90, 0, 0, 5);
        t.postRotateQuat(0, 0, 2, 2); // another 90 degrees about z, normalised
        t.postScale(2, 2, 2);
        // Two 4-float vectors: the point (1, 0, 0, 1) is scaled to (2, 0, 0), turned 180 degrees
        // in all to (-2, 0, 0) and moved to (-1, 2, 3); the direction (0, 0, 1, 0) has w = 0, so
        // it is only scaled, to (0, 0, 2).
        float[] v = {1, 0, 0, 1, 0, 0, 1, 0};
        t.transform(v);
        assertArrayEquals(new float[] {-1, 2, 3, 1, 0, 0, 2, 0}, v, 1e-5f);
    }

    @Test
    public void transformOfAVertexArrayUsesWForPositions() {
        // Two vertices of two byte components each: with true the missing z is 0 and w is 1, so
        // (1, 2) becomes (11, 22, 30, 1); with false w is 0 and the translation is skipped.
        VertexArray va = new VertexArray(2, 2, 1);
        va.set(0, 2, new byte[] {1, 2, -3, 4});
        Transform t = new Transform();
        t.postTranslate(10, 20, 30);
        float[] out = new float[8];
        t.transform(va, out, true);
        assertArrayEquals(new float[] {11, 22, 30, 1, 7, 24, 30, 1}, out, 0);
        t.transform(va, out, false);
        assertArrayEquals(new float[] {1, 2, 0, 0, -3, 4, 0, 0}, out, 0);
    }

    @Test
    public void argumentErrors() {
        final Transform t = new Transform();
        fails(NullPointerException.class, () -> new Transform(null));
        fails(NullPointerException.class, () -> t.set((Transform) null));
        fails(NullPointerException.class, () -> t.set((float[]) null));
        fails(IllegalArgumentException.class, () -> t.set(new float[15]));
        fails(IllegalArgumentException.class, () -> t.get(new float[15]));
        fails(NullPointerException.class, () -> t.postMultiply(null));
        fails(IllegalArgumentException.class, () -> t.postRotate(30, 0, 0, 0));
        fails(IllegalArgumentException.class, () -> t.postRotateQuat(0, 0, 0, 0));
        // A 4-component array is refused, as is an output shorter than 4 floats per vertex (7 for
        // 2 vertices); the float array form needs a multiple of 4.
        fails(IllegalArgumentException.class,
              () -> t.transform(new VertexArray(1, 4, 2), new float[4], true));
        fails(IllegalArgumentException.class,
              () -> t.transform(new VertexArray(2, 3, 2), new float[7], true));
        fails(NullPointerException.class, () -> t.transform(null, new float[4], true));
        fails(IllegalArgumentException.class, () -> t.transform(new float[6]));
        // A zero angle with a zero axis is accepted and leaves the identity.
        t.postRotate(0, 0, 0, 0);
        assertArrayEquals(ID, get(t), 0);
    }
}
