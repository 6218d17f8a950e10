package javax.microedition.m3g;

/**
 * <p>Ray intersection information provides information about an intersection
 * of any scene graph object and a ray. The information presented in this
 * class contains not only the origin of the ray and the closest intersected
 * scene graph object, but also additional information about the
 * intersection: the parameters of the intersected object near the
 * intersection point (submesh, texture coordinate, normal vector).</p>
 */
public class RayIntersection 
{
    /**
     * The handle fields are read by native code and by Util3D; dispose treats a p of 0 as nothing
     * to release.
     */
    int p;
    int cid;

    private native int makeI();
    private native void closeI();
    native void NTVregisterCleanup();

    
    /**
     * Releases the native object, then removes this object from the table it joined in the
     * constructor with the same key 2.
     */
    void dispose()
    {
        // A p of 0 means no native object is held, so neither the native release nor the table
        // removal runs.
        if (0==p) return;
        
        // closeI runs while this object is still registered, before delExtObj takes it out.
        closeI();
        
        Util3D.delExtObj(2, this );
    }
    
    /**
     * Constructs a new, empty <code>RayIntersection</code> object.
     */
    public RayIntersection ()
    {
        Util3D.inv  ("RayIntersection.<init>()");
        int m=makeI();
        // The key 2 here must match the key passed to Util3D.delExtObj in dispose, or the entry is
        // never removed.
        Util3D.addExtObj(2, m, this );
    }

    private native int NTVgetIntersected();
    
    /**
     * Gets the closest Node intersected by the ray.
     * @return closest intersected Node, or null if there is none.
     */
    public Node getIntersected ()
    {
        Util3D.inv  ("RayIntersection.getIntersected()");
        // This local p hides the field p and holds the handle returned by the native call, where 0
        // means no node was hit.
        int p=NTVgetIntersected();
        if (0==p) return null;
        // The handle is mapped back to its Java wrapper instead of creating a new one.
        return (Node)Util3D.getObj(p);
    }

    private native void NTVgetRay(float[] ray);
    
    /**
     * Gets the origin and direction of the ray that generated this
     * ray intersection.
     * @param ray array receiving the origin and direction; must have at
     * least 6 elements.
     */
    public void getRay (float[] ray)
    {
        Util3D.inv  ("RayIntersection.getRay()");
        Util3D.inv  (1, ray);
        
        // A null array already fails here with a NullPointerException from reading ray.length,
        // before the native call.
        if (ray.length < 6)
            Util3D.throwEx (Util3D.TTYPE_Argument, "ray.length < 6");
        
        NTVgetRay(ray);
    }

    private native float NTVgetDistance();
    
    /**
     * Gets the distance along the ray between the intersection point and
     * the ray's origin.
     * @return distance val.
     */
    public float getDistance ()
    {
        Util3D.inv ("RayIntersection.getDistance()");
        
        return NTVgetDistance();
    }

    private native int NTVgetSubmeshIndex();
    
    /**
     * Gets the submesh index corresponding to the specific
     * ray intersection.
     * @return val.
     */
    public int getSubmeshIndex ()
    {
        Util3D.inv ("RayIntersection.getSubmeshIndex()");
        
        return NTVgetSubmeshIndex();
    }

    private native float NTVgetTextureS(int index);
    
    /**
     * Gets the s coordinate of the given texture, interpolated using the
     * barycentric coordinates of a triangle.
     * @param index index of the texture coordinate set to be fetched, in the
     * range 0 &lt;= index &lt; number of texture units.
     * @return value linearly-interpolated between the s texture coordinates of
     * the intersected vertex data.
     * @see #getNormalX() getNormalX
     */
    public float getTextureS (int index)
    {
        Util3D.inv  ("RayIntersection.getTextureS()");
        Util3D.inv  (1, index);
        
        // The limit is read from Graphics3D on every call; with 2 texture units only 0 and 1 pass.
        if (index < 0 || index >= Graphics3D.AUXnumTextureUnits())
            Util3D.throwEx (Util3D.TTYPE_Index, "Illegal index value");

        return NTVgetTextureS(index);
    }

    private native float NTVgetTextureT(int index);
    
    /**
     * Gets the t coordinate of the given texture, interpolated using the
     * barycentric coordinates of a triangle.
     * @param index index of the texture coordinate set to be fetched, in the
     * range 0 &lt;= index &lt; number of texture units.
     * @return value linearly-interpolated between the t texture coordinates of
     * the intersected vertex data.
     * @see #getNormalX() getNormalX
     */
    public float getTextureT (int index)
    {
        Util3D.inv  ("RayIntersection.getTextureT()");
        Util3D.inv  (1, index);
        
        // Same bound as getTextureS: with 2 texture units only 0 and 1 pass.
        if (index < 0 || index >= Graphics3D.AUXnumTextureUnits())
            Util3D.throwEx (Util3D.TTYPE_Index, "Illegal index value");

        return NTVgetTextureT(index);
    }

    private native float NTVgetNormalX();
    
    /**<p>Returns the x component of the normal vector at the ray
     * intersection.</p>
     * @return normal x-component.
     * @see #getTextureS getTextureS()
     */
    public float getNormalX ()
    {
        Util3D.inv  ("RayIntersection.getNormalX()");
        
        return NTVgetNormalX();
    }

    private native float NTVgetNormalY();
    
    /**<p>Returns the y component of the normal vector at the ray
     * intersection.</p>
     * @return normal y-component.
     * @see #getTextureS getTextureS()
     */    
    public float getNormalY ()
    {
        Util3D.inv  ("RayIntersection.getNormalY()");
        
        return NTVgetNormalY();
    }

    private native float NTVgetNormalZ();
    
    /**<p>Returns the z component of the normal vector at the ray
     * intersection.</p>
     * @return normal z-component.
     * @see #getTextureS getTextureS()
     */
    public float getNormalZ ()
    {
        Util3D.inv  ("RayIntersection.getNormalZ()");
        
        return NTVgetNormalZ();
    }
}
