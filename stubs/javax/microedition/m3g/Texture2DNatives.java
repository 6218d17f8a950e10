/** Device stand-in: natives of Texture2D. */
package javax.microedition.m3g;

class Texture2DNatives {
    /**
     * The image size is not checked here; JSR-184's Texture2D throws IllegalArgumentException for
     * sides that are not powers of two or that exceed the maximum texture dimension.
     */
    static int makeI(Texture2D t, Image2D image) {
        int h = ObjectTable.create(Util3D.CTYPE_Texture2D);
        ObjectTable.put(h, "image", image.p);
        return h;
    }

    static void closeI(Texture2D t) {
        ObjectTable.close(t.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Texture2D t) {
    }

    static void NTVsetImage(Texture2D t, Image2D image) {
        ObjectTable.put(t.p, "image", image.p);
    }

    static int NTVgetImage(Texture2D t) {
        return ObjectTable.i(t.p, "image");
    }

    static void NTVsetFiltering(Texture2D t, int levelFilter, int imageFilter) {
        ObjectTable.put(t.p, "levelFilter", levelFilter);
        ObjectTable.put(t.p, "imageFilter", imageFilter);
    }

    static void NTVsetWrapping(Texture2D t, int wrapS, int wrapT) {
        ObjectTable.put(t.p, "wrapS", wrapS);
        ObjectTable.put(t.p, "wrapT", wrapT);
    }

    static int NTVgetWrappingS(Texture2D t) {
        return ObjectTable.i(t.p, "wrapS");
    }

    static int NTVgetWrappingT(Texture2D t) {
        return ObjectTable.i(t.p, "wrapT");
    }

    static void NTVsetBlending(Texture2D t, int func) {
        ObjectTable.put(t.p, "blending", func);
    }

    static int NTVgetBlending(Texture2D t) {
        return ObjectTable.i(t.p, "blending");
    }

    /** The blend colour is RGB: the top byte is dropped. */
    static void NTVsetBlendColor(Texture2D t, int rgb) {
        ObjectTable.put(t.p, "blendColor", rgb & 0xFFFFFF);
    }

    static int NTVgetBlendColor(Texture2D t) {
        return ObjectTable.i(t.p, "blendColor");
    }
}
