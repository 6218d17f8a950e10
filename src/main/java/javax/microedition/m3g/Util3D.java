/*
 * Keeps a registry that maps native object pointers (ints) to their Java Object3D wrappers, builds
 * a wrapper of the right class from a native class id, and supplies shared exception and debug
 * helpers. Wrappers sit in allObject3D either weakly, as a WeakReference (addObj, getObj,
 * clearObjects), or strongly, as the wrapper itself (addObjLight, getObjLight). On a lookup miss,
 * getObj and getObjLight ask native code for the class id and build a wrapper through makeObj or
 * makeObjLight. specialObject3D and userObjects hold strong references that clearObjects and
 * makeObj put back on the registry or on a rebuilt wrapper. After destroyLight sets allObject3D to
 * null, renewLight has to run before any other registry call.
 */
package javax.microedition.m3g;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/** Internal helpers of the m3g package: object registry, exceptions and debug output. */
class Util3D {
    //////////////////////////////////////////////////////////////////////
    // Flags and constants
    //////////////////////////////////////////////////////////////////////
    final static boolean IS_CACHE_OBJECT     = true;
    private static final boolean IS_CACHE_EXT_OBJECT        = false;
    
    /**
     * Native class ids as returned by getClassId; makeObj, makeObjLight and registerForCleanup
     * switch on these values, so each must equal the id native code reports for that class.
     */
    final static int CTYPE_AnimationController= 2;
    final static int CTYPE_AnimationTrack     = 3;
    final static int CTYPE_Appearance         = 4;
    final static int CTYPE_Background         = 5;
    final static int CTYPE_Camera             = 6;
    final static int CTYPE_CompositingMode    = 7;
    final static int CTYPE_Fog                = 8;
    final static int CTYPE_Group              = 10;
    final static int CTYPE_Image2D            = 11;
    final static int CTYPE_KeyframeSequence   = 12;
    final static int CTYPE_Light              = 13;
    final static int CTYPE_Material           = 14;
    final static int CTYPE_Mesh               = 15;
    final static int CTYPE_MorphingMesh       = 16;
    final static int CTYPE_PolygonMode        = 19;
    final static int CTYPE_SkinnedMesh        = 20;
    final static int CTYPE_Sprite3D           = 21;
    final static int CTYPE_Texture2D          = 22;
    final static int CTYPE_TriangleStripArray = 24;
    final static int CTYPE_VertexArray        = 25;
    final static int CTYPE_VertexBuffer       = 26;
    final static int CTYPE_World              = 27;
    /**
     * Transform and RayIntersection ids are set only by addExtObj and are absent from the makeObj
     * and makeObjLight switches, so getObj and getObjLight throw for a pointer of either kind.
     */
    final static int CTYPE_Transform          = 100;
    final static int CTYPE_RayIntersection    = 101;

    /**
     * Exception kinds for throwEx; each value picks the Java exception class thrown, and
     * TTYPE_Runtime, like any value not listed, ends in a RuntimeException.
     */
    final static int TTYPE_Runtime        = 0x0;
    final static int TTYPE_Null           = 0x1;
    final static int TTYPE_Argument       = 0x2;
    final static int TTYPE_ArrayIndex     = 0x3;
    final static int TTYPE_Index          = 0x4;
    final static int TTYPE_State          = 0x5;
    final static int TTYPE_Arithmetic     = 0x6;
    final static int TTYPE_Security       = 0x7;
    final static int TTYPE_OutOfMemory    = 0x8;

    private static final int REMOVED_NATIVES_MAX = 256;

    final static String TMESG_BAD_TYPE  = "Illegal type/mode value";
    final static String TMESG_BAD_INDEX = "Illegal index value";

    final static boolean IS_DEBUG_INVOKE = false;
    final static boolean IS_DEBUG        = true;

    /**
     * Shared static counter of debug calls, reset to 0 by debugCheck whenever it reaches 30.
     */
    static int debugCount = 0;

    // Forces a garbage collection every 30 debug messages
    static void debugCheck() {
        debugCount++;
        // Starting from 0, the 30th call reaches 30, resets the counter and requests a collection,
        // and the 60th call does so again; System.gc is only a request to the VM.
        if (debugCount >= 30) {
            debugCount = 0;
            System.gc();
        }
    }

    /**
     * Prints the message on one line after a fixed prefix, then counts it toward the periodic
     * collection; throwEx and throwIOE log through here, so every exception they throw also
     * counts.
     */
    static void debug(String s) {
        System.out.print("[HI-m3g]");
        System.out.println(s);
        debugCheck();
    }

    /**
     * Formats a 32-bit pixel as '#' plus 8 upper-case hex digits, most significant nibble first,
     * by reading the top 4 bits and shifting left by 4 each round; for example 0xFF00A0C3 gives
     * "#FF00A0C3".
     */
    static String Color_toString(int prgb) {
        String hex = "0123456789ABCDEF";
        String s = "#";
        int ofs;
        int temp;

        for (ofs = 0; ofs < 8 ; ofs++){
            // The shift is arithmetic, so for a negative value the top bits fill with ones;
            // masking with 0x0F keeps each index in 0..15.
            temp = (prgb >> 28) & 0x0F;
            s = s + hex.charAt(temp);
            prgb = prgb << 4;
        }

        return(s);
    }

    /**
     * Dumps every pixel as ARGB hex, one image row per output line; buf holds w*h ints with scan
     * length w, so pixel (i, j) is at j*w+i, e.g. in a 4-wide image pixel (1, 2) is index 9.
     */
    static void imgReport(Image img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] buf = new int[w * h];
        img.getRGB(buf, 0, w, 0, 0, w, h);
        System.out.println("Image report: "+img);
        for (int j=0; j<h; j++) {
            for (int i=0; i<w; i++) {
                System.out.print(Color_toString(buf[j*w+i])+", ");
            }
            System.out.println("");
        }
    }

    static native void NTVdebugM(String cls, String mName);
    static native void NTVdebugB(int m,  boolean bool);
    static native void NTVdebugI(int m,  int ind);
    static native void NTVdebugIH(int m,  int ind);
    static native void NTVdebugF(int m,  float fnum);
    static native void NTVdebugO(int m,  Object iobj);
    static native void NTVdebugAF(int m,  float[] fmat);
    static native void NTVdebugOX(int m,  String s1, boolean b1, boolean b2,
                                  Object iobj);
    /**
     * These overloads have empty bodies: a call evaluates its arguments and does nothing else.
     */
    static void inv(int v,  Object i) {}
    static void inv(int v,  float[] i) {}
    static void inv(int v,  boolean i)  {}
    static void inv_hex(int v,  int i)  {}
    static void inv(int v,  int i)  {}
    static void inv(int v,  float i) {}
    static void inv(String i) {}

    //////////////////////////////////////////////////////////////////////
    // Exception Handling
    //////////////////////////////////////////////////////////////////////
    static void throwIOE(String m) throws IOException  {
        // Logs the message, then throws: a null or empty message rethrows the single shared ioe
        // instance, whose stack trace is the one captured when it was created, while any other
        // message gets a new IOException.
        debug("[U3D]throwIOE="+m);
        if (m==null || m.length()==0) {throw ioe;}
        throw new IOException(m);
    }
    /**
     * Maps ttype to an exception class and throws it. With no message it rethrows one preallocated
     * instance per kind (state errors use UtilProf.ise), so nothing is allocated, which matters
     * for the OutOfMemoryError case; e.g. ttype 0x2 with "" throws iae. With a message it builds a
     * new instance, except that TTYPE_State hands the message to
     * UtilProf.throwIllegalStateException.
     */
    static void throwEx(int ttype, String m) throws RuntimeException{
        debug("[U3D]throwEx="+ttype+","+m);
        if (m==null || m.length()==0) {
            switch (ttype) {
            case TTYPE_Null:         throw  npe;
            case TTYPE_Argument:     throw  iae;
            case TTYPE_ArrayIndex:   throw  aie;
            case TTYPE_Index:        throw  ibe;
            case TTYPE_State:        throw  UtilProf.ise;
            case TTYPE_Arithmetic:   throw  are;
            case TTYPE_Security:     throw  see;
            case TTYPE_OutOfMemory:  throw  ome;
            default:                 throw  rue;
            }
        } else {
            switch (ttype) {
            case TTYPE_Null:         throw  new NullPointerException(m);
            case TTYPE_Argument:     throw  new IllegalArgumentException(m);
            case TTYPE_ArrayIndex:   throw  new ArrayIndexOutOfBoundsException(m);
            case TTYPE_Index:        throw  new IndexOutOfBoundsException(m);
            case TTYPE_State:        UtilProf.throwIllegalStateException(m);
            case TTYPE_Arithmetic:   throw  new ArithmeticException(m);
            case TTYPE_Security:     throw  new SecurityException(m);
            case TTYPE_OutOfMemory:  throw  new OutOfMemoryError(m);
            default:                 throw  new RuntimeException(m);
            }
        }
    }

    /**
     * Preallocated instances used by throwIOE and throwEx when no message is given; being shared,
     * each such throw carries the same object and the same stack trace.
     */
    private static final IOException ioe = new IOException();
    private static final NullPointerException npe = new NullPointerException();
    private static final RuntimeException rue = new RuntimeException();
    private static final IllegalArgumentException iae = new IllegalArgumentException();
    private static final ArrayIndexOutOfBoundsException aie = new ArrayIndexOutOfBoundsException();
    private static final IndexOutOfBoundsException ibe = new IndexOutOfBoundsException();
    private static final ArithmeticException are = new ArithmeticException();
    private static final SecurityException see = new SecurityException();
    private static final OutOfMemoryError ome = new OutOfMemoryError();

    //////////////////////////////////////////////////////////////////////
    // properties
    //////////////////////////////////////////////////////////////////////
    private Util3D(){}
    /**
     * Maps an Integer native pointer either to a WeakReference to its wrapper or to the wrapper
     * itself. getObj casts whatever it finds to WeakReference, so a strong entry ends in
     * ClassCastException there, while getObjLight returns null for a weak entry.
     */
    private static Hashtable allObject3D = new Hashtable();
    private static Hashtable extObject = new Hashtable();
    // These are kept here to keep java SPECIFIC reference alive.
    private static Vector specialObject3D = new Vector();
    /**
     * Maps a native pointer to the user object attached to its wrapper, held strongly so that
     * makeObj can put it back on a wrapper rebuilt for the same pointer.
     */
    private static Hashtable userObjects = new Hashtable();

    public void finalize() {
        allObject3D = null;
        extObject = null;
    }

    //////////////////////////////////////////////////////////////////////
    // object utility
    //////////////////////////////////////////////////////////////////////
    ////
    //// for Transform, Graphics3D, RayIntersection
    /// ext object
    static void addExtObj(int cid, int p, Object obj) {
        // A zero pointer is refused with a RuntimeException before any cast, so obj is left
        // untouched.
        if (p==0) {throwEx(Util3D.TTYPE_Runtime, "can not add exObj. ptr==0");}
        // cid here is a selector, not a CTYPE value: 0 is Transform, 1 Graphics3D, 2
        // RayIntersection. Transform and RayIntersection also get their CTYPE id, any other
        // selector changes nothing, and no table receives an entry.
        switch (cid) {
        case 0: ((Transform)obj).p=p; ((Transform)obj).cid = CTYPE_Transform; break;
        case 1: ((Graphics3D)obj).p=p; break;
        case 2: ((RayIntersection)obj).p=p; ((RayIntersection)obj).cid = CTYPE_RayIntersection; break;
        }
    }
    static void delExtObj(int cid, Object obj) {
        int p = 0;
        // Uses the same 0/1/2 selector as addExtObj, reading the old pointer before zeroing it;
        // any other selector leaves both the object and p untouched.
        switch (cid) {
        case 0: p = ((Transform)obj).p; ((Transform)obj).p = 0; break;
        case 1: p = ((Graphics3D)obj).p; ((Graphics3D)obj).p = 0; break;
        case 2: p = ((RayIntersection)obj).p; ((RayIntersection)obj).p = 0; break;
        }
        if (p==0) {return;}
    }
    /// not ext object
    static void addObjLight(Object3D obj) {
        // Stores the wrapper itself, so the entry keeps it alive until it is removed, the table is
        // cleared or replaced, or destroyLight runs; a second wrapper with the same pointer
        // replaces the first.
        if (obj.p==0) {throwEx(Util3D.TTYPE_Runtime, "can not add obj. ptr==0");}
        Integer key = new Integer(obj.p);
        allObject3D.put(key, obj);
    }
    /**
     * Same key as addObjLight, but the value is a WeakReference, so the table alone does not keep
     * the wrapper alive and getObj has to handle a cleared reference.
     */
    static void addObj(Object3D obj) {
        if (obj.p==0) {throwEx(Util3D.TTYPE_Runtime, "can not add obj. ptr==0");}
        WeakReference wr = new WeakReference(obj);
        Integer key = new Integer(obj.p);
        allObject3D.put(key, wr);
    }
    /**
     * Stamps the class id and pointer onto the wrapper before registering it weakly; a zero
     * pointer or null wrapper is reported as TTYPE_OutOfMemory, so the caller sees an
     * OutOfMemoryError.
     */
    static void addObj(int cid, int p, Object3D obj) {
        if (p==0) {throwEx(Util3D.TTYPE_OutOfMemory, "can not add obj. ptr==0");}
        if (obj==null) {throwEx(Util3D.TTYPE_OutOfMemory, "can not add obj. obj==null");}
        obj.cid = cid;
        obj.p = p;
        WeakReference wr = new WeakReference(obj);
        Integer key = new Integer(p);
        allObject3D.put(key, wr);
    }
    static void delObj(Object3D obj) {
        // Removing the entry and then zeroing obj.p makes a repeat call a no-op; a null wrapper or
        // one already at pointer 0 is ignored, and userObjects keeps its entry for the pointer.
        if (obj != null && obj.p != 0) {
            Integer key = new Integer(obj.p);
            allObject3D.remove(key);
            obj.p = 0;
        }
    }

    private static native int NTVgetClassId(int p);
    /**
     * Asks native code which CTYPE value the object at p has; makeObj and makeObjLight throw for
     * any id they do not list.
     */
    static int getClassId(int p) {
        return NTVgetClassId(p);
    }

    /**
     * Empties the whole registry, then re-enters each wrapper queued by markAsSpecial as a weak
     * entry after passing it to ref, and finally empties the queue, so each queued entry is
     * re-added once per markAsSpecial call.
     */
    static void clearObjects() {
        System.out.println("Util3D - clearObjects: " + allObject3D.size());
        allObject3D.clear();
        System.out.println("Util3D - Objects cleared!");
        // Create strong hook for special Objects
        for (int i = 0; i < specialObject3D.size(); ++i) {
            Object3D obj = (Object3D)specialObject3D.elementAt(i);
            // ref runs before the weak entry is stored; the queue still holds obj strongly until
            // it is emptied after the loop.
            ref( obj );
            Integer key = new Integer( obj.p );
            WeakReference wr = new WeakReference( obj );
            allObject3D.put(key, wr);
        }
        specialObject3D.removeAllElements();
    }

    /**
     * Replaces whatever user object is stored under the wrapper's current pointer, and passing
     * null only deletes it; after delObj has set p to 0, the key used is 0.
     */
    static void registerUserObj(Object3D thiz, Object obj) {
        Integer key = new Integer( thiz.p );
        userObjects.remove(key); // Remove existing one
        if (obj != null)
            userObjects.put(key, obj);
    }
    
    /**
     * Queues the wrapper for the next clearObjects and holds it strongly until then; a Vector
     * accepts duplicates, so the same wrapper can be queued more than once.
     */
    static void markAsSpecial(Object3D obj) {
        System.out.println("<UTIL3D> Mark as special: " + obj);
        specialObject3D.addElement(obj);
        System.out.println("<UTIL3D> Done.");
    }

    /**
     * Strong lookup: pointer 0 gives null; on a miss makeObjLight builds a wrapper from the native
     * class id, which is stored directly and returned without cleanup registration, ref or user
     * object. An Object3D hit is returned as is, and any other entry, such as a WeakReference, is
     * logged and yields null with the table unchanged.
     */
    static Object3D getObjLight(int p) {
        if (p == 0) {return null;}
        Integer key = new Integer(p);
        Object3D obj = null;
        Object found = allObject3D.get(key);

        if (found == null) {
            int cid = getClassId(p);
            obj = makeObjLight(p,cid);
            allObject3D.put(key, obj);
            System.out.println("<getObjLight> Register new object: " + obj);
        } else {
            if (found instanceof Object3D) {
                System.out.println("<getObjLight> Already registered: " + found);                           
                obj = (Object3D) found;
            } else {
                System.out.println("<getObjLight> Wrong type: " + found);
            }
        }
        return(obj);
    }


    /**
     * Weak lookup: a live hit returns the existing wrapper, so the same pointer keeps the same
     * Java object. A miss, or an entry whose wrapper was collected, builds a new wrapper with
     * makeObj, which registers cleanup, calls ref and restores the user object, and stores a fresh
     * WeakReference.
     */
    static Object3D getObj(int p) {
        System.out.println("<UTIL3D::GETOBJ> Begin: " + p);
        if (p == 0) {return null;}
        Integer key = new Integer(p);
        Object found = null;
        WeakReference wr = null;

        found = allObject3D.get(key);
        System.out.println("<UTIL3D::GETOBJ> Lookup: " + found);

        wr = (WeakReference)found;

        boolean object_already_referred = false;
        Object3D live = null;
        if (wr != null) {
            // The wrapper was collected while the native object lived on, so the stale entry is
            // dropped and a fresh wrapper is built below for the same pointer. It is read once, so
            // a collection after this check cannot turn the result into null.
            live = (Object3D)wr.get();
            if (live == null) {
                // The weakly referenced object has been collected
                allObject3D.remove(key);
                wr = null;
                object_already_referred = true;
            }
        }

        // wr is non-null only when the entry existed and its wrapper was still reachable; a
        // missing entry and a collected one both take the rebuild path.
        if (wr != null) {
            System.out.println("Lookup success returning: " + live);
            return live;
        } else {
            System.out.println("Lookup FAILED");
            int cid = getClassId(p);
            // makeObj throws for an unknown class id, and in that case a collected wrapper's stale
            // entry has already been removed and nothing new is stored.
            Object3D obj = makeObj(p, cid);
            System.out.println("ptr: " + p + " and cid: " + cid + " resulted in: " + obj );
            if (obj != null) {
                WeakReference wr_new = new WeakReference(obj);
                allObject3D.put(key, wr_new);
            }
            System.out.println("Returning " + obj + ", with ptr: " + obj.p);
            return obj;
        }
    }

    /**
     * Calls the class-specific native NTVregisterCleanup chosen by obj.cid; a cid outside the
     * listed CTYPE values, including the Transform and RayIntersection ids, calls nothing.
     */
    static void registerForCleanup(Object3D obj) {
        switch(obj.cid) {
        case CTYPE_AnimationController:   ((AnimationController)obj).NTVregisterCleanup(); break;
        case CTYPE_AnimationTrack:        ((AnimationTrack)obj).NTVregisterCleanup(); break;
        case CTYPE_Appearance:            ((Appearance)obj).NTVregisterCleanup(); break;
        case CTYPE_Background:            ((Background)obj).NTVregisterCleanup(); break;
        case CTYPE_Camera:                ((Camera)obj).NTVregisterCleanup(); break;
        case CTYPE_CompositingMode:       ((CompositingMode)obj).NTVregisterCleanup(); break;
        case CTYPE_Fog:                   ((Fog)obj).NTVregisterCleanup(); break;
        case CTYPE_Group:                 ((Group)obj).NTVregisterCleanup(); break;
        case CTYPE_Image2D:               ((Image2D)obj).NTVregisterCleanup(); break;
        case CTYPE_KeyframeSequence:      ((KeyframeSequence)obj).NTVregisterCleanup(); break;
        case CTYPE_Light:                 ((Light)obj).NTVregisterCleanup(); break;
        case CTYPE_Material:              ((Material)obj).NTVregisterCleanup(); break;
        case CTYPE_Mesh:                  ((Mesh)obj).NTVregisterCleanup(); break;
        case CTYPE_MorphingMesh:          ((MorphingMesh)obj).NTVregisterCleanup(); break;
        case CTYPE_PolygonMode:           ((PolygonMode)obj).NTVregisterCleanup(); break;
        case CTYPE_SkinnedMesh:           ((SkinnedMesh)obj).NTVregisterCleanup(); break;
        case CTYPE_Sprite3D:              ((Sprite3D)obj).NTVregisterCleanup(); break;
        case CTYPE_Texture2D:             ((Texture2D)obj).NTVregisterCleanup(); break;
        case CTYPE_TriangleStripArray:    ((TriangleStripArray)obj).NTVregisterCleanup(); break;
        case CTYPE_VertexArray:           ((VertexArray)obj).NTVregisterCleanup(); break;
        case CTYPE_VertexBuffer:          ((VertexBuffer)obj).NTVregisterCleanup(); break;
        case CTYPE_World:                 ((World)obj).NTVregisterCleanup(); break;
        default:                          break;
        }
        if (obj == null)
            Util3D.throwEx(Util3D.TTYPE_Runtime, "not match classId");
    }


    static native void NTVref(Object3D obj);
    /**
     * These three pass the wrapper straight to native code; the shown code calls ref once in
     * makeObj for each wrapper it builds and once in clearObjects for each special object it
     * re-adds.
     */
    static void ref(Object3D obj) {
        NTVref(obj);
    }
    static native int NTVgetRefCnt( Object3D obj);
    static int getRefCnt(Object3D obj) {
        return( NTVgetRefCnt(obj) );
    }
    static native void NTVunRef(Object3D obj);
    static void unRef(Object3D obj) {
        NTVunRef(obj);
    }

    /**
     * Builds a bare wrapper of the class matching class_id through its pointer constructor and
     * stamps cid; it registers no cleanup, calls no ref, restores no user object and adds nothing
     * to any table. Pointer 0 gives null, and an unknown id throws a RuntimeException "not match
     * classId".
     */
    static Object3D makeObjLight(int p, int class_id) {
        if (p==0) {return null;}
        Object3D child = null;
        switch (class_id) {
        case CTYPE_AnimationController:   child = new AnimationController(p); break;
        case CTYPE_AnimationTrack:        child = new AnimationTrack(p); break;
        case CTYPE_Appearance:            child = new Appearance(p);break;
        case CTYPE_Background:            child = new Background(p);break;
        case CTYPE_Camera:                child = new Camera(p);break;
        case CTYPE_CompositingMode:       child = new CompositingMode(p);break;
        case CTYPE_Fog:                   child = new Fog(p);break;
        case CTYPE_Group:                 child = new Group(p);break;
        case CTYPE_Image2D:               child = new Image2D(p);break;
        case CTYPE_KeyframeSequence:      child = new KeyframeSequence(p);break;
        case CTYPE_Light:                 child = new Light(p);break;
        case CTYPE_Material:              child = new Material(p);break;
        case CTYPE_Mesh:                  child = new Mesh(p);break;
        case CTYPE_MorphingMesh:          child = new MorphingMesh(p); break;
        case CTYPE_PolygonMode:           child = new PolygonMode(p);break;
        case CTYPE_SkinnedMesh:           child = new SkinnedMesh(p);break;
        case CTYPE_Sprite3D:              child = new Sprite3D(p);break;
        case CTYPE_Texture2D:             child = new Texture2D(p);break;
        case CTYPE_TriangleStripArray:    child = new TriangleStripArray(p);break;
        case CTYPE_VertexArray:           child = new VertexArray(p);break;
        case CTYPE_VertexBuffer:          child = new VertexBuffer(p);break;
        case CTYPE_World:                 child = new World(p);break;
        }
        if (child==null) { throwEx(TTYPE_Runtime, "not match classId"); }
        child.cid = class_id;
        return child;
    }

/**
 * Replaces all four tables with new empty ones, dropping every strong and weak entry without
 * touching the wrappers themselves; this is also what restores allObject3D after destroyLight sets
 * it to null.
 */
static void renewLight() {
    System.out.println("<RENEWLIGHT> Enter.");
    allObject3D = null;
    allObject3D = new Hashtable();
    extObject = null;
    extObject = new Hashtable();
    // These are kept here to keep java SPECIFIC reference alive.
    specialObject3D = null;
    specialObject3D = new Vector();
    userObjects = null;
    userObjects = new Hashtable();
    System.out.println("<RENEWLIGHT> Leaving.");
}

/**
 * Gathers every strongly stored wrapper from allObject3D, sets the table to null, then calls
 * closeI on each gathered wrapper, last gathered first. Weak entries are only logged and skipped,
 * and userObjects and specialObject3D keep their contents.
 */
static void destroyLight() {
    Object3D obj;
    System.out.println("<DESTROYLIGHT>: " + allObject3D.size());
    Enumeration elements = allObject3D.elements();

    Vector deleteThese = new Vector();
    Vector rip = new Vector();

    Integer key = null;
    Object item = null;

    while(elements.hasMoreElements()){
        System.out.println("<DESTROYLIGHT> Enumeration 0: " + elements);

        key = null;
        
        System.out.println("<DESTROYLIGHT>: Another element to the grinder...");
        System.out.println("<DESTROYLIGHT> Enumeration: " + elements);
        item = elements.nextElement();
        System.out.println("<DESTROYLIGHT> perhaps: " + item);        
        // Only strong entries from addObjLight or getObjLight are Object3D here; a WeakReference
        // is not an Object3D and goes to the else branch.
        if (item instanceof Object3D) {
            obj = (Object3D)item;
            key = new Integer(obj.p);
            
            System.out.println("<DESTROYLIGHT> Kill: " + obj);
            if (item != null) {
                try {
                    System.out.println("<DESTROYLIGHT> Enumeration closeI: " + elements);                    
                    rip.addElement(obj);
                    System.out.println("<DESTROYLIGHT> Enumeration closeI done: " + elements);                    
                }
                catch(Exception ex) {
                    System.out.println("The object tried to close, but threw exception.");
                    ex.printStackTrace();

                }
            } else {
                System.out.println("<DESTROYLIGHT> Enumeration null: " + elements);
                System.out.println("null-objects will not be treated");
            }

            System.out.println("<DESTROYLIGHT> Enumeration before addElement: " + elements);
            deleteThese.addElement(key);
            System.out.println("<DESTROYLIGHT> Enumeration 1: " + elements);            

        } else {
            System.out.println("Wrong type: " + item);
        }

        System.out.println("<DESTROYLIGHT> Enumeration 2: " + elements);
    }
    // From here on allObject3D is null, so addObj, getObj and the other registry calls fail with
    // NullPointerException until renewLight runs.
    allObject3D = null;
    elements = null;
    
    // Close the collected objects once the table is no longer enumerated
    System.out.println("<DESTROYLIGHT> RIPs count: " + rip.size());
    while(!rip.isEmpty()) {
        // Taking lastElement and then removing it closes wrappers in reverse order of gathering;
        // an exception from closeI is not caught here, so it propagates to the caller and leaves
        // the rest unclosed.
        obj = (Object3D)rip.lastElement();
        System.out.println("<DESTROYLIGHT> RIP: " + obj);
        rip.removeElement(obj);
        System.out.println("<DESTROYLIGHT> Enter close");
        obj.closeI();
        System.out.println("<DESTROYLIGHT> Leaving close");
        obj = null;
    }    

    System.out.println("<DESTROYLIGHT> leaving...");
}

    /**
     * Full wrapper construction: builds the class matching class_id, registers its native cleanup,
     * stamps cid, calls ref and reattaches any user object stored under p. Pointer 0 gives null;
     * an unknown id throws a RuntimeException before ref is reached. The wrapper is not put into
     * allObject3D here; getObj does that.
     */
    static Object3D makeObj(int p, int class_id) {
        if (p==0) {return null;}
        // A local constant true, so each case below registers cleanup right after construction.
        boolean REGISTER_CLEANUP = true;
        Object3D child = null;
        switch (class_id) {
        case CTYPE_AnimationController:   
            child = new AnimationController(p); 
            if (REGISTER_CLEANUP == true)
                ((AnimationController)child).NTVregisterCleanup(); 
            break;
        case CTYPE_AnimationTrack:        
            child = new AnimationTrack(p);
            if (REGISTER_CLEANUP == true)
                ((AnimationTrack)child).NTVregisterCleanup();
            break;
        case CTYPE_Appearance:            
            child = new Appearance(p);
            if (REGISTER_CLEANUP == true)
                ((Appearance)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Background:            
            child = new Background(p);
            if (REGISTER_CLEANUP == true)
                ((Background)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Camera:                
            child = new Camera(p);
            if (REGISTER_CLEANUP == true)
                ((Camera)child).NTVregisterCleanup(); 
            break;
        case CTYPE_CompositingMode:       
            child = new CompositingMode(p);
            if (REGISTER_CLEANUP == true)
                ((CompositingMode)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Fog:                   
            child = new Fog(p);
            if (REGISTER_CLEANUP == true)
                ((Fog)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Group:                 
            child = new Group(p);
            if (REGISTER_CLEANUP == true)
                ((Group)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Image2D:               
            child = new Image2D(p);
            if (REGISTER_CLEANUP == true)
                ((Image2D)child).NTVregisterCleanup(); 
            break;
        case CTYPE_KeyframeSequence:      
            child = new KeyframeSequence(p);
            if (REGISTER_CLEANUP == true)
                ((KeyframeSequence)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Light:                 
            child = new Light(p);
            if (REGISTER_CLEANUP == true)
                ((Light)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Material:              
            child = new Material(p);
            if (REGISTER_CLEANUP == true)
                ((Material)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Mesh:                  
            child = new Mesh(p);
            if (REGISTER_CLEANUP == true)
                ((Mesh)child).NTVregisterCleanup(); 
            break;
        case CTYPE_MorphingMesh:          
            child = new MorphingMesh(p);
            if (REGISTER_CLEANUP == true)
                ((MorphingMesh)child).NTVregisterCleanup(); 
            break;
        case CTYPE_PolygonMode:           
            child = new PolygonMode(p);
            if (REGISTER_CLEANUP == true)
                ((PolygonMode)child).NTVregisterCleanup(); 
            break;
        case CTYPE_SkinnedMesh:           
            child = new SkinnedMesh(p);
            if (REGISTER_CLEANUP == true)
                ((SkinnedMesh)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Sprite3D:              
            child = new Sprite3D(p);
            if (REGISTER_CLEANUP == true)
                ((Sprite3D)child).NTVregisterCleanup(); 
            break;
        case CTYPE_Texture2D:             
            child = new Texture2D(p);
            if (REGISTER_CLEANUP == true)
                ((Texture2D)child).NTVregisterCleanup(); 
            break;
        case CTYPE_TriangleStripArray:    
            child = new TriangleStripArray(p);
            if (REGISTER_CLEANUP == true)
                ((TriangleStripArray)child).NTVregisterCleanup(); 
            break;
        case CTYPE_VertexArray:           
            child = new VertexArray(p);
            if (REGISTER_CLEANUP == true)
                ((VertexArray)child).NTVregisterCleanup(); 
            break;
        case CTYPE_VertexBuffer:          
            child = new VertexBuffer(p);
            if (REGISTER_CLEANUP == true)
                ((VertexBuffer)child).NTVregisterCleanup(); 
            break;
        case CTYPE_World:                 
            child = new World(p);
            if (REGISTER_CLEANUP == true)
                ((World)child).NTVregisterCleanup(); 
            break;
        }
        if (child==null) { throwEx(TTYPE_Runtime, "not match classId"); }
        child.cid = class_id;
        
        // ref runs once per new wrapper, so each rebuild of a collected wrapper for the same
        // pointer in getObj calls it again.
        ref(child);
        
        // Reattach a user object registered for this native pointer
        Integer key = new Integer( p );
        Object val = userObjects.get( key );
        // With no stored user object, userObject stays as the constructor left it.
        if (val != null) {
            child.userObject = val;
        }
        return child;
    }
}
