/** Device stand-in: natives of TriangleStripArray. */
package javax.microedition.m3g;

class TriangleStripArrayNatives {
    /** Implicit indices: firstIndex, firstIndex + 1, ... for all strips. */
    static int makeI(TriangleStripArray t, int firstIndex, int[] lengths) {
        int sum = 0;
        for (int k = 0; k < lengths.length; k++) {
            sum += lengths[k];
        }
        int[] indices = new int[sum];
        for (int k = 0; k < sum; k++) {
            indices[k] = firstIndex + k;
        }
        return makeI2(t, indices, lengths);
    }

    /** Explicit indices: the first sum(lengths) are used. */
    static int makeI2(TriangleStripArray t, int[] indices, int[] lengths) {
        int sum = 0;
        for (int k = 0; k < lengths.length; k++) {
            sum += lengths[k];
        }
        int h = ObjectTable.create(Util3D.CTYPE_TriangleStripArray);
        int[] used = new int[sum];
        System.arraycopy(indices, 0, used, 0, sum);
        ObjectTable.put(h, "indices", used);
        ObjectTable.put(h, "lengths", lengths.clone());
        return h;
    }

    static void closeI(TriangleStripArray t) {
        ObjectTable.close(t.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(TriangleStripArray t) {
    }
}
