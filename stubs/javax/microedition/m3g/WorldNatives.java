/** Device stand-in: natives of World. */
package javax.microedition.m3g;

class WorldNatives {
    static int makeI(World w) {
        return ObjectTable.create(Util3D.CTYPE_World);
    }

    static void closeI(World w) {
        ObjectTable.close(w.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(World w) {
    }

    static void NTVsetBackground(World w, Background background) {
        ObjectTable.put(w.p, "background", ObjectTable.h(background));
    }

    static int NTVgetBackground(World w) {
        return ObjectTable.i(w.p, "background");
    }

    static void NTVsetActiveCamera(World w, Camera camera) {
        ObjectTable.put(w.p, "camera", camera.p);
    }

    static int NTVgetActiveCamera(World w) {
        return ObjectTable.i(w.p, "camera");
    }
}
