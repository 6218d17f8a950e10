/** Device stand-in: natives of Mesh. */
package javax.microedition.m3g;

class MeshNatives {
    static void closeI(Mesh m) {
        ObjectTable.close(m.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Mesh m) {
    }

    static int makeI(Mesh m, VertexBuffer vertices, IndexBuffer[] submeshes,
                     Appearance[] appearances) {
        int h = ObjectTable.create(Util3D.CTYPE_Mesh);
        ObjectTable.put(h, "vertices", vertices.p);
        ObjectTable.put(h, "submeshes", ObjectTable.handles(submeshes, submeshes.length));
        ObjectTable.put(h, "appearances", ObjectTable.handles(appearances, submeshes.length));
        return h;
    }

    static void NTVsetAppearance(Mesh m, int i, Appearance app) {
        ((int[]) ObjectTable.get(m.p, "appearances"))[i] = ObjectTable.h(app);
    }

    static int NTVgetAppearance(Mesh m, int i) {
        return ((int[]) ObjectTable.get(m.p, "appearances"))[i];
    }

    static int NTVgetIndexBuffer(Mesh m, int i) {
        return ((int[]) ObjectTable.get(m.p, "submeshes"))[i];
    }

    static int NTVgetVertexBuffer(Mesh m) {
        return ObjectTable.i(m.p, "vertices");
    }

    static int NTVgetSubmeshCount(Mesh m) {
        return ((int[]) ObjectTable.get(m.p, "submeshes")).length;
    }
}
