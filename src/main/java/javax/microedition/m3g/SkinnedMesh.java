package javax.microedition.m3g;

 /**
 * <p>SkinnedMesh is a class of Mesh, used for animating meshes with
 * transformations defined by a skeleton structure.</p>
 */

public class SkinnedMesh extends Mesh {

    private native int makeI(VertexBuffer v, IndexBuffer[] is, Appearance[] as, Group skeleton);
    native void closeI();
    native void NTVregisterCleanup();

    

    //package inst
    SkinnedMesh (int p)
    {
        super(p);
    }
    
    SkinnedMesh ()
    {
    }
    
    /**
     * Shared tail of both constructors; the object is registered with Util3D only after makeI
     * returns without throwing.
     */
    private void getup (VertexBuffer v, IndexBuffer[] is, Appearance[] as, Group skeleton)
    {
        // A NullPointerException from the native side and any other exception are turned into two
        // different Util3D errors.
        try {
            int m=makeI(v, is, as, skeleton);
            Util3D.addObj(Util3D.CTYPE_SkinnedMesh, m, this);
        }
        catch (NullPointerException e) {
            Util3D.throwEx(Util3D.TTYPE_Null, "NullPointerException in v4-engine");
        }
        catch (Exception e) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "unknown error in v4-engine");
        }
    }
    
    /**
     * Constructs a SkinnedMesh object with a single submesh.
     * @param vertices vertex buffer.
     * @param submesh submesh.
     * @param appearance appearance. This can be null.
     * @param skeleton skeleton containing transformations for the mesh.
     */
    public SkinnedMesh (VertexBuffer vertices, 
                        IndexBuffer submesh, 
                        Appearance appearance, 
                        Group skeleton)
    {
        Util3D.inv  ("SkinnedMesh.<init>()");
        Util3D.inv  (1, vertices);
        Util3D.inv  (2, submesh);
        Util3D.inv  (3, appearance);
        Util3D.inv  (4, skeleton);
        
        // The null test must stay before skeleton.getParent(), which would otherwise be called on
        // null.
        if (null==vertices || null==submesh || null==skeleton)
            Util3D.throwEx (Util3D.TTYPE_Null, null);
        
        // A World skeleton and a skeleton already attached elsewhere are both rejected before any
        // native object is made.
        if (skeleton instanceof World)
            Util3D.throwEx(Util3D.TTYPE_Argument, "skeleton is a World node");
        
        if (null!=skeleton.getParent())
            Util3D.throwEx(Util3D.TTYPE_Argument, "skeleton already has a parent");

        // A null appearance becomes a null array rather than a one-element array holding null.
        getup(vertices, new IndexBuffer[] {submesh}, (null==appearance) ? null : new Appearance[] {appearance}, skeleton);
    }
    
    /**
     * Constructs a SkinnedMesh object with multiple submeshes.
     * @param vertices vertex buffer.
     * @param submeshes submeshes, which typically correspond to parts of the
     * mesh that have a different appearance. Must not be empty and must not
     * contain null elements.
     * @param appearances array of appearance objects to be used, one per
     * submesh, such that <code>appearances[i]</code> corresponds to the
     * i-th element in submeshes. This can be null.
     * @param skeleton skeleton containing transformations for the mesh.
     */
    public SkinnedMesh (VertexBuffer vertices, 
                        IndexBuffer[] submeshes, 
                        Appearance[] appearances, 
                        Group skeleton)
    {
        Util3D.inv  ("SkinnedMesh.<init>()");
        Util3D.inv  (1, vertices);
        Util3D.inv  (2, submeshes);
        Util3D.inv  (3, appearances);
        Util3D.inv  (4, skeleton);
        
        if (null==vertices || null==submeshes || null==skeleton)
            Util3D.throwEx (Util3D.TTYPE_Null, null);
        
        // An empty array is rejected separately from a null one.
        if (0==submeshes.length)
            Util3D.throwEx (Util3D.TTYPE_Argument, "submeshes is empty");
        
        // Every element is checked, so one null submesh anywhere rejects the whole call.
        for (int i=0; i<submeshes.length; i++)
            if (null==submeshes[i])
                Util3D.throwEx (Util3D.TTYPE_Null, "any element in submeshes is null");
        
        // Null appearances are allowed; a longer array is accepted and its elements are not
        // checked for null here.
        if (null!=appearances) {
            if (appearances.length < submeshes.length)
                Util3D.throwEx (Util3D.TTYPE_Argument, "appearances.length < submeshes.length");
        }
        
        if (skeleton instanceof World)
            Util3D.throwEx(Util3D.TTYPE_Argument, "skeleton is a World node");
        
        if (null!=skeleton.getParent())
            Util3D.throwEx(Util3D.TTYPE_Argument, "skeleton already has a parent");

        getup(vertices, submeshes, appearances, skeleton);
    }

    /**
     * The native call returns 0 when there is no skeleton, which getSkeleton maps to null.
     */
    private native int NTVgetSkeleton();
    
    /**
     * Returns the reference to the skeleton group for a SkinnedMesh.
     * @return skeleton.
     */
    public Group getSkeleton ()
    {
        Util3D.inv  ("SkinnedMesh.getSkeleton()");
        int p=NTVgetSkeleton();
        if (0==p) return null;
        return (Group)Util3D.getObj(p);
    }

    private native void NTVaddTransform(Node bone, int weight, int firstVertex, int numVertices);
    
    /**
     * Associates the specified <code>bone</code> (Node) in the skeleton
     * group with a range of vertices in the SkinnedMesh's vertex buffer and
     * gives that <code>bone</code> a weight for purposes of vertex blending.
     * @param bone        bone.
     * @param weight      weight.
     * @param firstVertex first vertex of the range.
     * @param numVertices number of vertices in the range.
     */
    public void addTransform (Node bone, int weight, int firstVertex, int numVertices)
    {
        Util3D.inv  ("SkinnedMesh.addTransform()");
        Util3D.inv  (1, bone);
        Util3D.inv  (2, weight);
        Util3D.inv  (3, firstVertex);
        Util3D.inv  (4, numVertices);

        if (null==bone)
            Util3D.throwEx (Util3D.TTYPE_Null, null);
        
        // Zero and negative weights are rejected, so every bone added has a positive weight.
        if (weight <= 0)
            Util3D.throwEx (Util3D.TTYPE_Argument, "weight <= 0");
        
        if (numVertices <= 0)
            Util3D.throwEx (Util3D.TTYPE_Argument, "numVertices <= 0");
        
        if (firstVertex < 0)
            Util3D.throwEx (Util3D.TTYPE_Index, "firstVertex < 0");

        // The range must end within 65535 vertices: firstVertex 65000 with numVertices 535 passes,
        // with 536 it fails.
        if (firstVertex+numVertices > 65535)
            Util3D.throwEx (Util3D.TTYPE_Index, "firstVertex + numVertices > 65535");

        // A failure in the native call is reported as one of two Util3D errors chosen by its
        // message.
        try {
            NTVaddTransform(bone, weight, firstVertex, numVertices);
        }
        catch (Exception e) {
            // the first character of the native error message selects the exception type
            char c=e.getMessage().charAt(0);
            if ('A'==c)
                Util3D.throwEx (Util3D.TTYPE_Arithmetic, "in SkinnedMesh.addT(OIII)");
            Util3D.throwEx (Util3D.TTYPE_Argument, "in SkinnedMesh.addT(OIII)");
        }
    }
}
