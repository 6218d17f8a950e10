package javax.microedition.m3g;

/**
* <P>
*  A <code>VertexBuffer</code> is a collection of vertex attributes,
*  including vertex coordinates, vertex colors, texture coordinates, and
*  normal directions.
*
*/
public class VertexBuffer extends Object3D {
	
/******************************************************************
	CONSTRUCTOR(S)
******************************************************************/
private native int makeI();
native void closeI();
native void NTVregisterCleanup();
	
VertexBuffer(int objId) {
	super(objId);
	}
	
/**
* <P>
* Constructs an empty <code>VertexBuffer</code>.
*/
public VertexBuffer() {
    Util3D.inv("VertexBuffer.<init>()");
	int m = makeI();
	Util3D.addObj(Util3D.CTYPE_VertexBuffer, m, this);
	}

private native int NTVgetVertexCount();
/**
* <P>
* Returns the number of vertices defined in the vertex arrays of
* this <code>VertexBuffer</code> (see {@link #setPositions},
* {@link #setTexCoords}, {@link #setNormals}, {@link #setColors}).
*
* @return vertexCount
*/
public int getVertexCount() {
    Util3D.inv("VertexBuffer.getVertexCount()");
	return NTVgetVertexCount();
	}

private native void NTVsetPositions(
	VertexArray positions, float scale, float[] bias);
/**
* <P>
* Sets a positions array for this <code>VertexBuffer</code>.
*
* @param positions  the position array to use, or null for none; the array
*                   must have numComponents = 3
*
* @param scale factor used in decoding the position vertex components
*
* @param bias  translation used in decoding the position vertex components;
*              a 3-element array, or null for no translation
*
* @exception IllegalArgumentException if <code>positions.numComponents</code>
*                                     is not 3
* @exception IllegalArgumentException if <code>bias</code> is less than
*                                     3 elements long
* @exception IllegalArgumentException if <code>positions</code>.numVertices
*              is different from <code>VertexBuffer.getVertexCount()</code>
*              when the latter is nonzero and other vertex arrays are set
*/
public void setPositions(VertexArray positions, float scale, float[] bias) {
    Util3D.inv("VertexBuffer.setPositions()");
	Util3D.inv(1, positions);
	Util3D.inv(2, scale);
	Util3D.inv(3, bias);
	// A null array skips every check and is passed on, meaning no positions.
	if (positions != null) {
		if (positions.AUXgetnumComponents() != 3)
			Util3D.throwEx(Util3D.TTYPE_Argument, "positions.numComponents != 3");
		if (bias != null && bias.length < 3)
			Util3D.throwEx(Util3D.TTYPE_Argument, "bias.length < 3");
		// The vertex count rule applies only when another kind of array is already set. A buffer
		// holding only positions accepts a replacement of any size.
		VertexArray an = this.getNormals();
		VertexArray ac = this.getColors();
		VertexArray at = null;
		// Finding the first non-null texture unit is enough to know that texture coordinates
		// exist, so the loop stops there.
		for (int i = 0; i < Graphics3D.AUXnumTextureUnits(); i++) {
			VertexArray at1 = this.getTexCoords(i, null);
			if (at1 != null) {
				at = at1;
				break;
				}
			}
		// A current count of 0 lets any size through. Otherwise the sizes must match, e.g. a count
		// of 8 rejects a 10-vertex array.
		if (an != null || ac != null || at != null)
			if (positions.AUXgetnumVertices() != this.getVertexCount() && this.getVertexCount() > 0)
				Util3D.throwEx(Util3D.TTYPE_Argument, "p.numVertices != getVC && getVC > 0");
		}
	NTVsetPositions(positions, scale, bias);
	shallowTouch(positions);
	}

private native void NTVsetTexCoords(
	int         index,
	VertexArray texCoords,
	float       scale,
	float[]     bias);
/**
* <P>
* Sets a texture coordinate array for this <code>VertexBuffer</code>.
*
* @param index  the texture index (0 is first), must be in the range
*               0 to <code>Graphics3D.AUXnumTextureUnits()</code> - 1
*
* @param texCoords  the texture coordinate array to set,
*                   or null for none
*
* @param scale factor used in decoding the texture vertex components
*
* @param bias   the translation adjusting the texture vertex components
*
* @exception IndexOutOfBoundsException if <code>index</code> is
*             illegal, i.e. is negative or greater than or equal to
* 			   <code>Graphics3D.AUXnumTextureUnits</code>
* @exception IllegalArgumentException if <code>texCoords.numComponents</code>
*                                     is not 2 or 3
* @exception IllegalArgumentException if <code>bias</code> is less than
*                                     <code>texCoords.numComponents</code>
*
* @exception IllegalArgumentException if <code>texCoords.numVertices</code>
*              is different from <code>VertexBuffer.getVertexCount()</code>
*              when the latter is nonzero and other vertex arrays are set
*
*/
public void setTexCoords(
              int         index,
              VertexArray texCoords,
              float       scale,
              float[]     bias) {
    Util3D.inv("VertexBuffer.setTexCoords()");
	Util3D.inv(1, index);
	Util3D.inv(1, texCoords);
	Util3D.inv(2, scale);
	Util3D.inv(3, bias);
	if (texCoords != null) {
		// Texture coordinates take 2 or 3 components, and a bias must cover each one, so 3
		// components need at least 3 bias values.
		if (texCoords.AUXgetnumComponents() < 2 || texCoords.AUXgetnumComponents() > 3)
			Util3D.throwEx(Util3D.TTYPE_Argument, "texCoords.numComponents != [2,3]");
		if (bias != null && bias.length < texCoords.AUXgetnumComponents())
			Util3D.throwEx(Util3D.TTYPE_Argument, "bias.length < texCoords.numComponents");
		// The other texture units are consulted too, but not the one being replaced.
		VertexArray av = this.getPositions(null);
		VertexArray an = this.getNormals();
		VertexArray ac = this.getColors();
		VertexArray at = null;
		for (int i = 0; i < Graphics3D.AUXnumTextureUnits(); i++) {
			VertexArray at1 = this.getTexCoords(i, null);
			if (i != index && at1 != null) {
				at = at1;
				break;
				}
			}
		if (an != null || ac != null || av != null || at != null)
			if (texCoords.AUXgetnumVertices() != this.getVertexCount() && this.getVertexCount() > 0)
				Util3D.throwEx(Util3D.TTYPE_Argument, "texCoords.numV != getVC && getVC > 0");
		}
	// The index is checked after the array checks, so a bad array is reported before a bad index.
	if (index < 0 || index >= Graphics3D.AUXnumTextureUnits())
		Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
	NTVsetTexCoords(index, texCoords, scale, bias);
	shallowTouch(texCoords);
	}

private native void NTVsetNormals(VertexArray normals);
/**
* <P>
* Sets a normal array for this <code>VertexBuffer</code>.
*
* @param normals  the normal array to set, or null for none
*
* @exception IllegalArgumentException if <code>normals.numComponents</code>
*                                     is not 3
*
* @exception IllegalArgumentException if <code>normals.numVertices</code>
*              is different from <code>VertexBuffer.getVertexCount()</code>
*              when the latter is nonzero and other vertex arrays are set
*/
public void setNormals(VertexArray normals) {
    Util3D.inv("VertexBuffer.setNormals()");
	Util3D.inv(1, normals);
	if (normals != null) {
		if (normals.AUXgetnumComponents() != 3)
			Util3D.throwEx(Util3D.TTYPE_Argument, "normals.numComponents != 3");
		VertexArray av = this.getPositions(null);
		VertexArray ac = this.getColors();
		VertexArray at = null;
		for (int i = 0; i < Graphics3D.AUXnumTextureUnits(); i++) {
			VertexArray at1 = this.getTexCoords(i, null);
			if (at1 != null) {
				at = at1;
				break;
				}
			}
		if (av != null || ac != null || at != null)
			if (normals.AUXgetnumVertices() != this.getVertexCount() && this.getVertexCount() > 0)
				Util3D.throwEx(Util3D.TTYPE_Argument, "normals.numVertices != getVC && getVC > 0");
		}
	NTVsetNormals(normals);
	shallowTouch(normals);
	}

private native void NTVsetColors(VertexArray colors);
/**
* <P>
* Sets a color array for this <code>VertexBuffer</code>.
*
* @param colors the color array to set, or null for none
*
* @exception IllegalArgumentException if <code>colors.componentSize</code>
*                                     is not 1
* @exception IllegalArgumentException if <code>colors.numComponents</code>
*                                     is not 3 or 4
*
* @exception IllegalArgumentException if <code>colors.numVertices</code>
*                  is different from <code>VertexBuffer.getVertexCount()</code>
*                  when the latter is nonzero and other vertex arrays are set
*/
public void setColors(VertexArray colors) {
    Util3D.inv("VertexBuffer.setColors()");
	Util3D.inv(1, colors);
	if (colors != null) {
		// Colors must be 8-bit with 3 or 4 components; both are checked before the vertex count.
		if (colors.AUXgetcomponentSize() != 1)
			Util3D.throwEx(Util3D.TTYPE_Argument, "colors.componentSize != 1");
		if (colors.AUXgetnumComponents() < 3 || colors.AUXgetnumComponents() > 4)
			Util3D.throwEx(Util3D.TTYPE_Argument, "colors.numComponents != [3,4]");
		VertexArray av = this.getPositions(null);
		VertexArray an = this.getNormals();
		VertexArray at = null;
		for (int i = 0; i < Graphics3D.AUXnumTextureUnits(); i++) {
			VertexArray at1 = this.getTexCoords(i, null);
			if (at1 != null) {
				at = at1;
				break;
				}
			}
		if (an != null || av != null || at != null)
			if (colors.AUXgetnumVertices() != this.getVertexCount() && this.getVertexCount() > 0)
				Util3D.throwEx(Util3D.TTYPE_Argument, "colors.numVertices != getVC && getVC > 0");
		}
	NTVsetColors(colors);
	shallowTouch(colors);
	}

private native int NTVgetPositions(float[] scaleBias);
/**
* <P>
* Returns a reference to the position array of this <code>VertexBuffer
* </code>. The <code>scaleBias</code> array is
* optional and must have size of at least 4 to return the scale and bias
* values as well.
*
* @param scaleBias  an array for storing the scale and bias, or
*                   null if not needed
*
* @return reference to the internal position array of this
*         <code>VertexBuffer</code>, null if none
*
* @exception IllegalArgumentException if <code>scaleBias</code> is less than
*                  4 elements long
*/
public VertexArray getPositions(float[] scaleBias) {
    Util3D.inv("VertexBuffer.getPositions()");
	Util3D.inv(1, scaleBias);
	if (scaleBias != null && scaleBias.length < 4)
		Util3D.throwEx(Util3D.TTYPE_Argument, "scaleBias.length < 4");
	// The native call always receives at least 4 floats, one scale and three bias values. A null
	// argument therefore still returns the array.
	int p = NTVgetPositions(scaleBias == null ? new float[4] : scaleBias);
	// A handle of 0 means no positions are set.
	if (p == 0) return null;
	return (VertexArray)Util3D.getObj(p);
	}

private native int NTVgetTexCoords(int index, float[] scaleBias);
/**
* <P>
* Returns a reference to a texture coordinate array of this <code>
* VertexBuffer</code>. The <code>scaleBias</code> array is optional and
* must have size of at least
* <code>numComponents</code> + 1 to return the scale and bias values as well.
*
* @param  index the texture index (0 is first)
*
* @param scaleBias  an array for storing the scale and bias, or
*                   null if not needed
* @return reference to the internal texture coordinate array of this
*         <code>VertexBuffer</code>, null if none
*
* @exception IndexOutOfBoundsException if <code>index</code> is
*             illegal, i.e. is negative or greater than or equal to
*            <code>Graphics3D.AUXnumTextureUnits()</code>
*
* @exception IllegalArgumentException if <code>scaleBias</code> is less than
*            <code>numComponents</code> + 1 elements long
*/
public VertexArray getTexCoords(int index, float[] scaleBias) {
    Util3D.inv("VertexBuffer.getTexCoords()");
	Util3D.inv(1, index);
	Util3D.inv(2, scaleBias);
	if (index < 0 || index >= Graphics3D.AUXnumTextureUnits())
		Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
	// The native side always fills this private 4-float buffer. Only numComponents + 1 values are
	// copied out, e.g. 3 for a 2-component array.
	float[] fa = new float[4];
	int p = NTVgetTexCoords(index, fa);
	// The length of scaleBias is checked only after an array is found. A short array passed for an
	// empty unit therefore returns null without error.
	if (p == 0) return null;
	VertexArray va = (VertexArray)Util3D.getObj(p);
	if (scaleBias != null && scaleBias.length < va.AUXgetnumComponents()+1)
		Util3D.throwEx(Util3D.TTYPE_Argument, "scaleBias.length < numComponents+1");
	if (scaleBias != null) {
		for (int i = 0; i < va.AUXgetnumComponents()+1; i++)
			scaleBias[i] = fa[i];
		return va;
		}
	return va;
	}

private native int NTVgetNormals();
/**
* <P>
* Returns a reference to the normal vertex array of this
* <code>VertexBuffer</code>.
*
* @return reference to the internal normal array of this
*        <code>VertexBuffer</code>, null if none
*/
public VertexArray getNormals() {
    Util3D.inv("VertexBuffer.getNormals()");
	int p = NTVgetNormals();
	if (p == 0) return null;
	return (VertexArray)Util3D.getObj(p);
	}

private native int NTVgetColors();
/**
* <P>
* Returns a reference to the color vertex array of this <code>VertexBuffer
* </code>.
*
* @return reference to the internal color array of this
*         <code>VertexBuffer</code>, null if none
*/
public VertexArray getColors() {
    Util3D.inv("VertexBuffer.getColors()");
	int p = NTVgetColors();
	if (p == 0) return null;
	return (VertexArray)Util3D.getObj(p);
	}

private native void NTVsetDefaultColor(int ARGB);
/**
* <P>
* Sets the default color for this <code>VertexBuffer</code>.
*
* @param ARGB Color as 32-bit ARGB value, where each component of the color
* is one byte.
*/
public void setDefaultColor(int ARGB) {
    Util3D.inv("VertexBuffer.setDefaultColor()");
	Util3D.inv_hex(1, ARGB);
	// The value is passed unchanged, with alpha in the top byte: 0xFF00FF00 is fully opaque green.
	NTVsetDefaultColor(ARGB);
	}

private native int NTVgetDefaultColor();
/**
* <P>
* Returns the default color of this <code>VertexBuffer</code>.
*
* @see #setDefaultColor
*/
public int getDefaultColor() {
    Util3D.inv("VertexBuffer.getDefaultColor()");
	return NTVgetDefaultColor();
	}
}
