/** Device stand-in: natives of SkinnedMesh. */
package javax.microedition.m3g;

class SkinnedMeshNatives {
    /** The skeleton becomes this mesh's child, as its parent link shows. */
    static int makeI(SkinnedMesh m, VertexBuffer v, IndexBuffer[] is, Appearance[] as,
                     Group skeleton) {
        // The skeleton is not checked for an existing parent, which JSR-184's SkinnedMesh
        // constructor rejects with IllegalArgumentException.
        int h = ObjectTable.createMesh(Util3D.CTYPE_SkinnedMesh, v, is, as);
        ObjectTable.put(h, "skeleton", skeleton.p);
        ObjectTable.put(skeleton.p, "parent", h);
        return h;
    }

    static void closeI(SkinnedMesh m) {
        ObjectTable.close(m.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(SkinnedMesh m) {
    }

    static int NTVgetSkeleton(SkinnedMesh m) {
        return ObjectTable.i(m.p, "skeleton");
    }

    /** The bone must be the skeleton or one of its descendants. */
    static void NTVaddTransform(SkinnedMesh m, Node bone, int weight, int first, int num) {
        if (!ObjectTable.isAncestor(ObjectTable.i(m.p, "skeleton"), bone.p)) {
            throw new IllegalArgumentException("I: the bone is not in the skeleton");
        }
        ObjectTable.<int[]>list(m.p, "bones").addElement(new int[] {bone.p, weight, first, num});
    }
}
