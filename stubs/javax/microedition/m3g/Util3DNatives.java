/** Device stand-in: natives of Util3D. */
package javax.microedition.m3g;

class Util3DNatives {
    /** The class id of a native object; 0 for none, which Util3D reports as "not match classId". */
    static int NTVgetClassId(int p) {
        return ObjectTable.classId(p);
    }

    static void NTVref(Object3D obj) {
        ObjectTable.entry(obj.p).refs++;
    }

    static int NTVgetRefCnt(Object3D obj) {
        return ObjectTable.entry(obj.p).refs;
    }

    static void NTVunRef(Object3D obj) {
        ObjectTable.entry(obj.p).refs--;
    }
}
