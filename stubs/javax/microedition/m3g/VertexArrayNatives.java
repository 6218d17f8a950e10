/** Device stand-in: natives of VertexArray. */
package javax.microedition.m3g;

class VertexArrayNatives {
    /** The values start as zeros: n*c shorts for 16-bit arrays, bytes for 8-bit ones. */
    static int makeI(VertexArray a, int n, int c, int size) {
        int h = ObjectTable.create(Util3D.CTYPE_VertexArray);
        ObjectTable.put(h, "n", n);
        ObjectTable.put(h, "c", c);
        ObjectTable.put(h, "size", size);
        ObjectTable.put(h, "values", size == 2 ? (Object) new short[n * c] : new byte[n * c]);
        return h;
    }

    static void closeI(VertexArray a) {
        ObjectTable.close(a.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(VertexArray a) {
    }

    static int AUXgetnumVertices(VertexArray a) {
        return ObjectTable.i(a.p, "n");
    }

    static int AUXgetnumComponents(VertexArray a) {
        return ObjectTable.i(a.p, "c");
    }

    static int AUXgetcomponentSize(VertexArray a) {
        return ObjectTable.i(a.p, "size");
    }

    static void NTVset(VertexArray a, int first, int num, short[] values) {
        int c = ObjectTable.i(a.p, "c");
        System.arraycopy(values, 0, ObjectTable.get(a.p, "values"), first * c, num * c);
    }

    static void NTVset2(VertexArray a, int first, int num, byte[] values) {
        int c = ObjectTable.i(a.p, "c");
        System.arraycopy(values, 0, ObjectTable.get(a.p, "values"), first * c, num * c);
    }
}
