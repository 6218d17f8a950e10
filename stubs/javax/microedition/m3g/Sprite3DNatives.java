/** Device stand-in: natives of Sprite3D. */
package javax.microedition.m3g;

class Sprite3DNatives {
    /** The crop starts as the whole image. */
    static int makeI(Sprite3D s, boolean scaled, Image2D img, Appearance a) {
        int h = ObjectTable.create(Util3D.CTYPE_Sprite3D);
        ObjectTable.put(h, "scaled", scaled);
        ObjectTable.put(h, "appearance", ObjectTable.h(a));
        ObjectTable.setImage(h, img);
        return h;
    }

    static void closeI(Sprite3D s) {
        ObjectTable.close(s.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Sprite3D s) {
    }

    static boolean NTVisScaled(Sprite3D s) {
        return ObjectTable.b(s.p, "scaled");
    }

    static void NTVsetAppearance(Sprite3D s, Appearance a) {
        ObjectTable.put(s.p, "appearance", ObjectTable.h(a));
    }

    static int NTVgetAppearance(Sprite3D s) {
        return ObjectTable.i(s.p, "appearance");
    }

    /**
     * A null image is stored as 0 and the crop is kept; JSR-184's Sprite3D.setImage throws
     * NullPointerException for null.
     */
    static void NTVsetImage(Sprite3D s, Image2D img) {
        ObjectTable.setImage(s.p, img);
    }

    static int NTVgetImage(Sprite3D s) {
        return ObjectTable.i(s.p, "image");
    }

    static void NTVsetCrop(Sprite3D s, int x, int y, int w, int h) {
        ObjectTable.put(s.p, "crop", new int[] {x, y, w, h});
    }

    static int NTVgetCropX(Sprite3D s) {
        return ObjectTable.ia(s.p, "crop")[0];
    }

    static int NTVgetCropY(Sprite3D s) {
        return ObjectTable.ia(s.p, "crop")[1];
    }

    static int NTVgetCropWidth(Sprite3D s) {
        return ObjectTable.ia(s.p, "crop")[2];
    }

    static int NTVgetCropHeight(Sprite3D s) {
        return ObjectTable.ia(s.p, "crop")[3];
    }
}
