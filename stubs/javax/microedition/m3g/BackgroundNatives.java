/** Device stand-in: natives of Background. */
package javax.microedition.m3g;

class BackgroundNatives {
    static int makeI(Background b) {
        return ObjectTable.create(Util3D.CTYPE_Background);
    }

    static void closeI(Background b) {
        ObjectTable.close(b.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Background b) {
    }

    static void NTVsetColorClearEnable(Background b, boolean flag) {
        ObjectTable.put(b.p, "colorClear", flag);
    }

    static boolean NTVisColorClearEnabled(Background b) {
        return ObjectTable.b(b.p, "colorClear");
    }

    static void NTVsetDepthClearEnable(Background b, boolean flag) {
        ObjectTable.put(b.p, "depthClear", flag);
    }

    static boolean NTVisDepthClearEnabled(Background b) {
        return ObjectTable.b(b.p, "depthClear");
    }

    static void NTVsetColor(Background b, int argb) {
        ObjectTable.put(b.p, "color", argb);
    }

    static int NTVgetColor(Background b) {
        return ObjectTable.i(b.p, "color");
    }

    static void NTVsetImage(Background b, Image2D image) {
        ObjectTable.setImage(b.p, image);
    }

    static int NTVgetImage(Background b) {
        return ObjectTable.i(b.p, "image");
    }

    static void NTVsetImageMode(Background b, int modeX, int modeY) {
        // Both modes are stored unchecked, while JSR-184's setImageMode throws
        // IllegalArgumentException for a mode other than BORDER or REPEAT.
        ObjectTable.put(b.p, "modeX", modeX);
        ObjectTable.put(b.p, "modeY", modeY);
    }

    static int NTVgetImageModeX(Background b) {
        return ObjectTable.i(b.p, "modeX");
    }

    static int NTVgetImageModeY(Background b) {
        return ObjectTable.i(b.p, "modeY");
    }

    static void NTVsetCrop(Background b, int x, int y, int w, int h) {
        // A negative width or height is stored here, while JSR-184's setCrop throws
        // IllegalArgumentException for it.
        ObjectTable.put(b.p, "crop", new int[] {x, y, w, h});
    }

    static int NTVgetCropX(Background b) {
        return ObjectTable.ia(b.p, "crop")[0];
    }

    static int NTVgetCropY(Background b) {
        return ObjectTable.ia(b.p, "crop")[1];
    }

    static int NTVgetCropWidth(Background b) {
        return ObjectTable.ia(b.p, "crop")[2];
    }

    static int NTVgetCropHeight(Background b) {
        return ObjectTable.ia(b.p, "crop")[3];
    }
}
