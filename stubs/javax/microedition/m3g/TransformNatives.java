/** Device stand-in: natives of Transform. */
package javax.microedition.m3g;

class TransformNatives {
    static int makeI(Transform t) {
        return ObjectTable.create(Util3D.CTYPE_Transform);
    }

    static int makeI2(Transform t, Transform a) {
        int h = ObjectTable.create(Util3D.CTYPE_Transform);
        ObjectTable.put(h, "m", ObjectTable.fa(a.p, "m").clone());
        return h;
    }

    static void closeI(Transform t) {
        ObjectTable.close(t.p);
    }

    /** Transforms live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Transform t) {
    }

    static void NTVsetIdentity(Transform t) {
        ObjectTable.put(t.p, "m", MatrixMath.identity());
    }

    static void NTVset(Transform t, Transform a) {
        ObjectTable.put(t.p, "m", ObjectTable.fa(a.p, "m").clone());
    }

    static void NTVset2(Transform t, float[] a) {
        float[] m = new float[16];
        System.arraycopy(a, 0, m, 0, 16);
        ObjectTable.put(t.p, "m", m);
    }

    static void NTVget(Transform t, float[] a) {
        System.arraycopy(ObjectTable.fa(t.p, "m"), 0, a, 0, 16);
    }

    static int NTVinvert(Transform t) {
        float[] inv = MatrixMath.invert(ObjectTable.fa(t.p, "m"));
        // A singular matrix is left unchanged and gives 1 here; JSR-184's Transform.invert throws
        // ArithmeticException for it.
        if (inv == null) {
            return 1;
        }
        ObjectTable.put(t.p, "m", inv);
        return 0;
    }

    static void NTVtranspose(Transform t) {
        ObjectTable.put(t.p, "m", MatrixMath.transpose(ObjectTable.fa(t.p, "m")));
    }

    static void NTVpostMultiply(Transform t, Transform a) {
        ObjectTable.postMultiply(t.p, ObjectTable.fa(a.p, "m"));
    }

    static void NTVpostScale(Transform t, float sx, float sy, float sz) {
        ObjectTable.postMultiply(t.p, MatrixMath.scale(sx, sy, sz));
    }

    static void NTVpostRotate(Transform t, float angle, float ax, float ay, float az) {
        ObjectTable.postMultiply(t.p, MatrixMath.rotation(MatrixMath.quat(angle, ax, ay, az)));
    }

    static void NTVpostRotateQuat(Transform t, float qx, float qy, float qz, float qw) {
        float[] q = MatrixMath.normalize(new float[] {qx, qy, qz, qw});
        ObjectTable.postMultiply(t.p, MatrixMath.rotation(q));
    }

    static void NTVpostTranslate(Transform t, float tx, float ty, float tz) {
        ObjectTable.postMultiply(t.p, MatrixMath.translation(tx, ty, tz));
    }

    /** Each vertex (x, y, z or 0, W ? 1 : 0) times the matrix, 4 floats out per vertex. */
    static void NTVtransform(Transform t, VertexArray in, float[] out, boolean w) {
        // An out array shorter than 4 floats per vertex fails here with an index error; JSR-184's
        // Transform.transform throws IllegalArgumentException for it.
        int n = ObjectTable.i(in.p, "n");
        int c = ObjectTable.i(in.p, "c");
        for (int v = 0; v < n; v++) {
            for (int k = 0; k < 3; k++) {
                out[v * 4 + k] = k < c ? ObjectTable.component(in.p, v * c + k) : 0;
            }
            out[v * 4 + 3] = w ? 1 : 0;
            MatrixMath.apply(ObjectTable.fa(t.p, "m"), out, v * 4);
        }
    }

    static void NTVtransform2(Transform t, float[] a) {
        for (int off = 0; off < a.length; off += 4) {
            MatrixMath.apply(ObjectTable.fa(t.p, "m"), a, off);
        }
    }
}
