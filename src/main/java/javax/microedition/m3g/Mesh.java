package javax.microedition.m3g;

/** The Mesh class is used to associate vertices, primitives, and appearances together to create polygonal surfaces.
 */
public class Mesh extends Node
{

    native void closeI();

    native void NTVregisterCleanup();

    Mesh(int ptr)
    {
        super(ptr);
    }

    Mesh()
    {
    }


    private native int makeI(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances);

    /**
     * Shared by both public constructors. The shallowTouch calls put the arguments into this
     * object's mShallowTouch vector, so the Java objects stay reachable as long as this mesh does.
     */
    private void getup(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances)
    {
        super.shallowTouch(vertices);
        // The array object itself is recorded, not its elements one by one. A null appearances
        // array is appended as a null entry.
        super.shallowTouch(submeshes);
        super.shallowTouch(appearances);

        // only triangle strips are supported as submeshes
        for(int i=0; i< submeshes.length; i++) {
            if(!(submeshes[i] instanceof TriangleStripArray)) {
                Util3D.throwEx(Util3D.TTYPE_Argument, "any element in submeshes is illegal");
            }
        }

        // The pointer returned by makeI is registered with this wrapper through Util3D.addObj.
        // Getters in this class turn native pointers back into wrappers with Util3D.getObj.
        int m = makeI(vertices, submeshes, appearances);
        Util3D.addObj(Util3D.CTYPE_Mesh, m, this);
    }

    /**
     * <p>Constructs a Mesh with a single submesh and the supplied VertexBuffer, IndexBuffer and Appearance component objects. Note that the Mesh keeps a reference to the supplied vertices, triangles and appearance objects.</p>
     *
     * @param vertices the VertexBuffer holding the vertices of this mesh
     * @param surface an IndexBuffer object that specifies the primitive type of the geometry and assigns an integer index to each vertex
     * @param appearance the Appearance of the Mesh; may be null
     *
     * @throws NullPointerException if any of vertices or surface is null
     *
     */
    public Mesh(VertexBuffer vertices, IndexBuffer surface, Appearance appearance)
    {
        Util3D.inv("Mesh.<init>()");
        Util3D.inv(1, vertices);
        Util3D.inv(2, surface);
        Util3D.inv(3, appearance);

        // Only vertices and surface are required. A null appearance is legal.
        if (vertices==null || surface==null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }
        IndexBuffer[] submeshes = null;
        Appearance[] appearances = null;

        // The single submesh is wrapped in a one-element array so both constructors share getup.
        // With a null appearance the array stays null rather than holding a null entry.
        submeshes = new IndexBuffer[1];
        submeshes[0] = surface;

        if (appearance != null) {
            appearances = new Appearance[1];
            appearances[0] = appearance;
        }
        this.getup(vertices, submeshes, appearances);
    }

    /**
     * <p>Constructs a Mesh with the supplied submeshes and VertexBuffer. The IndexBuffer objects and corresponding Appearance objects in <em>submeshes</em> and <em>appearances</em> arrays, respectively, must have identical indexing (i.e., the same index corresponds to both of them). The appearances array may be null. The array itself is copied by reference.</p>
     *
     * <p>Note that the Mesh keeps a reference to the supplied vertices, triangles and appearance objects.</p>
     *
     * @param vertices the VertexBuffer that holds the vertices of this mesh
     * @param submeshes the IndexBuffer array that assigns primitive indexing information to this mesh; must not contain null elements
     * @param appearances the Appearance array of this Mesh; may be null
     *
     * @throws NullPointerException if vertices or submeshes is null, or any element of submeshes is null
     * @throws IllegalArgumentException if submeshes is empty
     * @throws IllegalArgumentException if appearances is not null and has fewer elements than submeshes
     */

    public Mesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances)
    {
        Util3D.inv("Mesh.<init>()");
        Util3D.inv(1, vertices);
        Util3D.inv(2, submeshes);
        Util3D.inv(3, appearances);

        if (vertices==null || submeshes==null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }

        // Emptiness is checked before the element loop.
        if(submeshes.length == 0) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "submeshes is empty");
        }
        for(int i=0; i< submeshes.length; i++) {
            if(submeshes[i]==null) {
                Util3D.throwEx(Util3D.TTYPE_Null, null);
            }
        }

        // The lower bound is the only length rule. An appearances array longer than submeshes is
        // accepted and passed whole.
        if((appearances!=null) && (appearances.length < submeshes.length)) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "appearances.length < submeshes.length");
        }

        this.getup(vertices, submeshes, appearances);
    }

    private native void NTVsetAppearance(int i, Appearance app);

    /**
     * Sets the Appearance object for the specified submesh. The value of index should be in the range [0, getSubmeshCount() - 1].
     *
     * @param index the submesh index
     * @param app the Appearance component; may be null.
     *
     * @throws IndexOutOfBoundsException  if the submesh does not exist
     */
    public void setAppearance(int index, Appearance app)
    {
        Util3D.inv("Mesh.setAppearance()");
        Util3D.inv(1, index);
        Util3D.inv(2, app);

        // getSubmeshCount asks the native mesh each time, so the bound always reflects the native
        // state.
        if (index < 0 || index >= getSubmeshCount()) {
            Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        }

        NTVsetAppearance(index, app);
        // Recorded after the native call. Earlier appearances stay in mShallowTouch, since nothing
        // here removes them, and a null app adds a null entry.
        super.shallowTouch(app);
    }

    private native int NTVgetAppearance(int i);

    /**
     * Returns the Appearance for a specified submesh. Returns null if the Appearance is not set. The value of index should be in the range [0, getSubmeshCount() - 1].
     *
     * @param index the submesh index.
     *
     * @return the Appearance for the submesh
     *
     * @throws IndexOutOfBoundsException if the submesh does not exist.
     */
    public Appearance getAppearance(int index)
    {
        Util3D.inv("Mesh.getAppearance()");
        Util3D.inv(1, index);

        if (index < 0 || index >= getSubmeshCount()) {
            Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        }

        // A zero pointer means no appearance is set for this submesh.
        int p = NTVgetAppearance(index);
        if(p==0) return null;
        return (Appearance) Util3D.getObj(p);
    }

    private native int NTVgetIndexBuffer(int i);

    /**
     * Returns the IndexBuffer for a specified submesh. The value of index should be in the range [0, getSubmeshCount() - 1].
     *
     * @return the IndexBuffer for a specified submesh
     *
     * @throws IndexOutOfBoundsException  if the submesh does not exist.
     */
    public IndexBuffer getIndexBuffer(int index)
    {
        Util3D.inv("Mesh.getIndexBuffer()");
        Util3D.inv(1, index);

        if (index < 0 || index >= getSubmeshCount()) {
            Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        }

        int p = NTVgetIndexBuffer(index);
        // A zero pointer from the native side is reported as null.
        if (p == 0)
            return null;
        return (IndexBuffer) Util3D.getObj(p);
    }

    private native int NTVgetVertexBuffer();

    /**
     * Returns the VertexBuffer object used with this Mesh object.
     *
     * @return the VertexBuffer object of this Mesh
     */
    public VertexBuffer getVertexBuffer()
    {
        Util3D.inv("Mesh.getVertexBuffer()");
        int p = NTVgetVertexBuffer();
        // A zero pointer from the native side is reported as null.
        if (p==0)
            return null;
        return (VertexBuffer) Util3D.getObj(p);
    }

    private native int NTVgetSubmeshCount();

    /**
     * Returns the number of submeshes in this Mesh.
     *
     * @return the number of submeshes
     */
    public int getSubmeshCount()
    {
        Util3D.inv("Mesh.getSubmeshCount()");
        return NTVgetSubmeshCount();
    }

}
