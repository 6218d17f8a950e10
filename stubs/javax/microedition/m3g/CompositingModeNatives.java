/** Device stand-in: natives of CompositingMode. */
package javax.microedition.m3g;

class CompositingModeNatives {
    static int makeI(CompositingMode c) {
        return ObjectTable.create(Util3D.CTYPE_CompositingMode);
    }

    static void closeI(CompositingMode c) {
        ObjectTable.close(c.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(CompositingMode c) {
    }

    static void NTVsetBlending(CompositingMode c, int blending) {
        ObjectTable.put(c.p, "blending", blending);
    }

    static int NTVgetBlending(CompositingMode c) {
        return ObjectTable.i(c.p, "blending");
    }

    static void NTVsetAlphaThreshold(CompositingMode c, float threshold) {
        ObjectTable.put(c.p, "alphaThreshold", threshold);
    }

    static float NTVgetAlphaThreshold(CompositingMode c) {
        return ObjectTable.f(c.p, "alphaThreshold");
    }

    static void NTVsetAlphaWriteEnable(CompositingMode c, boolean enable) {
        ObjectTable.put(c.p, "alphaWrite", enable);
    }

    static boolean NTVisAlphaWriteEnabled(CompositingMode c) {
        return ObjectTable.b(c.p, "alphaWrite");
    }

    static void NTVsetColorWriteEnable(CompositingMode c, boolean enable) {
        ObjectTable.put(c.p, "colorWrite", enable);
    }

    static boolean NTVisColorWriteEnabled(CompositingMode c) {
        return ObjectTable.b(c.p, "colorWrite");
    }

    static void NTVsetDepthWriteEnable(CompositingMode c, boolean enable) {
        ObjectTable.put(c.p, "depthWrite", enable);
    }

    static boolean NTVisDepthWriteEnabled(CompositingMode c) {
        return ObjectTable.b(c.p, "depthWrite");
    }

    static void NTVsetDepthTestEnable(CompositingMode c, boolean enable) {
        ObjectTable.put(c.p, "depthTest", enable);
    }

    static boolean NTVisDepthTestEnabled(CompositingMode c) {
        return ObjectTable.b(c.p, "depthTest");
    }

    static void NTVsetDepthOffset(CompositingMode c, float factor, float units) {
        ObjectTable.put(c.p, "offsetFactor", factor);
        ObjectTable.put(c.p, "offsetUnits", units);
    }

    static float NTVgetDepthOffsetFactor(CompositingMode c) {
        return ObjectTable.f(c.p, "offsetFactor");
    }

    static float NTVgetDepthOffsetUnits(CompositingMode c) {
        return ObjectTable.f(c.p, "offsetUnits");
    }
}
