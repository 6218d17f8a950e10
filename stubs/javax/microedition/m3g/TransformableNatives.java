/** Device stand-in: natives of Transformable. */
package javax.microedition.m3g;

class TransformableNatives {
    static void NTVsetOrientation(Transformable o, float angle, float ax, float ay, float az) {
        ObjectTable.put(o.p, "r", MatrixMath.quat(angle, ax, ay, az));
    }

    static void NTVpreRotate(Transformable o, float angle, float ax, float ay, float az) {
        ObjectTable.put(o.p, "r", MatrixMath.normalize(
            MatrixMath.quatMul(MatrixMath.quat(angle, ax, ay, az), ObjectTable.fa(o.p, "r"))));
    }

    static void NTVpostRotate(Transformable o, float angle, float ax, float ay, float az) {
        ObjectTable.put(o.p, "r", MatrixMath.normalize(
            MatrixMath.quatMul(ObjectTable.fa(o.p, "r"), MatrixMath.quat(angle, ax, ay, az))));
    }

    static void NTVgetOrientation(Transformable o, float[] angleAxis) {
        MatrixMath.angleAxis(ObjectTable.fa(o.p, "r"), angleAxis);
    }

    static void NTVsetScale(Transformable o, float sx, float sy, float sz) {
        ObjectTable.put(o.p, "s", new float[] {sx, sy, sz});
    }

    static void NTVscale(Transformable o, float sx, float sy, float sz) {
        float[] s = ObjectTable.fa(o.p, "s");
        ObjectTable.put(o.p, "s", new float[] {s[0] * sx, s[1] * sy, s[2] * sz});
    }

    static void NTVgetScale(Transformable o, float[] xyz) {
        System.arraycopy(ObjectTable.fa(o.p, "s"), 0, xyz, 0, 3);
    }

    static void NTVsetTranslation(Transformable o, float tx, float ty, float tz) {
        ObjectTable.put(o.p, "t", new float[] {tx, ty, tz});
    }

    static void NTVtranslate(Transformable o, float tx, float ty, float tz) {
        float[] t = ObjectTable.fa(o.p, "t");
        ObjectTable.put(o.p, "t", new float[] {t[0] + tx, t[1] + ty, t[2] + tz});
    }

    static void NTVgetTranslation(Transformable o, float[] xyz) {
        System.arraycopy(ObjectTable.fa(o.p, "t"), 0, xyz, 0, 3);
    }

    static void NTVsetTransform(Transformable o, Transform t) {
        // Any matrix is stored, and a null t fails on t.p, while JSR-184's setTransform takes null
        // as identity and rejects a Node matrix whose bottom row is not 0 0 0 1.
        ObjectTable.put(o.p, "m", ObjectTable.fa(t.p, "m").clone());
    }

    static void NTVgetTransform(Transformable o, Transform t) {
        ObjectTable.put(t.p, "m", ObjectTable.fa(o.p, "m").clone());
    }

    static void NTVgetCompositeTransform(Transformable o, Transform t) {
        ObjectTable.put(t.p, "m", ObjectTable.composite(o.p));
    }
}
