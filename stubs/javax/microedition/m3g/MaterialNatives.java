/** Device stand-in: natives of Material. */
package javax.microedition.m3g;

class MaterialNatives {
    static int makeI(Material m) {
        return ObjectTable.create(Util3D.CTYPE_Material);
    }

    static void closeI(Material m) {
        ObjectTable.close(m.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Material m) {
    }

    /** Sets each colour the mask names; only the diffuse colour keeps its alpha byte. */
    static void NTVsetColor(Material m, int target, int argb) {
        for (int t = Material.AMBIENT; t <= Material.SPECULAR; t <<= 1) {
            if ((target & t) != 0) {
                ObjectTable.put(m.p, "" + t, t == Material.DIFFUSE ? argb : argb & 0xFFFFFF);
            }
        }
    }

    static int NTVgetColor(Material m, int target) {
        return ObjectTable.i(m.p, "" + target);
    }

    static void NTVsetShininess(Material m, float s) {
        ObjectTable.put(m.p, "shininess", s);
    }

    static float NTVgetShininess(Material m) {
        return ObjectTable.f(m.p, "shininess");
    }

    static void NTVsetVertexColorTrackingEnable(Material m, boolean v) {
        ObjectTable.put(m.p, "tracking", v);
    }

    static boolean NTVisVertexColorTrackingEnabled(Material m) {
        return ObjectTable.b(m.p, "tracking");
    }
}
