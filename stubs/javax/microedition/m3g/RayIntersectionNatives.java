/** Device stand-in: natives of RayIntersection. */
package javax.microedition.m3g;

class RayIntersectionNatives {
    static int makeI(RayIntersection r) {
        return ObjectTable.create(Util3D.CTYPE_RayIntersection);
    }

    static void closeI(RayIntersection r) {
        ObjectTable.close(r.p);
    }

    /** Objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(RayIntersection r) {
    }

    static int NTVgetIntersected(RayIntersection r) {
        return ObjectTable.i(r.p, "intersected");
    }

    /**
     * A ray array shorter than 6 fails here with an index error; JSR-184's RayIntersection.getRay
     * throws IllegalArgumentException for it.
     */
    static void NTVgetRay(RayIntersection r, float[] ray) {
        System.arraycopy(ObjectTable.fa(r.p, "ray"), 0, ray, 0, 6);
    }

    static float NTVgetDistance(RayIntersection r) {
        return ObjectTable.f(r.p, "distance");
    }

    static int NTVgetSubmeshIndex(RayIntersection r) {
        return ObjectTable.i(r.p, "submesh");
    }

    static float NTVgetTextureS(RayIntersection r, int index) {
        return ObjectTable.fa(r.p, "texS")[index];
    }

    static float NTVgetTextureT(RayIntersection r, int index) {
        return ObjectTable.fa(r.p, "texT")[index];
    }

    static float NTVgetNormalX(RayIntersection r) {
        return ObjectTable.fa(r.p, "normal")[0];
    }

    static float NTVgetNormalY(RayIntersection r) {
        return ObjectTable.fa(r.p, "normal")[1];
    }

    static float NTVgetNormalZ(RayIntersection r) {
        return ObjectTable.fa(r.p, "normal")[2];
    }
}
