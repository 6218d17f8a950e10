/** Device stand-in: natives of Appearance. */
package javax.microedition.m3g;

class AppearanceNatives {
    static int makeI(Appearance a) {
        return ObjectTable.create(Util3D.CTYPE_Appearance);
    }

    static void closeI(Appearance a) {
        ObjectTable.close(a.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Appearance a) {
    }

    static void NTVsetLayer(Appearance a, int layer) {
        // Any layer is stored here, while JSR-184's Appearance.setLayer throws
        // IllegalArgumentException outside -63..63.
        ObjectTable.put(a.p, "layer", layer);
    }

    static int NTVgetLayer(Appearance a) {
        return ObjectTable.i(a.p, "layer");
    }

    static void NTVsetFog(Appearance a, Fog fog) {
        ObjectTable.put(a.p, "fog", ObjectTable.h(fog));
    }

    static int NTVgetFog(Appearance a) {
        return ObjectTable.i(a.p, "fog");
    }

    static void NTVsetPolygonMode(Appearance a, PolygonMode mode) {
        ObjectTable.put(a.p, "polygonMode", ObjectTable.h(mode));
    }

    static int NTVgetPolygonMode(Appearance a) {
        return ObjectTable.i(a.p, "polygonMode");
    }

    static void NTVsetCompositingMode(Appearance a, CompositingMode mode) {
        ObjectTable.put(a.p, "compositingMode", ObjectTable.h(mode));
    }

    static int NTVgetCompositingMode(Appearance a) {
        return ObjectTable.i(a.p, "compositingMode");
    }

    static void NTVsetTexture(Appearance a, int index, Texture2D texture) {
        ObjectTable.ia(a.p, "textures")[index] = ObjectTable.h(texture);
    }

    static int NTVgetTexture(Appearance a, int index) {
        return ObjectTable.ia(a.p, "textures")[index];
    }

    static void NTVsetMaterial(Appearance a, Material material) {
        ObjectTable.put(a.p, "material", ObjectTable.h(material));
    }

    static int NTVgetMaterial(Appearance a) {
        return ObjectTable.i(a.p, "material");
    }
}
