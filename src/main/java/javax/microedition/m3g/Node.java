package javax.microedition.m3g;

/** Node is an abstract base class for all scene graph objects that can be placed in a World, and can thus be transformed, animated, aligned, and picked.
 */
public abstract class Node extends Transformable {

    /** Alignment constant: no alignment with this component to the given reference vector.
     */
    public static final int NONE = 144;

    /** Alignment constant: align reference vector with the origin of the reference node.
     */
    public static final int ORIGIN = 145;

    /** Alignment constant: align reference vector with the X axis of the reference node.
     */
    public static final int X_AXIS = 146;

    /** Alignment constant: align reference vector with the Y axis of the reference node.
     */
    public static final int Y_AXIS = 147;

    /** Alignment constant: align reference vector with the Z axis of the reference node.
     */
    public static final int Z_AXIS = 148;

    /** The alignment references of the last setAlignment, kept in mShallowTouch. */
    private Node zAlignRef, yAlignRef;

    Node(int ptr)
    {
        super(ptr);
    }

    Node() {
    }


    private native void NTVsetRenderingEnable(boolean flag);

    /**
     * Enables or disables rendering of this Node.
     *
     * @param flag  true for enabling rendering
     */
    public void setRenderingEnable(boolean flag)
    {
        Util3D.inv("Node.setRenderingEnable()");
        Util3D.inv(1, flag);

        NTVsetRenderingEnable(flag);
    }

    private native void NTVsetPickingEnable(boolean flag);

    /**
     * Enables or disables picking of this Node.
     *
     * @param flag true for enabling picking
     */
    public void setPickingEnable(boolean flag)
    {
        Util3D.inv("Node.setPickingEnable()");
        Util3D.inv(1, flag);

        NTVsetPickingEnable(flag);
    }

    private native void NTVsetScope(int scope);

    /**
     * Sets the scope mask of this Node, used together with camera scope when rendering and picking.
     *
     * @param scope the scope mask
     */
    public void setScope(int scope)
    {
        Util3D.inv("Node.setScope()");
        Util3D.inv(1, scope);

        NTVsetScope(scope);
    }

    private native void NTVsetAlphaFactor(float alpha);

    /**
     * Sets the alpha factor of this Node, which scales the alpha of the node when rendered.
     *
     * @param alpha the alpha factor.
     *
     * @throws IllegalArgumentException if alpha is negative or larger than 1.0.
     */
    public void setAlphaFactor(float alpha)
    {
        Util3D.inv("Node.setAlphaFactor()");
        Util3D.inv(1, alpha);

        // Both ends are inclusive, so 0.0 and 1.0 are accepted.
        if (alpha < 0.0f || alpha > 1.0f) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "alphaFactor is negative or greater than 1.0");
        }

        NTVsetAlphaFactor(alpha);
    }

    private native boolean NTVisRenderingEnabled();

    /**
     * Returns the rendering enable flag of this Node.
     *
     * @return the rendering enable flag
     */
    public boolean isRenderingEnabled()
    {
        Util3D.inv("Node.isRenderingEnabled()");
        return NTVisRenderingEnabled();
    }

    private native boolean NTVisPickingEnabled();

    /**
     * Returns the picking enable flag of this Node.
     *
     * @return the picking enable flag
     */
    public boolean isPickingEnabled()
    {
        Util3D.inv("Node.isPickingEnabled()");
        return NTVisPickingEnabled();
    }

    private native int NTVgetScope();

    /**
     * Returns the scope mask of this Node
     *
     * @return the node scope.
     */
    public int getScope()
    {
        Util3D.inv("Node.getScope()");
        return NTVgetScope();
    }

    private native float NTVgetAlphaFactor();

    /**
     * Returns the alpha factor of this Node.
     *
     * @return the alpha factor.
     */
    public float getAlphaFactor()
    {
        Util3D.inv("Node.getAlphaFactor()");
        return NTVgetAlphaFactor();
    }

    private native int NTVgetParent();

    /**
     * Returns the parent Node of this Node or null if the parent node does not currently exist.
     *
     * @return the parent node, or null
     */
    public Node getParent()
    {
        Util3D.inv("Node.getParent()");
        int p = NTVgetParent();
        // Zero from the native side means there is no parent.
        if (p == 0) {
            return null;
        }
        return (Node) Util3D.getObj(p);
    }

    private native boolean NTVgetTransformTo(Node target, Transform transform);

    /**
     * Retrieves the transformation from the coordinate space of this Node into the coordinate space of the given target Node.
     *
     * @param target the target Node
     * @param transform the Transform object to receive the result
     *
     * @return true if the transformation could be computed, false otherwise
     *
     * @throws NullPointerException if target or transform is null.
     */
    public boolean getTransformTo(Node target, Transform transform)
    {
        Util3D.inv("Node.getTransformTo()");
        Util3D.inv(1, target);
        Util3D.inv(2, transform);

        if (target==null || transform==null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }

        // b starts false. If the native call throws with a message whose first character is not
        // 'A', the failure is only logged and false is returned.
        boolean b = false;
        try {
            b = NTVgetTransformTo(target, transform);
        }
        catch(Exception e) {
            char badEx=e.getMessage().charAt(0);
            if(badEx=='A')
                Util3D.throwEx(Util3D.TTYPE_Arithmetic, "in Node.getTransfomTo(N,T)");

            Util3D.debug("****Node.getTransfomTo(N,T): in engine, badEx="+badEx);
        }
        return b;
    }

    private native void NTValign(Node ref);

    public final void align(Node ref)
    {
        Util3D.inv("Node.align()");
        Util3D.inv(1, ref);
        // a null reference aligns relative to this node itself
        final Node node = ref==null ? this : ref;
        try {
            NTValign(node);
        }
        catch(Exception e) {
            // The first character of the native exception message selects the code: 'A' gives 6
            // and 'I' gives 2. Any other first character reaches code 5.
            char badEx=e.getMessage().charAt(0);
            if(badEx=='A')
                Util3D.throwEx(Util3D.TTYPE_Arithmetic, "in Node.align()");
            else if(badEx=='I')
                Util3D.throwEx(Util3D.TTYPE_Argument, "in Node.align()");

            Util3D.throwEx(Util3D.TTYPE_State, "in Node.align()");
        }
    }

    /**
     * Accepts exactly the five alignment constants NONE through Z_AXIS. Every other value goes to
     * code 2.
     */
    private void checkT(int type)
    {
        switch(type) {
            case NONE:
            case ORIGIN:
            case X_AXIS:
            case Y_AXIS:
            case Z_AXIS:
                break;
            default:
                Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            }
        }

    private native void NTVsetAlignment(Node zRef, int zTarget, Node yRef, int yTarget);

    public void setAlignment( Node zRef, int zTarget, Node yRef, int yTarget)
    {
        Util3D.inv("Node.setAlignment()");
        Util3D.inv(1, zRef);
        Util3D.inv(2, zTarget);
        Util3D.inv(3, yRef);
        Util3D.inv(4, yTarget);


        // Both targets are validated before the relational checks below.
        checkT(zTarget);
        checkT(yTarget);

        // Two reference nodes with the same non-NONE target are rejected. equals compares native
        // pointers, so two wrappers of one native node count as the same reference.
        if(zRef!=null && yRef!=null && zRef.equals(yRef) && zTarget==yTarget && zTarget!=NONE) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "zRef==yRef && zTarget==yTarget!=NONE");
        }

        // A node may not be its own alignment reference. Null references pass this check.
        if((zRef!=null && zRef.equals(this)) || (yRef!=null && yRef.equals(this))) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "if zRef or yRef is this Node");
        }

        NTVsetAlignment(zRef, zTarget, yRef, yTarget);
        // Recorded after the native call, in place of the references set before. Null references
        // are kept as null entries.
        mShallowTouch.removeElement(zAlignRef);
        mShallowTouch.removeElement(yAlignRef);
        zAlignRef = zRef;
        yAlignRef = yRef;
        super.shallowTouch(zRef);
        super.shallowTouch(yRef);
    }
}
