/** Device stand-in: natives of MorphingMesh. */
package javax.microedition.m3g;

class MorphingMeshNatives {
    static void closeI(MorphingMesh m) {
        ObjectTable.close(m.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(MorphingMesh m) {
    }

    static int makeI(MorphingMesh m, VertexBuffer base, VertexBuffer[] targets,
                     IndexBuffer[] submeshes, Appearance[] appearances) {
        int h = ObjectTable.createMesh(Util3D.CTYPE_MorphingMesh, base, submeshes, appearances);
        ObjectTable.put(h, "targets", ObjectTable.handles(targets, targets.length));
        ObjectTable.put(h, "weights", new float[targets.length]);
        return h;
    }

    static int NTVgetMorphTarget(MorphingMesh m, int i) {
        return ObjectTable.ia(m.p, "targets")[i];
    }

    static int NTVgetMorphTargetCount(MorphingMesh m) {
        return ObjectTable.ia(m.p, "targets").length;
    }

    static void NTVsetWeights(MorphingMesh m, float[] w) {
        float[] weights = ObjectTable.fa(m.p, "weights");
        System.arraycopy(w, 0, weights, 0, weights.length);
    }

    static void NTVgetWeights(MorphingMesh m, float[] w) {
        float[] weights = ObjectTable.fa(m.p, "weights");
        System.arraycopy(weights, 0, w, 0, weights.length);
    }
}
