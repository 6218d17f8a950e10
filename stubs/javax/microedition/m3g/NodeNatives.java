/** Device stand-in: natives of Node. */
package javax.microedition.m3g;

class NodeNatives {
    static void NTVsetRenderingEnable(Node n, boolean flag) {
        ObjectTable.put(n.p, "render", flag);
    }

    static void NTVsetPickingEnable(Node n, boolean flag) {
        ObjectTable.put(n.p, "pick", flag);
    }

    static void NTVsetScope(Node n, int scope) {
        ObjectTable.put(n.p, "scope", scope);
    }

    static void NTVsetAlphaFactor(Node n, float alpha) {
        ObjectTable.put(n.p, "alpha", alpha);
    }

    static boolean NTVisRenderingEnabled(Node n) {
        return ObjectTable.b(n.p, "render");
    }

    static boolean NTVisPickingEnabled(Node n) {
        return ObjectTable.b(n.p, "pick");
    }

    static int NTVgetScope(Node n) {
        return ObjectTable.i(n.p, "scope");
    }

    static float NTVgetAlphaFactor(Node n) {
        return ObjectTable.f(n.p, "alpha");
    }

    static int NTVgetParent(Node n) {
        return ObjectTable.i(n.p, "parent");
    }

    /** inverse(target to root) times (this to root); false without a common root. */
    static boolean NTVgetTransformTo(Node n, Node target, Transform out) {
        if (ObjectTable.root(n.p) != ObjectTable.root(target.p)) {
            return false;
        }
        float[] inv = MatrixMath.invert(ObjectTable.toRoot(target.p));
        if (inv == null) {
            throw new ArithmeticException("A: the target's transform is singular");
        }
        ObjectTable.put(out.p, "m", MatrixMath.mul(inv, ObjectTable.toRoot(n.p)));
        return true;
    }

    /** Alignment leaves every value unchanged on this device. */
    static void NTValign(Node n, Node ref) {
    }

    static void NTVsetAlignment(Node n, Node zRef, int zTarget, Node yRef, int yTarget) {
        ObjectTable.put(n.p, "alignment",
                        new int[] {ObjectTable.h(zRef), zTarget, ObjectTable.h(yRef), yTarget});
    }
}
