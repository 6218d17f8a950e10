/** Device stand-in: natives of Light. */
package javax.microedition.m3g;

class LightNatives {
    static int makeI(Light l) {
        return ObjectTable.create(Util3D.CTYPE_Light);
    }

    static void closeI(Light l) {
        ObjectTable.close(l.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Light l) {
    }

    static void NTVsetMode(Light l, int mode) {
        ObjectTable.put(l.p, "mode", mode);
    }

    static int NTVgetMode(Light l) {
        return ObjectTable.i(l.p, "mode");
    }

    static void NTVsetIntensity(Light l, float i) {
        ObjectTable.put(l.p, "intensity", i);
    }

    static float NTVgetIntensity(Light l) {
        return ObjectTable.f(l.p, "intensity");
    }

    /** The colour is RGB: the top byte is dropped. */
    static void NTVsetColor(Light l, int rgb) {
        ObjectTable.put(l.p, "color", rgb & 0xFFFFFF);
    }

    static int NTVgetColor(Light l) {
        return ObjectTable.i(l.p, "color");
    }

    static void NTVsetSpotAngle(Light l, float a) {
        ObjectTable.put(l.p, "spotAngle", a);
    }

    static float NTVgetSpotAngle(Light l) {
        return ObjectTable.f(l.p, "spotAngle");
    }

    static void NTVsetSpotExponent(Light l, float e) {
        ObjectTable.put(l.p, "spotExponent", e);
    }

    static float NTVgetSpotExponent(Light l) {
        return ObjectTable.f(l.p, "spotExponent");
    }

    static void NTVsetAttenuation(Light l, float c, float lin, float q) {
        ObjectTable.put(l.p, "attenuation", new float[] {c, lin, q});
    }

    static float NTVgetConstantAttenuation(Light l) {
        return ObjectTable.fa(l.p, "attenuation")[0];
    }

    static float NTVgetLinearAttenuation(Light l) {
        return ObjectTable.fa(l.p, "attenuation")[1];
    }

    static float NTVgetQuadraticAttenuation(Light l) {
        return ObjectTable.fa(l.p, "attenuation")[2];
    }
}
