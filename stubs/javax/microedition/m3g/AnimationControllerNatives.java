/** Device stand-in: natives of AnimationController. */
package javax.microedition.m3g;

/** The position is refSeq + speed * (worldTime - refWorld), from the reference point. */
class AnimationControllerNatives {
    static int makeI(AnimationController c) {
        return ObjectTable.create(Util3D.CTYPE_AnimationController);
    }

    static void closeI(AnimationController c) {
        ObjectTable.close(c.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(AnimationController c) {
    }

    static void NTVsetActiveInterval(AnimationController c, int start, int end) {
        ObjectTable.put(c.p, "start", start);
        ObjectTable.put(c.p, "end", end);
    }

    static int NTVgetActiveIntervalStart(AnimationController c) {
        return ObjectTable.i(c.p, "start");
    }

    static int NTVgetActiveIntervalEnd(AnimationController c) {
        return ObjectTable.i(c.p, "end");
    }

    /** The reference point moves to the given time, so the position there does not jump. */
    static void NTVsetSpeed(AnimationController c, float speed, int time) {
        NTVsetPosition(c, NTVgetPosition(c, time), time);
        ObjectTable.put(c.p, "speed", speed);
    }

    static float NTVgetSpeed(AnimationController c) {
        return ObjectTable.f(c.p, "speed");
    }

    static void NTVsetPosition(AnimationController c, float sequenceTime, int time) {
        ObjectTable.put(c.p, "refSeq", sequenceTime);
        ObjectTable.put(c.p, "refWorld", time);
    }

    static float NTVgetPosition(AnimationController c, int time) {
        return ObjectTable.f(c.p, "refSeq")
            + ObjectTable.f(c.p, "speed") * (time - ObjectTable.i(c.p, "refWorld"));
    }

    static void NTVsetWeight(AnimationController c, float weight) {
        ObjectTable.put(c.p, "weight", weight);
    }

    static float NTVgetWeight(AnimationController c) {
        return ObjectTable.f(c.p, "weight");
    }
}
