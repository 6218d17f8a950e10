/** Device stand-in: natives of KeyframeSequence. */
package javax.microedition.m3g;

class KeyframeSequenceNatives {
    /** SLERP and SQUAD interpolate quaternions, so they need 4 components. */
    static int makeI(KeyframeSequence s, int count, int comps, int interp) {
        if ((interp == KeyframeSequence.SLERP || interp == KeyframeSequence.SQUAD) && comps != 4) {
            throw new IllegalArgumentException("SLERP and SQUAD need 4 components");
        }
        int h = ObjectTable.create(Util3D.CTYPE_KeyframeSequence);
        ObjectTable.keyframes(h, count, comps, interp);
        return h;
    }

    static void closeI(KeyframeSequence s) {
        ObjectTable.close(s.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(KeyframeSequence s) {
    }

    static int AUXgetnumKeyframes(KeyframeSequence s) {
        return ObjectTable.i(s.p, "count");
    }

    static int AUXgetnumComponents(KeyframeSequence s) {
        return ObjectTable.i(s.p, "comps");
    }

    static int AUXgetinterpolation(KeyframeSequence s) {
        return ObjectTable.i(s.p, "interp");
    }

    static int NTVsetKeyframe(KeyframeSequence s, int index, int time, float[] value) {
        ObjectTable.ia(s.p, "times")[index] = time;
        float[] v = ((float[][]) ObjectTable.get(s.p, "values"))[index];
        System.arraycopy(value, 0, v, 0, v.length);
        return 0;
    }

    static void NTVsetValidRange(KeyframeSequence s, int first, int last) {
        ObjectTable.put(s.p, "first", first);
        ObjectTable.put(s.p, "last", last);
    }

    static void NTVsetDuration(KeyframeSequence s, int duration) {
        ObjectTable.put(s.p, "duration", duration);
    }

    static int NTVgetDuration(KeyframeSequence s) {
        return ObjectTable.i(s.p, "duration");
    }

    static void NTVsetRepeatMode(KeyframeSequence s, int mode) {
        ObjectTable.put(s.p, "repeat", mode);
    }

    static int NTVgetRepeatMode(KeyframeSequence s) {
        return ObjectTable.i(s.p, "repeat");
    }
}
