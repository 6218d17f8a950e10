/*
 * Binds a keyframe sequence to one animatable property code, and optionally to an animation
 * controller, in a native object. The property constants form the consecutive range 256 to 276,
 * and the constructor uses that range as its validity check. The getters turn native handles back
 * into Java objects through Util3D.getObj, with a zero handle meaning none. Each linked object is
 * passed to shallowTouch after it is set.
 */
package javax.microedition.m3g;

public class AnimationTrack extends Object3D {
    public static final int ALPHA = 256;
    public static final int AMBIENT_COLOR = 257;
    public static final int COLOR = 258;
    public static final int CROP = 259;
    public static final int DENSITY = 260;
    public static final int DIFFUSE_COLOR = 261;
    public static final int EMISSIVE_COLOR = 262;
    public static final int FAR_DISTANCE = 263;
    public static final int FIELD_OF_VIEW = 264;
    public static final int INTENSITY = 265;
    public static final int MORPH_WEIGHTS = 266;
    public static final int NEAR_DISTANCE = 267;
    public static final int ORIENTATION = 268;
    public static final int PICKABILITY = 269;
    public static final int SCALE = 270;
    public static final int SHININESS = 271;
    public static final int SPECULAR_COLOR = 272;
    public static final int SPOT_ANGLE = 273;
    public static final int SPOT_EXPONENT = 274;
    public static final int TRANSLATION = 275;
    public static final int VISIBILITY = 276;

    private native int makeI(KeyframeSequence ksequence, int property);

    native void closeI();

    native void NTVregisterCleanup();

    AnimationTrack(int ptr) {
        super(ptr);
    }

    /**
     * Calls neither makeI nor Util3D.addObj.
     */
    AnimationTrack() {
    }

    public AnimationTrack(KeyframeSequence ksequence, int property) {
        Util3D.inv("AnimationTrack.<init>()");
        Util3D.inv(1, ksequence);
        Util3D.inv(2, property);

		if (ksequence == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);

		// This check depends on the constants being consecutive: 256 (ALPHA) and 276 (VISIBILITY)
		// pass, while 255 or 277 fail.
		if(property < ALPHA || property > VISIBILITY)
			Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");

        // Any exception from native creation, registration or shallowTouch is turned into an
        // argument error about the sequence not matching the property.
        try {
            int result = makeI(ksequence, property);
            Util3D.addObj(Util3D.CTYPE_AnimationTrack, result, this);
            shallowTouch(ksequence);
       } catch (Exception e) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "sequence is not compatible with property");
       }
    }

    private native void NTVsetController(AnimationController animcontroller);

    /**
     * A null controller is forwarded as it is, because no Java check stops it.
     */
    public void setController(AnimationController animcontroller) {
        Util3D.inv("AnimationTrack.setController()");
        Util3D.inv(1, animcontroller);
        NTVsetController(animcontroller);
        shallowTouch(animcontroller);
    }

    private native int NTVgetController();

    public AnimationController getController() {
        Util3D.inv("AnimationTrack.getController()");

        int controller = NTVgetController();
        System.out.println("getObj <- AnimationTrack");

        // A handle of zero means no controller is set, so null is returned without a lookup.
        if (controller == 0) {
            return null;
        }

        return (AnimationController) Util3D.getObj(controller);
    }

    private native int NTVgetKeyframeSequence();

    public KeyframeSequence getKeyframeSequence() {
        Util3D.inv("AnimationTrack.getKeyframeSequence()");

        // Follows the same zero-means-none rule as getController.
        int sequence = NTVgetKeyframeSequence();

        if (sequence == 0) {
            return null;
        }

        System.out.println("getObj <- AnimationTrack0");
        return (KeyframeSequence) Util3D.getObj(sequence);
    }

    private native int NTVgetTargetProperty();

    public int getTargetProperty() {
        Util3D.inv("AnimationTrack.getTargetProperty()");
        return NTVgetTargetProperty();
    }
}
