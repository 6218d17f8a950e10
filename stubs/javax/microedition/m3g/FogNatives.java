/** Device stand-in: natives of Fog. */
package javax.microedition.m3g;

class FogNatives {
    static int makeI(Fog f) {
        return ObjectTable.create(Util3D.CTYPE_Fog);
    }

    static void closeI(Fog f) {
        ObjectTable.close(f.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Fog f) {
    }

    static void NTVsetMode(Fog f, int mode) {
        ObjectTable.put(f.p, "mode", mode);
    }

    static int NTVgetMode(Fog f) {
        return ObjectTable.i(f.p, "mode");
    }

    static void NTVsetLinear(Fog f, float near, float far) {
        ObjectTable.put(f.p, "near", near);
        ObjectTable.put(f.p, "far", far);
    }

    static float NTVgetNearDistance(Fog f) {
        return ObjectTable.f(f.p, "near");
    }

    static float NTVgetFarDistance(Fog f) {
        return ObjectTable.f(f.p, "far");
    }

    static void NTVsetDensity(Fog f, float density) {
        ObjectTable.put(f.p, "density", density);
    }

    static float NTVgetDensity(Fog f) {
        return ObjectTable.f(f.p, "density");
    }

    /** The colour is RGB: the top byte is dropped. */
    static void NTVsetColor(Fog f, int rgb) {
        ObjectTable.put(f.p, "color", rgb & 0xFFFFFF);
    }

    static int NTVgetColor(Fog f) {
        return ObjectTable.i(f.p, "color");
    }
}
