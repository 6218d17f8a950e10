package javax.microedition.m3g;

/** Java インターフェース:  IndexBuffer
 */

public abstract class IndexBuffer extends Object3D {
    /** 既存ネイティブForObject3Dをラップするためのコンストラクタ。通常レンダリング等Java以外のところで生成されたネイティブオブジェクトIDをJavaクラスを介して操作する場合に使用する.
     * @param _i ネイティブ側で生成されマネージャに登録されたオブジェクトID.
     */
    IndexBuffer(int _i) { super(_i); };
    /**
     * Creates no native object and passes no ID to the superclass.
     */
    IndexBuffer() { };
};
