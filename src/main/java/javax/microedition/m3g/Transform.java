package javax.microedition.m3g;

import java.util.Vector;

/**
 * <p>Transform class is a general purpose transformation
 * matrix, and can be used for describing the coordinate system 
 * transformation of a Transformable node, among other things.</p>
 */
public class Transform 
{
    /**
     * Holds a reference to each object given to shallowTouch, which keeps it reachable as long as
     * this Transform is.
     */
    Vector mShallowTouch=null;
    
    int p;
    int cid;
    
    private native int makeI();
    private native int makeI2(Transform transform);
    private native void closeI();
    
    native void NTVregisterCleanup();

    
    /**
     * Relies on mShallowTouch, which exists only once a constructor has finished.
     */
    void shallowTouch (Object o)
    {
        mShallowTouch.addElement(o);
    }
    
    /**
     * Releases the native object, then removes this object from the table it joined with key 0.
     */
    void dispose()
    {
        // A p of 0 means no native object is held, so neither the native release nor the table
        // removal runs.
        if (0==p) return;
        
        closeI();
        
        Util3D.delExtObj(0, this );
    }
    
    /**
     * Constructs a transform object with an identity transformation matrix.  
     */
    public Transform() 
    {
        Util3D.inv  ("Transform.<init>()");
        int m=makeI();
        // The key 0 here must match the key passed to Util3D.delExtObj in dispose.
        Util3D.addExtObj(0, m, this );
        // The list is created last, after registration, so shallowTouch can be used once the
        // constructor returns.
        mShallowTouch=new Vector();
    }

    /** 
     * Constructs a Transform object with a copy of the transformation 
     * matrix of <code>transform</code>.
     * 
     * @param transform the Transform object.
     * @exception NullPointerException if <code>transform</code> is null.
     */
    public Transform(Transform transform) 
    {
        Util3D.inv  ("Transform.<init>()");
        Util3D.inv  (1, transform);

        if (null==transform)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // makeI2 builds a new native matrix from the argument; the argument is not added to
        // mShallowTouch.
        int m=makeI2(transform);
        Util3D.addExtObj(0, m, this );
        mShallowTouch=new Vector();
    }

    private native void NTVsetIdentity();
    /** 
     * Sets the transformation matrix to the identity matrix.
     */
    public void setIdentity() 
    {
        Util3D.inv  ("Transform.setIdentity()");
        NTVsetIdentity();
    }

    private native void NTVset (Transform t);
    /**
     * Sets the transformation matrix to match another Transform object.
     * 
     * @param transform the Transform object.
     * @exception NullPointerException if <code>transform</code> is null.
     */
    public void set (Transform transform) 
    {
        Util3D.inv  ("Transform.set()");
        Util3D.inv  (1, transform);

        if (null==transform)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // The matrix is copied, so the source Transform is not added to mShallowTouch.
        NTVset(transform); 
    }

    private native void NTVset2 (float[] matrix);
    /**
     * Sets the matrix of the transformation from the <code>matrix</code>
     * float array, which must have <code>matrix.length >= 16</code>.
     * 
     * @param matrix transform matrix.
     */
    public void set (float[] matrix) 
    {
        Util3D.inv  ("Transform.set()");
        Util3D.inv  (1, matrix);

        if (null==matrix)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // Arrays longer than 16 are accepted; 15 elements are rejected.
        if (matrix.length<16)
            Util3D.throwEx (Util3D.TTYPE_Argument, "matrix.length < 16");

        NTVset2(matrix); 
    }

    private native void NTVget (float[] matrix);
    /**
     * Returns the matrix of the transformation in the <code>Transform</code>.
     * The argument <code>matrix</code> float array must have 
     * <code>matrix.length >= 16</code>.
     * 
     * @param matrix matrix.
     * @exception NullPointerException if <code>matrix</code> is null.
     */
    public void get (float[] matrix) 
    {
        Util3D.inv  ("Transform.get()");
        Util3D.inv  (1, matrix);

        if (null==matrix)
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        
        // The same 16-element minimum applies as in set(float[]).
        if (matrix.length<16)
            Util3D.throwEx (Util3D.TTYPE_Argument, "matrix.length < 16");
        
        NTVget(matrix);
    }

    private native int NTVinvert();
    /**
     * Inverts the transformation matrix.
     * 
     * @exception ArithmeticException if transform matrix not invertible.
     */
    public void invert ()
    {
        Util3D.inv  ("Transform.invert()");
        // A nonzero native result means the matrix has no inverse and is reported as an error.
        if (0!=NTVinvert())
            Util3D.throwEx (Util3D.TTYPE_Arithmetic, "not invertible");
    }

    private native void NTVtranspose();
    /**
     * Transposes the matrix.
     */
    public void transpose ()
    {
        Util3D.inv  ("Transform.transpose()");
        NTVtranspose();
    }
    
    private native void NTVpostMultiply (Transform t);

    /**
     * Postmultiplies this transformation matrix by the argument matrix 
     * <code>transform</code>, that is, multiplying the matrix from 
     * the right.
     * 
     * @param transform transform.
     * @exception NullPointerException if <code>transform</code> is null.
     */
    public void postMultiply (Transform transform)
    {
        Util3D.inv  ("Transform.postMultiply()");
        Util3D.inv  (1, transform);

        if (null==transform)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        NTVpostMultiply(transform);
    }

    private native void NTVpostScale (float sx, float sy, float sz);
    /**
     * Postmultiplies this transformation matrix by the scale matrix
     * specified by <code>sx, sy, sz</code> of the arguments,
     * that is, multiplying the matrix from the right.
     * @param sx x scale.
     * @param sy y scale. 
     * @param sz z scale.
     */
    public void postScale (float sx, float sy, float sz)
    {
        Util3D.inv  ("Transform.postScale()");
        Util3D.inv  (1, sx);
        Util3D.inv  (2, sy);
        Util3D.inv  (3, sz);

        NTVpostScale(sx, sy, sz);
    }

    private native void NTVpostRotate (float angle, float ax, float ay, float az);
    /**
     * Postmultiplies this transformation by a rotation transformation,
     * that is, multiplying the matrix from the right.
     * @param angle rotation angle.
     * @param ax rotation axis x. 
     * @param ay rotation axis y. 
     * @param az rotation axis z. 
     * @exception IllegalArgumentException if angle is nonzero and all
     * components of axis are zero.
     */
    public void postRotate (float angle, float ax, float ay, float az)
    {
        Util3D.inv  ("Transform.postRotate()");
        Util3D.inv  (1, angle);
        Util3D.inv  (2, ax);
        Util3D.inv  (3, ay);
        Util3D.inv  (4, az);

        // A zero axis is allowed only with a zero angle: postRotate(0, 0, 0, 0) passes,
        // postRotate(30, 0, 0, 0) is rejected.
        if ((0==ax && 0==ay && 0==az) && 0!=angle)
            Util3D.throwEx (Util3D.TTYPE_Argument, "axis is zero and angle is nonzero");

        NTVpostRotate(angle, ax, ay, az);
    }
    
    private native void NTVpostRotateQuat (float qx, float qy, float qz, float qw);
    /** Postmultiplies this transformation by a rotation transformation,
     * defined by the input quaternion (qx, qy, qz, qw), that is,
     * multiplying the matrix from the right. The quaternion needs to have
     * at least one non-zero component.
     * 
     * @param qx quaternion x component. 
     * @param qy quaternion y component. 
     * @param qz quaternion z component. 
     * @param qw quaternion w component. 
     * @exception IllegalArgumentException is thrown if the input quaternion is
     * zero.
     */
    public void postRotateQuat (float qx, float qy, float qz, float qw)
    {
        Util3D.inv  ("Transform.postRotateQuat()");
        Util3D.inv  (1, qx);
        Util3D.inv  (2, qy);
        Util3D.inv  (3, qz);
        Util3D.inv  (4, qw);

        // Only the all-zero quaternion is rejected; no normalization is done here, so (0, 0, 0, 2)
        // is accepted.
        if (0==qx && 0==qy && 0==qz && 0==qw)
            Util3D.throwEx (Util3D.TTYPE_Argument, "all components are zero");
        
        NTVpostRotateQuat(qx, qy, qz, qw);
    }

    private native void NTVpostTranslate (float sx, float sy, float sz);
    /**
     * Postmultiplies this transformation matrix by the translation
     * matrix specified by the arguments <code>sx, sy, sz</code>,
     * that is, multiplying the matrix from the right.
     * 
     * @param sx x translation. 
     * @param sy y translation. 
     * @param sz z translation. 
     */
    public void postTranslate (float sx, float sy, float sz)
    {
        Util3D.inv  ("Transform.postTranslate()");
        Util3D.inv  (1, sx);
        Util3D.inv  (2, sy);
        Util3D.inv  (3, sz);

        NTVpostTranslate(sx, sy, sz);
    }

    private native void NTVtransform (VertexArray in, float[] out, boolean W);
    /** Transforms the vertices of the given VertexArray and outputs the
     * resulting 4D vectors to the float array in the format
     * [x y z w x y z w ...]. 
     * There must be space for a 4-component output vector per input vertex:
     * <code>out.length >= 4 * E</code>, where E is the number of vertices.
     * The vertex array must not have 4 components.
     * @param in input vertex array.
     * @param out the float array to output vectors to.
     * @param W <code>true</code> -> the W component of the input is used
     * as is; <code>false</code> -> the input is assumed to be a position.
     */
    public void transform (VertexArray in, float[] out, boolean W)
    {
        Util3D.inv  ("Transform.transform()");
        Util3D.inv  (1, in);
        Util3D.inv  (2, out);
        Util3D.inv  (3, W);

        if (null==in || null==out)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // Vertex arrays with 2 or 3 components pass; only 4 components are rejected.
        int C=in.AUXgetnumComponents();
        if (C==4)
            Util3D.throwEx (Util3D.TTYPE_Argument, "in.numComponents == 4");

        int E=in.AUXgetnumVertices();
        // Four floats are needed per vertex: 10 vertices need out.length of at least 40.
        if (out.length < 4*E)
            Util3D.throwEx (Util3D.TTYPE_Argument, "out.length < 4*E");

        NTVtransform(in, out, W);
    }

    private native void NTVtransform2 (float[] vectors);
    /** Transforms the 4D vectors in array <code>vectors</code>, and writes the
     * result back in-place. The number of elements in
     * <code>vectors</code> must be divisible by four.
     * @param vectors 4D vectors.
     */
    public void transform (float[] vectors)
    {
        Util3D.inv  ("Transform.transform()");
        Util3D.inv  (1, vectors);

        if (null==vectors)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // An empty array passes because 0 % 4 is 0; 8 floats hold two vectors, while 6 are
        // rejected.
        if (0!=vectors.length%4)
            Util3D.throwEx (Util3D.TTYPE_Argument, "points.length % 4 != 0");
        
        NTVtransform2(vectors);
    }
}
