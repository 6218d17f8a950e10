/*
 * Holds an animation track of a fixed number of keyframes, each with a time and a vector of float
 * components, stored in a native object. The public constructor validates the counts and the
 * interpolation mode, creates the native sequence and registers it with Util3D.addObj. Later calls
 * read the keyframe and component counts back from native through the AUX methods to check indices
 * and array lengths. Duration, valid range and repeat mode are validated here and stored natively,
 * and the getters forward to native.
 */
package javax.microedition.m3g;

/** Java インターフェース:  KeyframeSequence
 */

public class KeyframeSequence extends Object3D {
    /** 繰り返しオプション:  繰り返しません. */
    public static final int CONSTANT = 192;
    /** 補間オプション:  2つの値の間を線形に補間します. */
    public static final int LINEAR = 176;
    /** 繰り返しオプション:  終点から始点へ繰り返します. */
    public static final int LOOP = 193;
    /** 補間オプション:  2つの値の間を 四元数に変換後 球面補間し、元に戻して返します. */
    public static final int SLERP = 177;
    /** 補間オプション: スプライン補間. */
    public static final int SPLINE = 178;
    /** 補間オプション: 四元数の球面スプライン補間. */
    public static final int SQUAD = 179;
    /** 補間オプション: 常に1つ前のキーフレームの値を返します. */
    public static final int STEP = 180;

    /** ネイティブを使用してこのKeyframeSequenceインスタンスを作成します.
     * @param _keyframeCount キーフレーム数.
     * @param _compCount コンポーネント(要素)数.
     * @param _interp 補間モード.
     * @return マネージャに登録されたID.
     */
    private native int makeI(int _keyframeCount, int _compCount, int _interp);
    /** IDが指し示すKeyframeSequenceを破棄します. */
    native void closeI();
    native void NTVregisterCleanup();

    /** 既存ネイティブForObject3Dをラップするためのコンストラクタ。通常レンダリング等Java以外のところで生成されたネイティブオブジェクトIDをJavaクラスを介して操作する場合に使用する.
     * @param _i ネイティブ側で生成されマネージャに登録されたオブジェクトID.
     */
    KeyframeSequence(int _i) { super(_i); };
    KeyframeSequence() { };

    native int AUXgetnumKeyframes();
    native int AUXgetnumComponents();
    native int AUXgetinterpolation();

    /**
     * False as declared, so every Util3D.inv call in this class is skipped; it is not changed
     * anywhere in this class.
     */
    private static boolean IS_DWRITE = false;

    /** KeyframeSequenceコンストラクター。ネイティブのKeyframeSequenceを生成します. */
    public KeyframeSequence(int _keyframeCount, int _compCount, int _interp) {
        if (IS_DWRITE) {
            Util3D.inv("KeyframeSequence.<init>()");
            Util3D.inv(1,_keyframeCount);
            Util3D.inv(2,_compCount);
            Util3D.inv(3,_interp);
        }

        // Both counts must be at least 1; zero or negative values are rejected before native
        // creation.
        if (_keyframeCount<1) Util3D.throwEx(Util3D.TTYPE_Argument, "numKeyframes < 1");
        if (_compCount<1) Util3D.throwEx(Util3D.TTYPE_Argument, "numComponents < 1");
        // Only the five interpolation constants 176 to 180 pass; the repeat constants LOOP and
        // CONSTANT are not interpolation modes and are rejected here.
        switch (_interp) {
        case SLERP:
        case LINEAR:
        case SQUAD:
        case SPLINE:
        case STEP:
            break;
        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }
        try {
            int i = makeI(_keyframeCount, _compCount, _interp);
            Util3D.addObj(Util3D.CTYPE_KeyframeSequence, i, this);
        } catch (Exception e) {
            Util3D.throwEx(Util3D.TTYPE_Argument, null);
        }
    }

    private native int NTVsetKeyframe(int _index, int _time, float[] _value);
    public void setKeyframe(int _index, int _time, float[] _value) {
        if (IS_DWRITE) {
            Util3D.inv("KeyframeSequence.setKeyframe()");
            Util3D.inv(1,_index);
            Util3D.inv(2,_time);
            Util3D.inv(3,_value);
        }

        if (_value==null) Util3D.throwEx(Util3D.TTYPE_Null, null);
        // Limits come from native: with 4 keyframes and 3 components, the index must be 0 to 3 and
        // value needs at least 3 floats.
        if (_index<0 || _index >= AUXgetnumKeyframes()) Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        if (_value.length < AUXgetnumComponents()) Util3D.throwEx(Util3D.TTYPE_Argument, "value.length < numComponents ");
        // Times may be zero but not negative.
        if (_time<0) Util3D.throwEx(Util3D.TTYPE_Argument, "time < 0");

        int i = NTVsetKeyframe(_index, _time, _value);
        // A nonzero native status is reported as an out-of-memory error.
        if (i!=0) Util3D.throwEx(Util3D.TTYPE_OutOfMemory, "in KeySeq.setKeyframe()");
    }

    private native void NTVsetValidRange(int _firstIndex, int _lastIndex);
    public void setValidRange(int _firstIndex, int _lastIndex) {
        if (IS_DWRITE) {
            Util3D.inv("KeyframeSequence.setValidRange()");
            Util3D.inv(1,_firstIndex);
            Util3D.inv(2,_lastIndex);
        }

        // Each bound is checked on its own against the native keyframe count; with 4 keyframes
        // both must lie in 0 to 3.
        if (_firstIndex < 0 || _firstIndex >= AUXgetnumKeyframes()) Util3D.throwEx(Util3D.TTYPE_Index, "first < 0 || first >= numKeyframes");
        if (_lastIndex < 0 || _lastIndex >= AUXgetnumKeyframes()) Util3D.throwEx(Util3D.TTYPE_Index, "last < 0 || last >= numKeyframes");
        NTVsetValidRange(_firstIndex, _lastIndex);
    }

    private native void NTVsetDuration(int _duration);
    public void setDuration(int _duration) {
        if (IS_DWRITE) {
            Util3D.inv("KeyframeSequence.setDuration()");
            Util3D.inv(1,_duration);
        }

        // Duration must be positive; 0 is rejected.
        if (_duration <= 0) Util3D.throwEx(Util3D.TTYPE_Argument, "duration <= 0");
        NTVsetDuration(_duration);
    }

    private native int NTVgetDuration();
    public int getDuration() {
        if (IS_DWRITE) Util3D.inv("KeyframeSequence.getDuration()");
        return NTVgetDuration();
    }

    private native void NTVsetRepeatMode(int mode);
    public void setRepeatMode(int mode) {
        if (IS_DWRITE) {
            Util3D.inv("KeyframeSequence.setRepeatMode()");
            Util3D.inv(1,mode);
        }

        // Only LOOP (193) and CONSTANT (192) are accepted as repeat modes.
        switch (mode) {
        case LOOP:
        case CONSTANT:
            break;
        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }
        NTVsetRepeatMode(mode);
    }

    private native int NTVgetRepeatMode();
    public int getRepeatMode() {
        if (IS_DWRITE) Util3D.inv("KeyframeSequence.getRepeatMode()");
        return NTVgetRepeatMode();
    }
};
