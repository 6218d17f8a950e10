/** Device stand-in: natives of Object3D. */
package javax.microedition.m3g;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

class Object3DNatives {
    /** The clone comes back holding one reference, which its wrapper owns. */
    static int NTVclone(Object3D o) {
        int d = ObjectTable.duplicate(o.p);
        ObjectTable.entry(d).refs = 1;
        return d;
    }

    static int NTVgetReferences(Object3D o, int[] refs) {
        Vector<Integer> r = ObjectTable.references(o.p);
        for (int k = 0; refs != null && k < r.size(); k++) {
            refs[k] = r.elementAt(k);
        }
        return r.size();
    }

    static void NTVsetUserID(Object3D o, int userID) {
        ObjectTable.put(o.p, "userID", userID);
    }

    static int NTVgetUserID(Object3D o) {
        return ObjectTable.i(o.p, "userID");
    }

    /** This object or the first one reachable from it through references that has the ID. */
    static int NTVfind(Object3D o, int userID) {
        return find(o.p, userID, new HashSet<Integer>());
    }

    private static int find(int h, int userID, Set<Integer> seen) {
        if (!seen.add(h)) {
            return 0;
        }
        if (ObjectTable.i(h, "userID") == userID) {
            return h;
        }
        for (int r : ObjectTable.references(h)) {
            int found = find(r, userID, seen);
            if (found != 0) {
                return found;
            }
        }
        return 0;
    }

    /** A track already added is refused. */
    static void NTVaddAnimationTrack(Object3D o, AnimationTrack track) {
        Vector<Integer> tracks = tracks(o);
        if (tracks.contains(track.p)) {
            throw new IllegalArgumentException("track already added");
        }
        tracks.addElement(track.p);
    }

    static int NTVgetAnimationTrack(Object3D o, int index) {
        return tracks(o).elementAt(index);
    }

    static void NTVremoveAnimationTrack(Object3D o, AnimationTrack track) {
        tracks(o).removeElement(track.p);
    }

    static int NTVgetAnimationTrackCount(Object3D o) {
        return tracks(o).size();
    }

    /** Animation leaves every value as it is, so what it gives stays valid for ever. */
    static int NTVanimate(Object3D o, int time) {
        return Integer.MAX_VALUE;
    }

    private static Vector<Integer> tracks(Object3D o) {
        return ObjectTable.list(o.p, "tracks");
    }
}
