package javax.microedition.m3g;

/** The PolygonMode object defines polygon properties such as face culling, winding, shading and lighting modes.
 */
public class PolygonMode extends Object3D
{
        /** Triangle culling mode: culling disabled. */
    public static final int CULL_NONE = 162;
        /** Triangle culling mode: cull back facing triangles. */
    public static final int CULL_BACK = 160;
        /** Triangle culling mode: cull front facing triangles. */
    public static final int CULL_FRONT = 161;
        /** Flat shading. */
    public static final int SHADE_FLAT = 164;
        /** Smooth shading. */
    public static final int SHADE_SMOOTH = 165;
        /** Property value for counter-clockwise triangle winding. */
    public static final int WINDING_CCW = 168;
        /** Property value for clockwise triangle winding. */
    public static final int WINDING_CW = 169;

    private native int makeI();

    native void closeI();

    native void NTVregisterCleanup();

    PolygonMode(int ptr)
    {
        super(ptr);
    }

    /**
     * Constructs a PolygonMode component with default parameter settings.
     */
    public PolygonMode()
    {
        Util3D.inv("PolygonMode.<init>()");

        // The native object is created first. Its pointer is then registered with this wrapper
        // through Util3D.addObj.
        int m = makeI();
        Util3D.addObj(Util3D.CTYPE_PolygonMode, m, this);
    }


    private native void NTVsetCulling(int mode);

        /**
         * Sets the polygon-facing culling mode. The value of mode may be one of the following: CULL_BACK, CULL_FRONT or CULL_NONE.
         *
         * @param mode the face culling mode to be set
         */
    public void setCulling(int mode)
    {
        Util3D.inv("PolygonMode.setCulling()");
        Util3D.inv(1, mode);

        // The culling constants are 160, 161 and 162, while shading and winding use separate
        // values with gaps between them. Validation therefore lists each legal value instead of
        // testing a numeric range.
        switch(mode) {
            case CULL_BACK:
            case CULL_FRONT:
            case CULL_NONE:
                break;
            default:
                Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
        }

        // Reached only after the mode passes the switch, so the native side receives one of the
        // three culling constants.
        NTVsetCulling(mode);
    }

    private native int NTVgetCulling();

        /**
         * Returns the polygon-facing culling mode.
         *
         * @return the culling mode
         */
    public int getCulling()
    {
        Util3D.inv("PolygonMode.getCulling()");
        return NTVgetCulling();
    }

    private native void NTVsetWinding(int mode);

        /**
         * Defines the winding that is considered front-facing: WINDING_CCW or WINDING_CW.
         *
         * @param mode the winding to be set for front-facing triangles
         */
    public void setWinding(int mode)
    {
        Util3D.inv("PolygonMode.setWinding()");
        Util3D.inv(1, mode);

        // Only WINDING_CCW and WINDING_CW are accepted. The neighbouring shading values 164 and
        // 165 fall to the default and are rejected.
        switch(mode) {
            case WINDING_CCW:
            case WINDING_CW:
                break;
            default:
                Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
        }

        // Reached only after the mode passes the switch, so the native side receives one of the
        // two winding constants.
        NTVsetWinding(mode);
    }

    private native int NTVgetWinding();

        /**
         * Returns the winding that is considered as front-facing
         *
         * @return WINDING_CCW if front-facing triangles are wound counter-clockwise or WINDING_CW if clockwise
         */
    public int getWinding()
    {
        Util3D.inv("PolygonMode.getWinding()");
        return NTVgetWinding();
    }

    private native void NTVsetShading(int mode);

        /**
         * Sets the flat/smooth shading mode. Mode values: SHADE_FLAT or SHADE_SMOOTH.
         *
         * @param mode the shading mode, either SHADE_FLAT or SHADE_SMOOTH; other values are illegal and will generate an Exception
         */
    public void setShading(int mode)
    {
        Util3D.inv("PolygonMode.setShading()");
        Util3D.inv(1, mode);

        // Only SHADE_FLAT and SHADE_SMOOTH are accepted. Culling and winding constants fall to the
        // default and are rejected.
        switch(mode) {
            case SHADE_FLAT:
            case SHADE_SMOOTH:
                break;
            default:
                Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
        }

        // Reached only after the mode passes the switch, so the native side receives one of the
        // two shading constants.
        NTVsetShading(mode);
    }

    private native int NTVgetShading();

        /**
         * Returns the shading mode.
         *
         * @return the shading mode
         */
    public int getShading()
    {
        Util3D.inv("PolygonMode.getShading()");
        return NTVgetShading();
    }

    private native void NTVsetTwoSidedLightingEnable(boolean enable);

        /**
         * Enables or disables two-sided lighting mode.
         *
         * @param enable true to enable two-sided lighting; false otherwise
         */
    public void setTwoSidedLightingEnable(boolean enable)
    {
        Util3D.inv("PolygonMode.setTwoSidedLightingEnable()");
        Util3D.inv(1, enable);

        // A boolean carries no invalid values, so it is passed on without checks.
        NTVsetTwoSidedLightingEnable(enable);
    }

    private native boolean NTVisTwoSidedLightingEnabled();


    /**
     * Returns the state of the two-sided lighting mode flag.
     *
     * @return true if two-sided lighting is enabled; false otherwise
     */
    public boolean isTwoSidedLightingEnabled()
    {
        Util3D.inv("PolygonMode.isTwoSidedLightingEnabled()");
        return NTVisTwoSidedLightingEnabled();
    }

    private native void NTVsetLocalCameraLightingEnable(boolean enable);

        /**
         * Enables or disables local camera lighting mode.
         *
         * @param enable true to enable local camera lighting; false otherwise
         */
    public void setLocalCameraLightingEnable(boolean enable)
    {
        Util3D.inv("PolygonMode.setLocalCameraLightingEnable()");
        Util3D.inv(1, enable);

        NTVsetLocalCameraLightingEnable(enable);
    }

    private native void NTVsetPerspectiveCorrectionEnable(boolean enable);

        /**
         * Enables or disables perspective correction for the rasterization of polygons.
         *
         * @param enable true to turn on perspective correction, false to turn it off.
         */
    public void setPerspectiveCorrectionEnable(boolean enable)
    {
        Util3D.inv("PolygonMode.setPerspectiveCorrectionEnable()");
        Util3D.inv(1, enable);

        NTVsetPerspectiveCorrectionEnable( enable );
    }


}
