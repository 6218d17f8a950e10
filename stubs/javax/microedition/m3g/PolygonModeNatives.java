/** Device stand-in: natives of PolygonMode. */
package javax.microedition.m3g;

class PolygonModeNatives {
    static int makeI(PolygonMode m) {
        return ObjectTable.create(Util3D.CTYPE_PolygonMode);
    }

    static void closeI(PolygonMode m) {
        ObjectTable.close(m.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(PolygonMode m) {
    }

    /**
     * Any mode is stored here; JSR-184's PolygonMode.setCulling throws IllegalArgumentException
     * for a value outside its three modes.
     */
    static void NTVsetCulling(PolygonMode m, int mode) {
        ObjectTable.put(m.p, "culling", mode);
    }

    static int NTVgetCulling(PolygonMode m) {
        return ObjectTable.i(m.p, "culling");
    }

    static void NTVsetWinding(PolygonMode m, int mode) {
        ObjectTable.put(m.p, "winding", mode);
    }

    static int NTVgetWinding(PolygonMode m) {
        return ObjectTable.i(m.p, "winding");
    }

    static void NTVsetShading(PolygonMode m, int mode) {
        ObjectTable.put(m.p, "shading", mode);
    }

    static int NTVgetShading(PolygonMode m) {
        return ObjectTable.i(m.p, "shading");
    }

    static void NTVsetTwoSidedLightingEnable(PolygonMode m, boolean enable) {
        ObjectTable.put(m.p, "twoSided", enable);
    }

    static boolean NTVisTwoSidedLightingEnabled(PolygonMode m) {
        return ObjectTable.b(m.p, "twoSided");
    }

    static void NTVsetLocalCameraLightingEnable(PolygonMode m, boolean enable) {
        ObjectTable.put(m.p, "localCamera", enable);
    }

    static void NTVsetPerspectiveCorrectionEnable(PolygonMode m, boolean enable) {
        ObjectTable.put(m.p, "perspective", enable);
    }
}
