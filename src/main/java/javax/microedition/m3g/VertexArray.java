package javax.microedition.m3g;

/**
* <P>
* The <code>VertexArray</code> object holds an array of either short or
* byte integers. Vertex array is used for positions, normals, colors, and 
* UV coordinates.  Vertex arrays can be shared between vertex buffers.
*/
public class VertexArray extends Object3D {
	
/******************************************************************
	CONSTRUCTOR(S)
******************************************************************/
private native int makeI(int numVertices, int numComponents, int componentSize);
native void closeI();
native void NTVregisterCleanup();
	
/**
 * Wraps a native object that already exists under objId; none of the range checks below run.
 */
VertexArray (int objId) {
	super(objId);
	}
VertexArray () { }

/******************************************************************
	AUX METHODS
******************************************************************/
native int AUXgetnumVertices();
native int AUXgetnumComponents();
native int AUXgetcomponentSize();

/**
* <P>
* Constructs a <code>VertexArray</code> object.
*
* @exception IllegalArgumentException if <code>numVertices</code> is
* outside the range [1, 65535]
* @exception IllegalArgumentException if <code>numComponents</code> is
* outside the range [2, 4]
* @exception IllegalArgumentException if <code>componentSize</code> is
* outside the range [1, 2]
*/
public VertexArray(int numVertices,
                   int numComponents,
                   int componentSize) {
    Util3D.inv("VertexArray.<init>()");
	Util3D.inv(1, numVertices);
	Util3D.inv(2, numComponents);
	Util3D.inv(3, componentSize);
	System.out.println("<VertexArray> numVertices: "+numVertices);
	System.out.println("<VertexArray> numComponents: "+numComponents);
	System.out.println("<VertexArray> componentSize: "+componentSize);

	// All three ranges are checked before makeI, so invalid arguments never create a native array.
	if (numVertices < 1 || numVertices > 65535)
		Util3D.throwEx(Util3D.TTYPE_Argument, "numVertices, out of [1, 65535]");

	if (numComponents < 2 || numComponents > 4)
		Util3D.throwEx(Util3D.TTYPE_Argument, "numComponents, out of [2, 4]");

	if (componentSize < 1 || componentSize > 2)
		Util3D.throwEx(Util3D.TTYPE_Argument, "componenetSize, out of [1, 2]");
	
	System.out.println("<VertexArray> makeI ");
	// The handle from makeI is registered with this wrapper, so later lookups by that handle, as
	// in VertexBuffer.getPositions, return this object.
	int m = makeI(numVertices, numComponents, componentSize);
	System.out.println("<VertexArray> addObj ");
	Util3D.addObj(Util3D.CTYPE_VertexArray, m, this);
	System.out.println("<VertexArray> Object Added... ");
	}

private native void NTVset (int firstVertex, int numVertices, short[] values);
/**
* <P>
* Sets the data in subsequent vertices.
*
* @param firstVertex first vertex to modify
* @param numVertices number of vertices to modify
* @param values input values for the vertices
*
* @exception NullPointerException if <code>values</code> is null
* @exception IllegalArgumentException if <code>values</code>.length is less
* than  <code>numVertices * numComponents</code>
* @exception ArrayIndexOutOfBoundsException if
* <code>firstVertex</code> + <code>numVertices</code>
* is greater than the total number of vertices (<code>N</code>) or if
* <code>firstVertex
* </code> is negative.
*/
public void set(int firstVertex,
                int numVertices,
                short[] values) {
    Util3D.inv("VertexArray.set()");
	Util3D.inv(1, firstVertex);
	Util3D.inv(2, numVertices);
	Util3D.inv(3, values);
	if (values == null) Util3D.throwEx(Util3D.TTYPE_Null, null);
	// Only arrays built with componentSize 2 accept short data; byte data goes through the other
	// overload.
	if (this.AUXgetcomponentSize() != 2)
		Util3D.throwEx(Util3D.TTYPE_State, "not an 16-bit VertexArray");
	// A negative count is rejected first, because its negative product would pass the length check
	// below.
	if (numVertices < 0) Util3D.throwEx(Util3D.TTYPE_Argument, "numVertices < 0");
	// For example, 10 vertices of 3 components need at least 30 values.
	if (values.length < numVertices * this.AUXgetnumComponents())
		Util3D.throwEx(Util3D.TTYPE_Argument, "values.length < numVertices * numComponents");
	if (firstVertex < 0) Util3D.throwEx(Util3D.TTYPE_Index, "firstVertex < 0");
	// With N = 100 and firstVertex 98, at most 2 vertices may be written here.
	if (firstVertex+numVertices > this.AUXgetnumVertices())
		Util3D.throwEx(Util3D.TTYPE_Index, "firstVertex + numVertices > N");
	NTVset(firstVertex, numVertices, values);
	}

private native void NTVset2(int firstVertex, int numVertices, byte[] values);
/**
* <P>
* Sets the data in subsequent vertices.
*
* @param firstVertex first vertex to modify
* @param numVertices number of vertices to modify
* @param values input values for the vertices
*
* @exception NullPointerException if <code>values</code> is null
* @exception IllegalArgumentException if <code>values</code>.length is less
* than  <code>numVertices * numComponents</code>
* @exception ArrayIndexOutOfBoundsException if
* <code>firstVertex</code> + <code>numVertices</code>
* is greater than the total number of vertices (<code>N</code>) or if
* <code>firstVertex
* </code> is negative.
*/
public void set(int firstVertex,
                int numVertices,
                byte[] values) {
    Util3D.inv("VertexArray.set()");
	Util3D.inv(1, firstVertex);
	Util3D.inv(2, numVertices);
	Util3D.inv(3, values);
	if (values == null) Util3D.throwEx(Util3D.TTYPE_Null, null);
	// Only arrays built with componentSize 1 accept byte data.
	if (this.AUXgetcomponentSize() != 1)
		Util3D.throwEx(Util3D.TTYPE_State, "not an 8-bit VertexArray");
	if (numVertices < 0) Util3D.throwEx(Util3D.TTYPE_Argument, "numVertices < 0");
	if (values.length < numVertices * this.AUXgetnumComponents())
		Util3D.throwEx(Util3D.TTYPE_Argument, "values.length < numVertices * numComponents");
	if (firstVertex < 0) Util3D.throwEx(Util3D.TTYPE_Index, "firstVertex < 0");
	if (firstVertex+numVertices > this.AUXgetnumVertices())
		Util3D.throwEx(Util3D.TTYPE_Index, "firstVertex + numVertices > N");
	NTVset2(firstVertex, numVertices, values);
	}
}
