package javax.microedition.m3g;

/** The MorphingMesh class extends Mesh with the capability of 3D mesh morphing.
 */
public class MorphingMesh extends Mesh
{

    native void closeI();

    native void NTVregisterCleanup();

    MorphingMesh(int ptr)
    {
        super(ptr);
    }

    MorphingMesh()
    {
    }

    private native int makeI(VertexBuffer base, VertexBuffer[] targets, IndexBuffer[] submeshes, Appearance[] appearances);

    /**
     * Unlike Mesh.getup, this records no shallowTouch references and applies no TriangleStripArray
     * check. The arrays go straight to makeI, and the pointer is registered with this wrapper.
     */
    private void getup(VertexBuffer base, VertexBuffer[] targets, IndexBuffer[] submeshes, Appearance[] appearances)
    {
        int m = makeI(base, targets, submeshes, appearances);
        Util3D.addObj(Util3D.CTYPE_MorphingMesh, m, this);
    }

    /**
     * Constructs a MorphingMesh with one submesh and the supplied base VertexBuffer, morph target VertexBuffer array, IndexBuffer and Appearance objects. The targets parameter is copied by reference.
     *
     * @param base the VertexBuffer that specifies the base attributes of the mesh
     * @param morphTargets the morph target VertexBuffer array; must not be empty or contain null elements
     * @param submesh an IndexBuffer object that specifies the primitive type of the geometry
     * @param appearance the Appearance of the Mesh; may be null
     *
     * @throws NullPointerException if any of base, morphTargets or submesh is null
     * @throws NullPointerException if any element of morphTargets is null
     * @throws IllegalArgumentException if morphTargets is an empty array
     *
     */
    public MorphingMesh(VertexBuffer base, VertexBuffer[] morphTargets, IndexBuffer submesh,  Appearance appearance)
    {
        // The implicit super() runs Mesh(), which creates nothing natively. All native setup
        // happens in getup.
        Util3D.inv("MorphingMesh.<init>()");
        Util3D.inv(1, base);
        Util3D.inv(2, morphTargets);
        Util3D.inv(3, submesh);
        Util3D.inv(4, appearance);

        // Nulls are checked first, then emptiness, then individual elements, so an empty array is
        // never scanned.
        if(base==null || morphTargets==null || submesh==null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }
        if(morphTargets.length==0) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "targets is empty");
        }
        for(int i=0; i< morphTargets.length; i++) {
            if(morphTargets[i]==null) {
                Util3D.throwEx(Util3D.TTYPE_Null, "any element in targets is null");
            }
        }

        IndexBuffer[] submeshes = null;
        Appearance[] appearances = null;

        // The single submesh is wrapped in a one-element array. A null appearance leaves the
        // appearances array null instead of holding a null entry.
        submeshes = new IndexBuffer[1];
        submeshes[0] = submesh;

        if(appearance!=null) {
            appearances = new Appearance[1];
            appearances[0] = appearance;
        }
        this.getup(base, morphTargets, submeshes, appearances);
    }

    /**
     * <p>Constructs a MorphingMesh with the supplied submeshes, base VertexBuffer and morph target VertexBuffers. The IndexBuffer objects and corresponding Appearance objects in <em>submeshes</em> and <em>appearances</em> arrays, respectively, must have identical indexing. The appearances array may be null. The array itself is copied by reference.</p>
     *
     * <p>Note that the MorphingMesh keeps a reference to the supplied vertices, triangles and appearance objects.</p>
     *
     * @param base the VertexBuffer that specifies the base attributes of the mesh
     * @param morphTargets the morph target VertexBuffer array; must not be empty or contain null elements
     * @param submeshes the IndexBuffer array that assigns primitive indexing information to this mesh; must not contain null elements
     * @param appearances the Appearance array; may be null
     *
     * @throws NullPointerException if any of the base, morphTargets or submeshes is null
     * @throws NullPointerException if morphTargets or submeshes contains a null element
     * @throws IllegalArgumentException if morphTargets or submeshes is empty
     * @throws IllegalArgumentException if appearances is not null and has fewer elements than submeshes
     */
    public MorphingMesh(VertexBuffer base, VertexBuffer[] morphTargets, IndexBuffer[] submeshes, Appearance[] appearances)
    {
        Util3D.inv("MorphingMesh.<init>()");
        Util3D.inv(1, base);
        Util3D.inv(2, morphTargets);
        Util3D.inv(3, submeshes);
        Util3D.inv(4, appearances);

        // Order matters for which failure is reported: null arguments first, then every morph
        // target, then the submeshes, then the appearances length.
        if (base==null || morphTargets==null || submeshes==null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }
        if (morphTargets.length == 0) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "targets is empty");
        }

        for(int i=0; i< morphTargets.length; i++) {
            if(morphTargets[i]==null) {
                Util3D.throwEx(Util3D.TTYPE_Null, null);
            }
        }

        if(submeshes.length == 0) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "submeshes is empty");
        }
            for(int i=0; i< submeshes.length; i++) {
                if(submeshes[i]==null) {
                    Util3D.throwEx(Util3D.TTYPE_Null, null);
                }
            }

            // Only a lower bound applies, so for example 3 appearances with 2 submeshes is
            // accepted. The whole array is passed to makeI.
            if(appearances!=null && appearances.length < submeshes.length) {
                Util3D.throwEx(Util3D.TTYPE_Argument, "appearances.length < submeshes.length");
            }

            this.getup(base, morphTargets, submeshes, appearances);
    }

    private native int NTVgetMorphTarget(int i);

    /**
     * Returns a reference to the specified morph target.
     *
     * @param index the requested morph target index
     *
     * @throws IndexOutOfBoundsException if index < 0 or index >= getMorphTargetCount()
     */
    public VertexBuffer getMorphTarget(int index)
    {
        Util3D.inv("MorphingMesh.getMorphTarget()");
        Util3D.inv(1, index);

        // getMorphTargetCount queries the native mesh on each call.
        if (index < 0 || index >= getMorphTargetCount()) {
            Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        }

        int p = NTVgetMorphTarget(index);
        // A zero pointer from the native side is reported as null.
        if (p==0) return null;
        return (VertexBuffer) Util3D.getObj(p);
    }

    private native int NTVgetMorphTargetCount();

    /**
     * Returns the number of morph targets in this MorphingMesh.
     *
     * @return the number of morph targets
     */
    public int getMorphTargetCount()
    {
        Util3D.inv("MorphingMesh.getMorphTargetCount()");
        return NTVgetMorphTargetCount();
    }

    private native void NTVsetWeights(float[] w);

    /**
     * Sets the weights for all morph targets. The weights array values are copied, not referenced.
     *
     * @param weights the weights for the morph targets; must be at least as long as the number of morph targets
     *
     * @throws IllegalArgumentException if weights.length < getMorphTargetCount()
     * @throws NullPointerException if weights is null
     */
    public void setWeights(float[] weights)
    {
        Util3D.inv("MorphingMesh.setWeights()");
        Util3D.inv(1, weights);

        if (weights==null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }
        // The length check is only a lower bound. For example, with 2 targets an array of length 4
        // is accepted and the whole array goes to the native side.
        if (weights.length < getMorphTargetCount()) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "weights.length < getMorphTargetCount");
        }
        NTVsetWeights(weights);
    }

    private native void NTVgetWeights(float[] w);

    /**
     * Copies the current weights for all morph targets to weights.
     *
     * @param weights the array of floats where the weights will be copied to; must be at least as long as the number of morph targets
     *
     * @throws IllegalArgumentException if weights.length < getMorphTargetCount()
     * @throws NullPointerException if weights is null
     */
    public void getWeights(float[] weights)
    {
        Util3D.inv("MorphingMesh.getWeights()");
        Util3D.inv(1, weights);

        if (weights==null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }
        // The caller owns the array, and the native call writes into it. Its length must be at
        // least the current target count.
        if (weights .length < getMorphTargetCount()) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "weights.length < getMorphTargetCount");
        }
        NTVgetWeights(weights);
    }
}
