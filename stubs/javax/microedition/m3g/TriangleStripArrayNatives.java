/** Device stand-in: natives of TriangleStripArray. */
package javax.microedition.m3g;

import java.util.Arrays;
import java.util.stream.IntStream;

class TriangleStripArrayNatives {
    /** Implicit indices: firstIndex, firstIndex + 1, ... for all strips. */
    static int makeI(TriangleStripArray t, int firstIndex, int[] lengths) {
        int[] indices = new int[IntStream.of(lengths).sum()];
        for (int k = 0; k < indices.length; k++) {
            indices[k] = firstIndex + k;
        }
        return makeI2(t, indices, lengths);
    }

    /** Explicit indices: the first sum(lengths) are used. */
    static int makeI2(TriangleStripArray t, int[] indices, int[] lengths) {
        int h = ObjectTable.create(Util3D.CTYPE_TriangleStripArray);
        ObjectTable.put(h, "indices", Arrays.copyOf(indices, IntStream.of(lengths).sum()));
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
