/*
 * Describes surface lighting properties held by a native material: four color targets, shininess
 * and vertex color tracking. The constructor creates and registers the native object. Setters
 * validate in Java and then forward to native, and getters forward directly.
 */
package javax.microedition.m3g;

/** Java インターフェース:  Material
 */

public class Material extends Object3D {
    /** 色の変更対象:  環境光色. */
    public static final int AMBIENT = 1024;
    /** 色の変更対象:  拡散反射色. */
    public static final int DIFFUSE = 2048;
    /** 色の変更対象:  放射色. */
    public static final int EMISSIVE = 4096;
    /** 色の変更対象:  鏡面反射色. */
    public static final int SPECULAR = 8192;

    /** ネイティブを使用してこのMaterialインスタンスを作成します.
     * @return マネージャに登録されたID.
     */
    private native int makeI();
    /** IDが指し示すMaterialを破棄します. */
    native void closeI();
    native void NTVregisterCleanup();

    /** 既存ネイティブForObject3Dをラップするためのコンストラクタ。通常レンダリング等Java以外のところで生成されたネイティブオブジェクトIDをJavaクラスを介して操作する場合に使用する.
     * @param _i ネイティブ側で生成されマネージャに登録されたオブジェクトID.
     */
    Material(int _i) { super(_i); };

    /** Materialコンストラクター。ネイティブのMaterialを生成します. */
    public Material() {
        Util3D.inv("Material.<init>()");

        // makeI returns the native material's ID, which addObj pairs with this wrapper.
        int i = makeI();
        Util3D.addObj(Util3D.CTYPE_Material, i, this);
    }

    /**
     * A target is valid when it is nonzero and uses only the four color bits, so setColor can set
     * several targets at once: AMBIENT | DIFFUSE (3072) passes, while 0 and 1 fail.
     */
    private void checkTarget(int _t) {
        if (_t != 0 && (_t & (~(AMBIENT |
                                DIFFUSE |
                                EMISSIVE |
                                SPECULAR)))
            == 0) {
            return;
        }
        Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
        return;
    }

    private native void NTVsetColor(int _target, int _argb);
    public void setColor(int _target, int _argb) {
        Util3D.inv("Material.setColor()");
        Util3D.inv(1,_target);
        Util3D.inv_hex(2,_argb);

        checkTarget(_target);

        // The ARGB value is passed unchanged along with the target mask.
        NTVsetColor(_target, _argb);
    }

    private native int NTVgetColor(int _target);
    public int getColor(int _target) {
        Util3D.inv("Material.getColor()");
        Util3D.inv(1,_target);

        // Reading takes exactly one target; a combined mask such as 3072 matches no case and is
        // rejected.
        switch (_target) {
        case AMBIENT:
        case DIFFUSE:
        case EMISSIVE:
        case SPECULAR:
            break;
        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }
        return NTVgetColor(_target);
    }

    private native void NTVsetShininess(float _s);
    public void setShininess(float _s) {
        Util3D.inv("Material.setShininess()");
        Util3D.inv(1,_s);

        // Shininess must lie in 0 to 128 inclusive.
        if (_s<0.0f || _s>128.0f) Util3D.throwEx(Util3D.TTYPE_Argument, "shininess is not in [0, 128]");
        NTVsetShininess(_s);
    }

    private native float NTVgetShininess();
    public float getShininess() {
        Util3D.inv("Material.getShininess()");
        return NTVgetShininess();
    }

    private native void NTVsetVertexColorTrackingEnable(boolean _v);
    public void setVertexColorTrackingEnable(boolean _v) {
        Util3D.inv("Material.setVertexColorTrackingEnable()");
        Util3D.inv(1,_v);

        NTVsetVertexColorTrackingEnable(_v);
    }

    private native boolean NTVisVertexColorTrackingEnabled();
    public boolean isVertexColorTrackingEnabled() {
        Util3D.inv("Material.isVertexColorTrackingEnabled()");
        return NTVisVertexColorTrackingEnabled();
    }
};
