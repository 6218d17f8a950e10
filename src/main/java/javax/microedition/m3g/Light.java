/*
 * Represents a scene graph light node whose mode, color, intensity, spot cone and attenuation are
 * held in native code. The public constructor creates the native light with makeI and registers it
 * via Util3D.addObj. Each setter validates its argument range in Java and then calls its private
 * native counterpart, and each getter forwards to native.
 */
package javax.microedition.m3g;

/** Java インターフェース:  Light
 */

public class Light extends Node {
    /**
     * Light modes accepted by setMode: ambient, directional, omni and spot, numbered 128 to 131.
     */
    public static final int AMBIENT = 128;
    public static final int DIRECTIONAL = 129;
    public static final int OMNI = 130;
    public static final int SPOT = 131;

    /** ネイティブを使用してこのLightインスタンスを作成します.
     * @return マネージャに登録されたID.
     */
    private native int makeI();
    /** IDが指し示すLightを破棄します. */
    native void closeI();
    native void NTVregisterCleanup();

    /** 既存ネイティブForObject3Dをラップするためのコンストラクタ。通常レンダリング等Java以外のところで生成されたネイティブオブジェクトIDをJavaクラスを介して操作する場合に使用する.
     * @param _i ネイティブ側で生成されマネージャに登録されたオブジェクトID.
     */
    Light(int _i) { super(_i); };

    /** Lightコンストラクター。ネイティブのLightを生成します. */
    public Light() {
        Util3D.inv("Light.<init>()");

        // makeI returns the ID of the new native light, which addObj pairs with this wrapper.
        int i = makeI();
        Util3D.addObj(Util3D.CTYPE_Light, i, this);
    }

    private native void NTVsetMode(int _mode);
    public void setMode(int _mode) {
        Util3D.inv("Light.setMode()");
        Util3D.inv(1,_mode);

        // Exactly the four mode constants 128 to 131 pass.
        switch (_mode) {
        case OMNI:
        case AMBIENT:
        case SPOT:
        case DIRECTIONAL:
            break;
        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }
        NTVsetMode(_mode);
    }

    private native int NTVgetMode();
    public int getMode() {
        Util3D.inv("Light.getMode()");
        return NTVgetMode();
    }

    private native void NTVsetIntensity(float _intensity);
    public void setIntensity(float _intensity) {
        Util3D.inv("Light.setIntensity()");
        Util3D.inv(1,_intensity);

        // No range check is made on intensity; any value is passed to native.
        NTVsetIntensity(_intensity);
    }

    private native float NTVgetIntensity();
    public float getIntensity() {
        Util3D.inv("Light.getIntensity()");
        return NTVgetIntensity();
    }

    private native void NTVsetColor(int _rgb);
    public void setColor(int _rgb) {
        Util3D.inv("Light.setColor()");
        Util3D.inv_hex(1,_rgb);

        // The packed int is passed unchanged; no bits are masked or checked here.
        NTVsetColor(_rgb);
    }

    private native int NTVgetColor();
    public int getColor() {
        Util3D.inv("Light.getColor()");
        return NTVgetColor();
    }

    private native void NTVsetSpotAngle(float _a);
    public void setSpotAngle(float _a) {
        Util3D.inv("Light.setSpotAngle()");
        Util3D.inv(1,_a);

        // The spot angle is checked against the closed range 0 to 90, so both 0 and 90 are
        // accepted and 90.5 is rejected.
        if (_a<0.0f || _a>90.0f) Util3D.throwEx(Util3D.TTYPE_Argument, "angle is not in [0, 90]");

        NTVsetSpotAngle(_a);
    }

    private native float NTVgetSpotAngle();
    public float getSpotAngle() {
        Util3D.inv("Light.getSpotAngle()");
        return NTVgetSpotAngle();
    }

    private native void NTVsetSpotExponent(float _e);
    public void setSpotExponent(float _e) {
        Util3D.inv("Light.setSpotExponent()");
        Util3D.inv(1,_e);

        // The exponent must lie in 0 to 128 inclusive.
        if (_e<0.0f || _e>128.0f) Util3D.throwEx(Util3D.TTYPE_Argument, "exponent is not in [0, 128]");

        NTVsetSpotExponent(_e);
    }

    private native float NTVgetSpotExponent();
    public float getSpotExponent() {
        Util3D.inv("Light.getSpotExponent()");
        return NTVgetSpotExponent();
    }

    private native void NTVsetAttenuation(float _cons, float _lin, float _quad);
    public void setAttenuation(float _cons, float _lin, float _quad) {
        Util3D.inv("Light.setAttenuation()");
        Util3D.inv(1,_cons);
        Util3D.inv(2,_lin);
        Util3D.inv(3,_quad);

        // Each factor must be non-negative and at least one must be nonzero: (1, 0, 0) passes, (0,
        // 0, 0) is rejected by the second test and (1, -0.5, 0) by the first.
        if (_cons<0.0f || _lin<0.0f || _quad<0.0f)
            Util3D.throwEx(Util3D.TTYPE_Argument, "any of the parameter values are negative");
        if (_cons==0.0f && _lin==0.0f && _quad==0.0f)
            Util3D.throwEx(Util3D.TTYPE_Argument, "all of the parameter values are zero");

        NTVsetAttenuation(_cons, _lin, _quad);
    }

    /**
     * Each attenuation factor is read back separately from native.
     */
    private native float NTVgetConstantAttenuation();
    public float getConstantAttenuation() {
        Util3D.inv("Light.getConstantAttenuation()");
        return NTVgetConstantAttenuation();
    }

    private native float NTVgetLinearAttenuation();
    public float getLinearAttenuation() {
        Util3D.inv("Light.getLinearAttenuation()");
        return NTVgetLinearAttenuation();
    }

    private native float NTVgetQuadraticAttenuation();
    public float getQuadraticAttenuation() {
        Util3D.inv("Light.getQuadraticAttenuation()");
        return NTVgetQuadraticAttenuation();
    }
};
