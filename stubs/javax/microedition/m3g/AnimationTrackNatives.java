/** Device stand-in: natives of AnimationTrack. */
package javax.microedition.m3g;

class AnimationTrackNatives {
    /** The sequence's component count must fit the property (JSR-184's table of properties). */
    static int makeI(AnimationTrack t, KeyframeSequence seq, int property) {
        int c = ObjectTable.i(seq.p, "comps");
        boolean fits;
        switch (property) {
        case AnimationTrack.MORPH_WEIGHTS: fits = true; break;
        case AnimationTrack.CROP: fits = c == 2 || c == 4; break;
        case AnimationTrack.SCALE: fits = c == 1 || c == 3; break;
        case AnimationTrack.ORIENTATION: fits = c == 4; break;
        case AnimationTrack.COLOR: case AnimationTrack.DIFFUSE_COLOR: fits = c == 3 || c == 4; break;
        case AnimationTrack.AMBIENT_COLOR: case AnimationTrack.EMISSIVE_COLOR:
        case AnimationTrack.SPECULAR_COLOR: case AnimationTrack.TRANSLATION: fits = c == 3; break;
        // Any other value, including one that is no AnimationTrack constant, passes here when the
        // sequence has one component, whereas JSR-184's AnimationTrack throws
        // IllegalArgumentException for an unknown property.
        default: fits = c == 1; break;
        }
        if (!fits) {
            throw new IllegalArgumentException("sequence is not compatible with property");
        }
        int h = ObjectTable.create(Util3D.CTYPE_AnimationTrack);
        ObjectTable.put(h, "sequence", seq.p);
        ObjectTable.put(h, "property", property);
        return h;
    }

    static void closeI(AnimationTrack t) {
        ObjectTable.close(t.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(AnimationTrack t) {
    }

    static void NTVsetController(AnimationTrack t, AnimationController c) {
        ObjectTable.put(t.p, "controller", ObjectTable.h(c));
    }

    static int NTVgetController(AnimationTrack t) {
        return ObjectTable.i(t.p, "controller");
    }

    static int NTVgetKeyframeSequence(AnimationTrack t) {
        return ObjectTable.i(t.p, "sequence");
    }

    static int NTVgetTargetProperty(AnimationTrack t) {
        return ObjectTable.i(t.p, "property");
    }
}
