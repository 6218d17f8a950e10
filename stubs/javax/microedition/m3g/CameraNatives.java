/** Device stand-in: natives of Camera. */
package javax.microedition.m3g;

class CameraNatives {
    static int makeI(Camera c) {
        return ObjectTable.create(Util3D.CTYPE_Camera);
    }

    static void closeI(Camera c) {
        ObjectTable.close(c.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Camera c) {
    }

    static void NTVsetParallel(Camera c, float height, float aspect, float near, float far) {
        ObjectTable.put(c.p, "type", Camera.PARALLEL);
        ObjectTable.put(c.p, "params", new float[] {height, aspect, near, far});
    }

    static void NTVsetPerspective(Camera c, float fovy, float aspect, float near, float far) {
        ObjectTable.put(c.p, "type", Camera.PERSPECTIVE);
        ObjectTable.put(c.p, "params", new float[] {fovy, aspect, near, far});
    }

    static void NTVsetGeneric(Camera c, Transform t) {
        ObjectTable.put(c.p, "type", Camera.GENERIC);
        ObjectTable.put(c.p, "generic", ObjectTable.fa(t.p, "m").clone());
    }

    /** The projection matrix of the JSR-184 camera models; near == far has none. */
    static int NTVgetProjection(Camera c, Transform t) {
        int type = ObjectTable.i(c.p, "type");
        if (t == null) {
            return type;
        }
        float[] p = ObjectTable.fa(c.p, "params");
        float[] m = ObjectTable.fa(c.p, "generic").clone();
        if (type != Camera.GENERIC) {
            if (p[3] == p[2]) {
                throw new ArithmeticException("A: near == far");
            }
            float d = p[3] - p[2];
            m = new float[16];
            if (type == Camera.PERSPECTIVE) {
                float h = (float) Math.tan(Math.toRadians(p[0]) / 2);
                m[0] = 1 / (p[1] * h);
                m[5] = 1 / h;
                m[10] = -(p[2] + p[3]) / d;
                m[11] = -2 * p[2] * p[3] / d;
                m[14] = -1;
            } else {
                m[0] = 2 / (p[1] * p[0]);
                m[5] = 2 / p[0];
                m[10] = -2 / d;
                m[11] = -(p[2] + p[3]) / d;
                m[15] = 1;
            }
        }
        ObjectTable.put(t.p, "m", m);
        return type;
    }

    /** The parameters of a parallel or perspective camera; a generic one leaves them. */
    static int NTVgetProjection2(Camera c, float[] params) {
        int type = ObjectTable.i(c.p, "type");
        if (params != null && type != Camera.GENERIC) {
            // A params array shorter than 4 fails in arraycopy with an index error here, while
            // JSR-184's getProjection throws IllegalArgumentException.
            System.arraycopy(ObjectTable.fa(c.p, "params"), 0, params, 0, 4);
        }
        return type;
    }
}
