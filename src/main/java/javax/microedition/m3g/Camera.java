/*
 * Sets a camera's projection in one of three ways, parallel, perspective or a generic matrix from
 * a Transform, and reads the projection back, all through native calls. Java-side checks route
 * non-positive sizes and out-of-range angles to Util3D.throwEx before the native call.
 */
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int GENERIC = 48;
    public static final int PARALLEL = 49;
    public static final int PERSPECTIVE = 50;

    private native int makeI();

    native void closeI();

    native void NTVregisterCleanup();

    Camera(int ptr) {
        super(ptr);
    }

    public Camera() {
        Util3D.inv("Camera.<init>()");
        int result = makeI();
        Util3D.addObj(Util3D.CTYPE_Camera, result, this);
    }

    private native void NTVsetParallel(float height, float aspectRatio,
            float near, float far);

    public void setParallel(float height, float aspectRatio, float near,
            float far) {
        Util3D.inv("Camera.setParallel()");
        Util3D.inv(1, height);
        Util3D.inv(2, aspectRatio);
        Util3D.inv(3, near);
        Util3D.inv(4, far);

        // Only height and aspectRatio are checked; near and far pass as given, so near may be
        // larger than far or negative.
        if (height <= 0.0F) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "height <= 0");
        }

        if (aspectRatio <= 0.0F) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "aspectRatio <= 0");
        }
        NTVsetParallel(height, aspectRatio, near, far);
    }

    private native void NTVsetPerspective(float fovy, float aspectRatio,
            float near, float far);

    public void setPerspective(float fovy, float aspectRatio, float near,
            float far) {
        Util3D.inv("Camera.setPerspective()");
        Util3D.inv(1, fovy);
        Util3D.inv(2, aspectRatio);
        Util3D.inv(3, near);
        Util3D.inv(4, far);

        // Unlike setParallel, near and far must also be positive: (60, 1.33, 0.1, 100) passes,
        // while (60, 1.33, 0, 100) fails.
        if ((fovy <= 0.0F) || (aspectRatio <= 0.0F) || (near <= 0.0F)
                || (far <= 0.0F)) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "any argument is <= 0");
        }

        // Together with the check above, fovy must lie strictly between 0 and 180: 179.9 passes,
        // while 180 fails.
        if (fovy >= 180.0F) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "fovy >= 180");
        }

        NTVsetPerspective(fovy, aspectRatio, near, far);
    }

    private native void NTVsetGeneric(Transform transform);

    public void setGeneric(Transform transform) {
        Util3D.inv("Camera.setGeneric()");
        Util3D.inv(1, transform);

        if (transform == null) {
            Util3D.throwEx(Util3D.TTYPE_Null, null);
        }

        NTVsetGeneric(transform);
        shallowTouch(transform);
    }

    private native int NTVgetProjection(Transform transform);

    public int getProjection(Transform transform) {
        Util3D.inv("Camera.getProjection()");
        Util3D.inv(1, transform);

        int r = 0;

        // Any exception from the native call is reported as an arithmetic error through throwEx.
        try {
            r = NTVgetProjection(transform);
        } catch (Exception e) {
            Util3D.throwEx(Util3D.TTYPE_Arithmetic, null);
        }

        return r;
    }

    private native int NTVgetProjection2(float[] params);

    public int getProjection(float[] params) {
        Util3D.inv("Camera.getProjection()");
        Util3D.inv(1, params);

        // A null array skips the length check and goes straight to native code; an array that is
        // not null needs at least 4 slots, so length 3 fails.
        if ((params != null) && (params.length < 4)) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "length < 4");
        }

        return NTVgetProjection2(params);
    }
}
