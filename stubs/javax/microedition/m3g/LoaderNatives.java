/** Device stand-in: natives of Loader. */
package javax.microedition.m3g;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;
import java.util.zip.Adler32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A context keeps its external objects. Each raw object of a section is created as the class
 * its file-format type names, with its Object3D fields (user ID, animation tracks) read; the
 * animation classes' own fields are read too, other classes keep their defaults.
 */
class LoaderNatives {
    /** The class id of each file-format object type 1..22. */
    private static final int[] CLASS_OF_TYPE = {Util3D.CTYPE_AnimationController,
        Util3D.CTYPE_AnimationTrack, Util3D.CTYPE_Appearance, Util3D.CTYPE_Background,
        Util3D.CTYPE_Camera, Util3D.CTYPE_CompositingMode, Util3D.CTYPE_Fog,
        Util3D.CTYPE_PolygonMode, Util3D.CTYPE_Group, Util3D.CTYPE_Image2D,
        Util3D.CTYPE_TriangleStripArray, Util3D.CTYPE_Light, Util3D.CTYPE_Material,
        Util3D.CTYPE_Mesh, Util3D.CTYPE_MorphingMesh, Util3D.CTYPE_SkinnedMesh,
        Util3D.CTYPE_Texture2D, Util3D.CTYPE_Sprite3D, Util3D.CTYPE_KeyframeSequence,
        Util3D.CTYPE_VertexArray, Util3D.CTYPE_VertexBuffer, Util3D.CTYPE_World};

    static int makeI(Loader l) {
        int h = ObjectTable.create(ObjectTable.LOADER);
        ObjectTable.put(h, "external", new Vector<Integer>());
        return h;
    }

    /** Frees the context only; the objects it created live on. */
    static void closeI(Loader l) {
        ObjectTable.close(pOf(l));
    }

    static void NTVsetExtRefObj(Loader l, int ptr) {
        ObjectTable.<Integer>list(pOf(l), "external").addElement(ptr);
    }

    /**
     * Fills ptrs with pres and then one new object per raw object (zero-length ones skipped, as
     * the Java side skips them). Object index i > 1 names entry i - 2 of that list.
     */
    static int NTVparseSection(Loader l, byte[] bin, int[] pres, int[] ptrs, int csum) {
        Vector<Integer> all = new Vector<Integer>();
        for (int h : pres) {
            all.addElement(h);
        }
        ByteBuffer in = ByteBuffer.wrap(bin).order(ByteOrder.LITTLE_ENDIAN);
        try {
            while (in.hasRemaining()) {
                int type = in.get(), len = in.getInt();
                ByteBuffer obj = ((ByteBuffer) in.slice().limit(len)).order(ByteOrder.LITTLE_ENDIAN);
                in.position(in.position() + len);
                if (len != 0) {
                    all.addElement(read(CLASS_OF_TYPE[type - 1], obj, all));
                }
            }
        } catch (RuntimeException e) { // a short object, a bad type or object index
            return -1;
        }
        if (all.size() > ptrs.length) {
            return -2;
        }
        for (int k = 0; k < all.size(); k++) {
            ptrs[k] = all.elementAt(k);
        }
        return all.size();
    }

    private static int read(int cid, ByteBuffer in, Vector<Integer> all) {
        int userID = in.getInt();
        Vector<Integer> tracks = new Vector<Integer>();
        for (int n = in.getInt(); n > 0; n--) {
            tracks.addElement(index(in, all));
        }
        for (int n = in.getInt(); n > 0; n--) { // user parameters: the Java side reads them
            in.getInt();
            in.position(in.position() + in.getInt());
        }
        int h = ObjectTable.create(cid);
        ObjectTable.put(h, "userID", userID);
        ObjectTable.put(h, "tracks", tracks);
        if (cid == Util3D.CTYPE_AnimationController) {
            ObjectTable.put(h, "speed", in.getFloat());
            ObjectTable.put(h, "weight", in.getFloat());
            ObjectTable.put(h, "start", in.getInt());
            ObjectTable.put(h, "end", in.getInt());
            ObjectTable.put(h, "refSeq", in.getFloat());
            ObjectTable.put(h, "refWorld", in.getInt());
        } else if (cid == Util3D.CTYPE_AnimationTrack) {
            ObjectTable.put(h, "sequence", index(in, all));
            ObjectTable.put(h, "controller", index(in, all));
            ObjectTable.put(h, "property", in.getInt());
        } else if (cid == Util3D.CTYPE_KeyframeSequence) {
            int interp = in.get() & 0xFF, repeat = in.get() & 0xFF, encoding = in.get();
            int duration = in.getInt(), first = in.getInt(), last = in.getInt();
            int comps = in.getInt(), count = in.getInt();
            ObjectTable.keyframes(h, count, comps, interp);
            ObjectTable.put(h, "repeat", repeat);
            ObjectTable.put(h, "duration", duration);
            ObjectTable.put(h, "first", first);
            ObjectTable.put(h, "last", last);
            readKeyframes(in, encoding, ObjectTable.ia(h, "times"),
                          (float[][]) ObjectTable.get(h, "values"));
        }
        return h;
    }

    /** Encoding 0: floats; 1 and 2: bias and scale, then 8- or 16-bit steps between them. */
    private static void readKeyframes(ByteBuffer in, int encoding, int[] times, float[][] values) {
        int comps = values.length == 0 ? 0 : values[0].length;
        float[] bias = new float[comps];
        float[] scale = new float[comps];
        for (int c = 0; encoding != 0 && c < 2 * comps; c++) {
            (c < comps ? bias : scale)[c % comps] = in.getFloat();
        }
        for (int k = 0; k < times.length; k++) {
            times[k] = in.getInt();
            for (int c = 0; c < comps; c++) {
                values[k][c] = encoding == 0 ? in.getFloat() : bias[c] + scale[c]
                    * (encoding == 1 ? (in.get() & 0xFF) / 255f : (in.getShort() & 0xFFFF) / 65535f);
            }
        }
    }

    /** An object index: 0 is null, 1 the header (no object), then the objects read before. */
    private static int index(ByteBuffer in, Vector<Integer> all) {
        int i = in.getInt();
        return i == 0 ? 0 : all.elementAt(i - 2);
    }

    /** The objects of pres that no other object of pres references. */
    static int NTVgetRoots(Loader l, int[] pres, int[] ptrs) {
        Vector<Integer> referenced = new Vector<Integer>();
        for (int h : pres) {
            referenced.addAll(ObjectTable.references(h));
        }
        int n = 0;
        for (int h : pres) {
            if (!referenced.contains(h)) {
                if (n == ptrs.length) {
                    return -2;
                }
                ptrs[n++] = h;
            }
        }
        return n;
    }

    /** Inflates exactly out.length bytes and returns that count; other data fails. */
    static int NTVdecomp(Loader l, byte[] in, byte[] out) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(in);
        try {
            int n = inflater.inflate(out);
            if (n != out.length || !inflater.finished()) {
                throw new IOException("bad compressed data");
            }
            return n;
        } catch (DataFormatException e) {
            throw new IOException("bad compressed data: " + e.getMessage());
        } finally {
            inflater.end();
        }
    }

    /** The loader's private handle, read as native code reads fields. */
    private static int pOf(Loader l) {
        try {
            java.lang.reflect.Field f = Loader.class.getDeclaredField("p");
            f.setAccessible(true);
            return f.getInt(l);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adler-32 over the compression byte, both lengths (little-endian) and the stored bytes. */
    static int NTVgetChecksum(Loader l, int comp, byte[] data, int totLen, int uncLen) {
        Adler32 a = new Adler32();
        a.update(ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                 .put((byte) comp).putInt(totLen).putInt(uncLen).array());
        a.update(data);
        return (int) a.getValue();
    }
}
