/** Device stand-in: natives of Group. */
package javax.microedition.m3g;

class GroupNatives {
    static int makeI(Group g) {
        return ObjectTable.create(Util3D.CTYPE_Group);
    }

    static void closeI(Group g) {
        ObjectTable.close(g.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(Group g) {
    }

    static int NTVaddChild(Group g, Node child) {
        if (ObjectTable.isAncestor(child.p, g.p)) {
            throw new IllegalArgumentException("I: the child is an ancestor of this group");
        }
        ObjectTable.<Integer>list(g.p, "children").addElement(child.p);
        ObjectTable.put(child.p, "parent", g.p);
        return 0;
    }

    /** A node that is not a child (or null) is ignored. */
    static int NTVremoveChild(Group g, Node child) {
        if (child != null && ObjectTable.list(g.p, "children").removeElement(child.p)) {
            ObjectTable.put(child.p, "parent", 0);
        }
        return 0;
    }

    static int NTVgetChildCount(Group g) {
        return ObjectTable.list(g.p, "children").size();
    }

    static int NTVgetChild(Group g, int i) {
        return ObjectTable.<Integer>list(g.p, "children").elementAt(i);
    }

    /** The renderer draws nothing, so no ray hits anything. */
    static boolean NTVpick1(Group g, int scope, float ox, float oy, float oz,
                            float dx, float dy, float dz, RayIntersection ri) {
        return false;
    }

    /** The camera must be in this group's scene graph and its transform to the group invertible. */
    static boolean NTVpick2(Group g, int scope, float x, float y, Camera cam, RayIntersection ri) {
        if (ObjectTable.root(cam.p) != ObjectTable.root(g.p)) {
            throw new IllegalStateException("camera is not in the scene graph of this group");
        }
        if (MatrixMath.invert(ObjectTable.toRoot(cam.p)) == null
            || MatrixMath.invert(ObjectTable.toRoot(g.p)) == null) {
            throw new ArithmeticException("A: singular transform on the pick path");
        }
        // Unlike M3G's Group.pick, which casts a ray from the camera through the point (x, y)
        // against the nodes in scope and fills ri on a hit, this stub always returns false once
        // both checks pass.
        return false;
    }
}
