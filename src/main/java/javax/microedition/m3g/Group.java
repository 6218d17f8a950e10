/*
 * Represents a scene graph node that holds child nodes, with the tree itself kept in native code.
 * Each public method validates its arguments in Java and then calls a private native counterpart.
 * The public constructor creates a native group and registers it with Util3D.addObj, while the
 * package constructors wrap an existing native ID or skip makeI. addChild and removeChild update
 * the native tree first and then the children Vector, while getChildCount and getChild read only
 * native state. The two pick overloads cast a ray either from an explicit origin and direction or
 * through a camera viewport point.
 */
package javax.microedition.m3g;

import java.util.Vector;

/** Java インターフェース:  Group
 */

public class Group extends Node {
    /** 子ノードの一覧 */
    Vector children;

    /** ネイティブを使用してこのGroupインスタンスを作成します.
     * @return マネージャに登録されたID.
     */
    private native int makeI();
    /** IDが指し示すGroupを破棄します. */
    native void closeI();
    native void NTVregisterCleanup();

    /** 既存ネイティブForObject3Dをラップするためのコンストラクタ。通常レンダリング等Java以外のところで生成されたネイティブオブジェクトIDをJavaクラスを介して操作する場合に使用する.
     * @param _i ネイティブ側で生成されマネージャに登録されたオブジェクトID.
     */
    Group(int _i) {
        super(_i);
        children = new Vector(); // TODO child table
    }

    /** ネイティブオブジェクトを生成しないコンストラクタ. */
    Group(String fake) {
        children = new Vector(); // TODO child table
    }

    /** Groupコンストラクター。ネイティブのGroupを生成します. */
    public Group() {
        Util3D.inv("Group.<init>()");
        children = new Vector(); // TODO child table
        int i = makeI();
        Util3D.addObj(Util3D.CTYPE_Group,i,this);
    }

    /** ネイティブのaddChild()を呼び出します.
     * @param child Nodeオブジェクト.
     */
    private native int NTVaddChild(Node child);
    /** このGroupの下にノードを追加します.
     * @param child Nodeオブジェクト.
     */
    public void addChild(Node child) {
        Util3D.inv("Group.addChild()");
        Util3D.inv(1,child);

        // Null, this group itself, any World and any node that already has a parent are rejected
        // before the native tree is touched.
        if (child==null) Util3D.throwEx(Util3D.TTYPE_Null, null);
        if (child==this) Util3D.throwEx(Util3D.TTYPE_Argument, "child is this Group");
        if (child instanceof World) Util3D.throwEx(Util3D.TTYPE_Argument, "child is a World node");
        if (child.getParent() != null) Util3D.throwEx(Util3D.TTYPE_Argument, "already has a parent");
        try {
            // The Vector is appended only after the native add returns without exception; any
            // exception from it, such as adding an ancestor of this group, is reported as an
            // argument error.
            NTVaddChild(child);
            System.out.println(this+" added child: "+child);
            children.addElement(child);
        } catch (Exception e) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "child is an ancestor of this Group (in v4-engine)");
        }
    }

    /** ネイティブのremoveChild()を呼び出します.
     * @param child Nodeオブジェクト.
     */
    private native int NTVremoveChild(Node child);
    /**
     * このGroupの下からノードを取り除きます.
     * @param child Nodeオブジェクト.
     */
    public void removeChild(Node child) {
        Util3D.inv("Group.removeChild()");
        Util3D.inv(1,child);

        try {
            // Native removal runs first; Vector.removeElement then drops the first matching entry
            // and does nothing if the child was never recorded there.
            NTVremoveChild(child);
            children.removeElement(child);
        } catch (Exception e) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "(in v4-engine)");
        }
    }

    private native int NTVgetChildCount();
    /** このGroupの子ノードの数を返します.
     * @return 子ノードの数.
     */
    public int getChildCount() {
        Util3D.inv("Group.getChildCount()");
        return NTVgetChildCount();
    }
    private native int NTVgetChild(int i);
    /** 指定された位置にある子ノードを返します.
     * @param i 値0と、ネイティブのgetChildCount()の戻り値-1の範囲にあるインデックス.
     * @return Nodeオブジェクト.
     */
    public Node getChild(int i) {
        Util3D.inv("Group.getChild()");
        Util3D.inv(1,i);

        // The bound is the native count: with 3 children, indices 0 to 2 pass and 3 is rejected.
        if (i < 0 || i >= getChildCount()) Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        int p = NTVgetChild(i);
        // A zero ID from native means no child object and is returned as null; otherwise the ID is
        // looked up to the Java object registered for it.
        if (p == 0) return null;
        return (Node) (Util3D.getObj(p));
    }

    private native boolean NTVpick1(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri);
    public boolean pick(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
        Util3D.inv("Group.pick()");
        Util3D.inv(1,ox);
        Util3D.inv(2,oy);
        Util3D.inv(3,oz);
        Util3D.inv(4,dx);
        Util3D.inv(5,dy);
        Util3D.inv(6,dz);
        Util3D.inv(7,ri);

        // A zero-length direction defines no ray, so it is rejected before the native call.
        if (dx==0.0f && dy==0.0f && dz==0.0f) Util3D.throwEx(Util3D.TTYPE_Argument, "dx = dy = dz = 0");

        boolean r = false;
        try {
            r = NTVpick1(scope, ox, oy, oz, dx, dy, dz, ri);
            Util3D.debug("*****PICK-RET=" + r);
        } catch (Exception e) {
            // Native failures are classified by the first character of the exception message: a
            // message starting with A becomes an arithmetic error, and any other becomes a state
            // error.
            char c = e.getMessage().charAt(0);
            if (c == 'A') Util3D.throwEx(Util3D.TTYPE_Arithmetic, null);
            Util3D.throwEx(Util3D.TTYPE_State, null);
        }
        return r;
    }

    private native boolean NTVpick2(int scope, float x, float y, Camera cam, RayIntersection ri);
    public boolean pick(int scope, float x, float y, Camera cam, RayIntersection ri) {
        Util3D.inv("Group.pick()");
        Util3D.inv(1,scope);
        Util3D.inv(2,x);
        Util3D.inv(3,y);
        Util3D.inv(4,cam);
        Util3D.inv(5,ri);

        if (cam==null) Util3D.throwEx(Util3D.TTYPE_Null, "no camera");

        boolean r = false;
        try {
            r = NTVpick2(scope, x, y, cam, ri);
        } catch (Exception e) {
            // Same message-letter mapping as the other pick overload.
            char c = e.getMessage().charAt(0);
            if (c == 'A') Util3D.throwEx(Util3D.TTYPE_Arithmetic, null);
            Util3D.throwEx(Util3D.TTYPE_State, null);
        }
        return r;
    }
};
