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
        return ObjectTable.createMesh(Util3D.CTYPE_Mesh, vertices, submeshes, appearances);
    }

    static void NTVsetAppearance(Mesh m, int i, Appearance app) {
        ObjectTable.ia(m.p, "appearances")[i] = ObjectTable.h(app);
    }

    static int NTVgetAppearance(Mesh m, int i) {
        return ObjectTable.ia(m.p, "appearances")[i];
    }

    static int NTVgetIndexBuffer(Mesh m, int i) {
        return ObjectTable.ia(m.p, "submeshes")[i];
    }

    static int NTVgetVertexBuffer(Mesh m) {
        return ObjectTable.i(m.p, "vertices");
    }

    static int NTVgetSubmeshCount(Mesh m) {
        return ObjectTable.ia(m.p, "submeshes").length;
    }
}
