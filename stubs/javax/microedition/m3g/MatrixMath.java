/** Device stand-in: the 3D engine's matrix algebra (4x4 row-major floats, quaternions x y z w). */
package javax.microedition.m3g;

final class MatrixMath {
    private MatrixMath() {
    }

    static float[] identity() {
        return new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    /** a times b. */
    static float[] mul(float[] a, float[] b) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float s = 0;
                for (int k = 0; k < 4; k++) {
                    s += a[i * 4 + k] * b[k * 4 + j];
                }
                r[i * 4 + j] = s;
            }
        }
        return r;
    }

    static float[] scale(float sx, float sy, float sz) {
        return new float[] {sx, 0, 0, 0, 0, sy, 0, 0, 0, 0, sz, 0, 0, 0, 0, 1};
    }

    static float[] translation(float tx, float ty, float tz) {
        return new float[] {1, 0, 0, tx, 0, 1, 0, ty, 0, 0, 1, tz, 0, 0, 0, 1};
    }

    /** The unit quaternion of a rotation by angle degrees about an axis (zero axis: none). */
    static float[] quat(float angle, float ax, float ay, float az) {
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        if (len == 0) {
            return new float[] {0, 0, 0, 1};
        }
        double half = Math.toRadians(angle) / 2;
        double s = Math.sin(half) / len;
        return new float[] {(float) (ax * s), (float) (ay * s), (float) (az * s),
                            (float) Math.cos(half)};
    }

    /** The quaternion scaled to unit length. */
    static float[] normalize(float[] q) {
        double len = Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);
        return new float[] {(float) (q[0] / len), (float) (q[1] / len), (float) (q[2] / len),
                            (float) (q[3] / len)};
    }

    /** The quaternion product a b (rotation b first, then a). */
    static float[] quatMul(float[] a, float[] b) {
        return new float[] {
            a[3] * b[0] + a[0] * b[3] + a[1] * b[2] - a[2] * b[1],
            a[3] * b[1] - a[0] * b[2] + a[1] * b[3] + a[2] * b[0],
            a[3] * b[2] + a[0] * b[1] - a[1] * b[0] + a[2] * b[3],
            a[3] * b[3] - a[0] * b[0] - a[1] * b[1] - a[2] * b[2]};
    }

    /** The rotation matrix of a unit quaternion. */
    static float[] rotation(float[] q) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        return new float[] {
            1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w), 0,
            2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w), 0,
            2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y), 0,
            0, 0, 0, 1};
    }

    /** The angle (degrees) and unit axis of a unit quaternion. */
    static void angleAxis(float[] q, float[] out) {
        double w = Math.max(-1, Math.min(1, q[3]));
        double s = Math.sqrt(1 - w * w);
        out[0] = (float) Math.toDegrees(2 * Math.acos(w));
        for (int k = 0; k < 3; k++) {
            out[k + 1] = s < 1e-6 ? 0 : (float) (q[k] / s);
        }
        if (s < 1e-6) {
            out[3] = 1;
        }
    }

    static float[] transpose(float[] m) {
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[j * 4 + i] = m[i * 4 + j];
            }
        }
        return r;
    }

    /** The inverse by Gauss-Jordan elimination, or null when the matrix is singular. */
    static float[] invert(float[] m) {
        double[][] a = new double[4][8];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                a[i][j] = m[i * 4 + j];
            }
            a[i][4 + i] = 1;
        }
        for (int c = 0; c < 4; c++) {
            int pivot = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) {
                    pivot = r;
                }
            }
            if (Math.abs(a[pivot][c]) < 1e-12) {
                return null;
            }
            double[] t = a[c];
            a[c] = a[pivot];
            a[pivot] = t;
            double d = a[c][c];
            for (int j = 0; j < 8; j++) {
                a[c][j] /= d;
            }
            for (int r = 0; r < 4; r++) {
                if (r != c && a[r][c] != 0) {
                    double f = a[r][c];
                    for (int j = 0; j < 8; j++) {
                        a[r][j] -= f * a[c][j];
                    }
                }
            }
        }
        float[] r = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                r[i * 4 + j] = (float) a[i][4 + j];
            }
        }
        return r;
    }

    /** m times the 4-vector at v[off..off+3], written back in place. */
    static void apply(float[] m, float[] v, int off) {
        float x = v[off], y = v[off + 1], z = v[off + 2], w = v[off + 3];
        for (int i = 0; i < 4; i++) {
            v[off + i] = m[i * 4] * x + m[i * 4 + 1] * y + m[i * 4 + 2] * z + m[i * 4 + 3] * w;
        }
    }
}
