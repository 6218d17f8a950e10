/** Device stand-in: the 3D engine's table of native objects (handle -> class id + properties). */
package javax.microedition.m3g;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import device.Device;

/**
 * Every native object of the engine (scene objects with the class ids of Util3D's CTYPE table,
 * Transform 100, RayIntersection 101, the renderer 9) is one entry: a class id, a reference count
 * and named properties. Handles are small ints from one counter; 0 is none. create() gives an
 * entry the JSR-184 defaults of its class, so a loader can create objects by class id and then
 * set the properties it reads.
 */
final class ObjectTable {
    /** The renderer's class id: Graphics3D fills gap 9 of the alphabetical CTYPE numbering. */
    static final int RENDERER = 9;
    /** A loader's context: not a scene object, never asked for its class. */
    static final int LOADER = 102;
    /** The properties that hold references to other objects (handles, arrays or lists of them). */
    private static final String[] REFERENCES = {"tracks", "sequence", "controller", "image",
        "appearance", "fog", "polygonMode", "compositingMode", "material", "textures",
        "vertices", "submeshes", "appearances", "targets", "skeleton", "background", "camera",
        "children", "positions", "texCoords", "normals", "colors"};

    /** One native object. */
    static final class Entry {
        final int cid;
        int refs;
        final Map<String, Object> props = new HashMap<String, Object>();

        Entry(int cid) {
            this.cid = cid;
        }
    }

    private static final Map<Integer, Entry> table = new HashMap<Integer, Entry>();
    private static int counter;

    private ObjectTable() {
    }

    static boolean isNode(int cid) {
        switch (cid) {
        case Util3D.CTYPE_Camera: case Util3D.CTYPE_Group: case Util3D.CTYPE_Light:
        case Util3D.CTYPE_Mesh: case Util3D.CTYPE_MorphingMesh: case Util3D.CTYPE_SkinnedMesh:
        case Util3D.CTYPE_Sprite3D: case Util3D.CTYPE_World:
            return true;
        default:
            return false;
        }
    }

    /** Creates an object of the class id with its defaults; returns its handle. */
    static synchronized int create(int cid) {
        Entry e = new Entry(cid);
        Map<String, Object> p = e.props;
        p.put("userID", 0);
        p.put("tracks", new Vector<Integer>());
        if (isNode(cid) || cid == Util3D.CTYPE_Texture2D) {
            p.put("t", new float[3]);
            p.put("s", new float[] {1, 1, 1});
            p.put("r", new float[] {0, 0, 0, 1}); // a quaternion x, y, z, w
            p.put("m", MatrixMath.identity());
        }
        if (isNode(cid)) {
            p.put("render", Boolean.TRUE);
            p.put("pick", Boolean.TRUE);
            p.put("scope", -1);
            p.put("alpha", 1f);
            p.put("parent", 0);
        }
        if (cid == Util3D.CTYPE_Group || cid == Util3D.CTYPE_World) {
            p.put("children", new Vector<Integer>());
        }
        switch (cid) {
        case Util3D.CTYPE_Transform:
            p.put("m", MatrixMath.identity());
            break;
        case Util3D.CTYPE_World:
            p.put("background", 0);
            p.put("camera", 0);
            break;
        case Util3D.CTYPE_Camera:
            p.put("type", Camera.GENERIC);
            p.put("generic", MatrixMath.identity());
            p.put("params", new float[4]);
            break;
        case Util3D.CTYPE_Light:
            p.put("mode", Light.DIRECTIONAL);
            p.put("color", 0xFFFFFF);
            p.put("intensity", 1f);
            p.put("attenuation", new float[] {1, 0, 0});
            p.put("spotAngle", 45f);
            p.put("spotExponent", 0f);
            break;
        case Util3D.CTYPE_Fog:
            p.put("mode", Fog.LINEAR);
            p.put("color", 0);
            p.put("density", 1f);
            p.put("near", 0f);
            p.put("far", 1f);
            break;
        case Util3D.CTYPE_Background:
            p.put("colorClear", Boolean.TRUE);
            p.put("depthClear", Boolean.TRUE);
            p.put("color", 0);
            p.put("image", 0);
            p.put("modeX", Background.BORDER);
            p.put("modeY", Background.BORDER);
            p.put("crop", new int[4]);
            break;
        case Util3D.CTYPE_Appearance:
            p.put("layer", 0);
            p.put("fog", 0);
            p.put("polygonMode", 0);
            p.put("compositingMode", 0);
            p.put("material", 0);
            p.put("textures", new int[Device.M3G_TEXTURE_UNITS]);
            break;
        case Util3D.CTYPE_CompositingMode:
            p.put("blending", CompositingMode.REPLACE);
            p.put("alphaThreshold", 0f);
            p.put("alphaWrite", Boolean.TRUE);
            p.put("colorWrite", Boolean.TRUE);
            p.put("depthWrite", Boolean.TRUE);
            p.put("depthTest", Boolean.TRUE);
            p.put("offsetFactor", 0f);
            p.put("offsetUnits", 0f);
            break;
        case Util3D.CTYPE_PolygonMode:
            p.put("culling", PolygonMode.CULL_BACK);
            p.put("winding", PolygonMode.WINDING_CCW);
            p.put("shading", PolygonMode.SHADE_SMOOTH);
            p.put("twoSided", Boolean.FALSE);
            p.put("localCamera", Boolean.FALSE);
            p.put("perspective", Boolean.FALSE);
            break;
        case Util3D.CTYPE_Material:
            p.put("" + Material.AMBIENT, 0x00333333);
            p.put("" + Material.DIFFUSE, 0xFFCCCCCC);
            p.put("" + Material.EMISSIVE, 0);
            p.put("" + Material.SPECULAR, 0);
            p.put("shininess", 0f);
            p.put("tracking", Boolean.FALSE);
            break;
        case Util3D.CTYPE_Texture2D:
            p.put("image", 0);
            p.put("levelFilter", Texture2D.FILTER_BASE_LEVEL);
            p.put("imageFilter", Texture2D.FILTER_NEAREST);
            p.put("wrapS", Texture2D.WRAP_REPEAT);
            p.put("wrapT", Texture2D.WRAP_REPEAT);
            p.put("blending", Texture2D.FUNC_MODULATE);
            p.put("blendColor", 0);
            break;
        case Util3D.CTYPE_VertexBuffer:
            p.put("positions", 0);
            p.put("scaleBias", new float[4]);
            p.put("texCoords", new int[Device.M3G_TEXTURE_UNITS]);
            p.put("texScaleBias", new float[Device.M3G_TEXTURE_UNITS][4]);
            p.put("normals", 0);
            p.put("colors", 0);
            p.put("defaultColor", 0xFFFFFFFF);
            break;
        case Util3D.CTYPE_Sprite3D:
            p.put("crop", new int[4]);
            break;
        case Util3D.CTYPE_RayIntersection:
            p.put("intersected", 0);
            p.put("ray", new float[] {0, 0, 0, 0, 0, 1});
            p.put("distance", 0f);
            p.put("submesh", 0);
            p.put("texS", new float[Device.M3G_TEXTURE_UNITS]);
            p.put("texT", new float[Device.M3G_TEXTURE_UNITS]);
            p.put("normal", new float[] {0, 0, 1});
            break;
        case Util3D.CTYPE_SkinnedMesh:
            p.put("bones", new Vector<int[]>());
            break;
        case Util3D.CTYPE_AnimationController:
            p.put("start", 0);
            p.put("end", 0);
            p.put("speed", 1f);
            p.put("weight", 1f);
            p.put("refSeq", 0f);
            p.put("refWorld", 0);
            break;
        case Util3D.CTYPE_AnimationTrack:
            p.put("sequence", 0);
            p.put("controller", 0);
            p.put("property", 0);
            break;
        case Util3D.CTYPE_KeyframeSequence:
            p.put("duration", 0);
            p.put("repeat", KeyframeSequence.CONSTANT);
            break;
        default:
            break;
        }
        int h = ++counter;
        table.put(h, e);
        return h;
    }

    /** The object of a handle; an unknown handle fails as the engine's null-pointer check. */
    static synchronized Entry entry(int h) {
        Entry e = table.get(h);
        if (e == null) {
            throw new NullPointerException("no native object " + h);
        }
        return e;
    }

    /** The class id of a handle, 0 when there is no such object. */
    static synchronized int classId(int h) {
        Entry e = table.get(h);
        return e == null ? 0 : e.cid;
    }

    static synchronized void close(int h) {
        table.remove(h);
    }

    static Object get(int h, String name) {
        return entry(h).props.get(name);
    }

    static void put(int h, String name, Object value) {
        entry(h).props.put(name, value);
    }

    static int i(int h, String name) {
        return ((Integer) get(h, name)).intValue();
    }

    static float f(int h, String name) {
        return ((Float) get(h, name)).floatValue();
    }

    static boolean b(int h, String name) {
        return ((Boolean) get(h, name)).booleanValue();
    }

    static float[] fa(int h, String name) {
        return (float[]) get(h, name);
    }

    static int[] ia(int h, String name) {
        return (int[]) get(h, name);
    }

    @SuppressWarnings("unchecked")
    static <T> Vector<T> list(int h, String name) {
        return (Vector<T>) get(h, name);
    }

    /** Sets the matrix "m" of object h to m times b. */
    static void postMultiply(int h, float[] b) {
        put(h, "m", MatrixMath.mul(fa(h, "m"), b));
    }

    /** Component k of a vertex array's values (8-bit ones signed). */
    static float component(int h, int k) {
        Object v = get(h, "values");
        return v instanceof short[] ? ((short[]) v)[k] : ((byte[]) v)[k];
    }

    /** T R S M of the transformable object h. */
    static float[] composite(int h) {
        float[] t = fa(h, "t");
        float[] s = fa(h, "s");
        float[] m = MatrixMath.mul(MatrixMath.translation(t[0], t[1], t[2]),
                                   MatrixMath.rotation(fa(h, "r")));
        m = MatrixMath.mul(m, MatrixMath.scale(s[0], s[1], s[2]));
        return MatrixMath.mul(m, fa(h, "m"));
    }

    /** The top of node h's parent chain. */
    static int root(int h) {
        for (int p = i(h, "parent"); p != 0; p = i(h, "parent")) {
            h = p;
        }
        return h;
    }

    /** True when node a is node h or one of its ancestors. */
    static boolean isAncestor(int a, int h) {
        for (; h != 0; h = i(h, "parent")) {
            if (h == a) {
                return true;
            }
        }
        return false;
    }

    /** The transform from node h's space to its root's: the composites along the parent chain. */
    static float[] toRoot(int h) {
        float[] m = composite(h);
        for (int p = i(h, "parent"); p != 0; p = i(p, "parent")) {
            m = MatrixMath.mul(composite(p), m);
        }
        return m;
    }

    /** Creates an Image2D object holding w*h pixels of its format. */
    static int createImage(int format, int w, int h, boolean mutable, byte[] pixels) {
        int id = create(Util3D.CTYPE_Image2D);
        put(id, "format", format);
        put(id, "w", w);
        put(id, "h", h);
        put(id, "mutable", mutable);
        put(id, "pixels", pixels);
        return id;
    }

    /** Creates a mesh of the class id with its vertex buffer, submeshes and their appearances. */
    static int createMesh(int cid, VertexBuffer vertices, IndexBuffer[] submeshes,
                          Appearance[] appearances) {
        int h = create(cid);
        put(h, "vertices", vertices.p);
        put(h, "submeshes", handles(submeshes, submeshes.length));
        put(h, "appearances", handles(appearances, submeshes.length));
        return h;
    }

    /** Sets object h's image; a new image resets the crop to the whole image. */
    static void setImage(int h, Image2D image) {
        put(h, "image", h(image));
        if (image != null) {
            put(h, "crop", new int[] {0, 0, i(image.p, "w"), i(image.p, "h")});
        }
    }

    /** Bytes per pixel of an Image2D format. */
    static int bpp(int format) {
        switch (format) {
        case Image2D.LUMINANCE_ALPHA: return 2;
        case Image2D.RGB: return 3;
        case Image2D.RGBA: return 4;
        default: return 1;
        }
    }

    /** Writes an ARGB pixel in an Image2D format at out[off..]. */
    static void toFormat(int format, int argb, byte[] out, int off) {
        int a = argb >>> 24, r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        int lum = (r * 299 + g * 587 + b * 114) / 1000;
        switch (format) {
        case Image2D.ALPHA: out[off] = (byte) a; break;
        case Image2D.LUMINANCE: out[off] = (byte) lum; break;
        case Image2D.LUMINANCE_ALPHA: out[off] = (byte) lum; out[off + 1] = (byte) a; break;
        default:
            out[off] = (byte) r;
            out[off + 1] = (byte) g;
            out[off + 2] = (byte) b;
            if (format == Image2D.RGBA) {
                out[off + 3] = (byte) a;
            }
        }
    }

    /** The ARGB value of an RGB or RGBA pixel at in[off..]. */
    static int toArgb(int format, byte[] in, int off) {
        int a = format == Image2D.RGBA ? in[off + 3] & 0xFF : 0xFF;
        return a << 24 | (in[off] & 0xFF) << 16 | (in[off + 1] & 0xFF) << 8 | in[off + 2] & 0xFF;
    }

    /**
     * Fills the viewport of renderer g within its clip with the colour of background bk, when
     * that clears colour; no background (0) clears to 0.
     */
    static void clear(int g, int bk) {
        // Only the colour is written here, and the background's depthClear, image, crop and modes
        // are ignored, while JSR-184's Graphics3D.clear also clears depth when depthClear is on
        // and draws a set background image.
        if (bk != 0 && !b(bk, "colorClear")) {
            return;
        }
        int color = bk == 0 ? 0 : i(bk, "color");
        int[] v = ia(g, "viewport");
        int[] c = ia(g, "clip");
        BufferedImage frame = (BufferedImage) get(g, "frame");
        int x1 = Math.min(Math.min(v[0] + v[2], c[0] + c[2]), frame.getWidth());
        int y1 = Math.min(Math.min(v[1] + v[3], c[1] + c[3]), frame.getHeight());
        for (int y = Math.max(Math.max(v[1], c[1]), 0); y < y1; y++) {
            for (int x = Math.max(Math.max(v[0], c[0]), 0); x < x1; x++) {
                frame.setRGB(x, y, color);
            }
        }
    }

    /** Gives keyframe sequence h count keyframes of comps components, all valid, time and value 0. */
    static void keyframes(int h, int count, int comps, int interp) {
        put(h, "count", count);
        put(h, "comps", comps);
        put(h, "interp", interp);
        put(h, "times", new int[count]);
        put(h, "values", new float[count][comps]);
        put(h, "first", 0);
        put(h, "last", count - 1);
    }

    /** The objects that object h references directly, in the order of REFERENCES. */
    static Vector<Integer> references(int h) {
        Vector<Integer> r = new Vector<Integer>();
        for (String name : REFERENCES) {
            Object v = entry(h).props.get(name);
            if (v instanceof Integer) {
                v = new int[] {(Integer) v};
            } else if (v instanceof Vector) {
                v = ((Vector<?>) v).toArray();
            }
            int n = v == null ? 0 : java.lang.reflect.Array.getLength(v);
            for (int k = 0; k < n; k++) {
                int ref = ((Number) java.lang.reflect.Array.get(v, k)).intValue();
                if (ref != 0) {
                    r.addElement(ref);
                }
            }
        }
        return r;
    }

    /**
     * A copy of object h without a parent: its properties copied, its children (and a skinned
     * mesh's skeleton) duplicated in turn, other references shared.
     */
    static synchronized int duplicate(int h) {
        Entry e = entry(h);
        Entry d = new Entry(e.cid);
        int id = ++counter;
        table.put(id, d);
        for (Map.Entry<String, Object> prop : e.props.entrySet()) {
            d.props.put(prop.getKey(), copy(prop.getValue()));
        }
        if (d.props.containsKey("parent")) {
            d.props.put("parent", 0);
        }
        if (d.props.containsKey("children")) {
            Vector<Integer> children = new Vector<Integer>();
            for (Object c : (Vector<?>) e.props.get("children")) {
                children.addElement(duplicate((Integer) c));
                put(children.lastElement(), "parent", id);
            }
            d.props.put("children", children);
        }
        if (d.props.containsKey("skeleton")) {
            d.props.put("skeleton", duplicate(i(h, "skeleton")));
            put(i(id, "skeleton"), "parent", id);
        }
        return id;
    }

    /** A copy of a property value: arrays and lists are copied, element by element when nested. */
    private static Object copy(Object v) {
        if (v instanceof Vector) {
            return new Vector<Object>((Vector<?>) v);
        }
        if (v == null || !v.getClass().isArray()) {
            return v;
        }
        int n = java.lang.reflect.Array.getLength(v);
        Object c = java.lang.reflect.Array.newInstance(v.getClass().getComponentType(), n);
        for (int k = 0; k < n; k++) {
            java.lang.reflect.Array.set(c, k, copy(java.lang.reflect.Array.get(v, k)));
        }
        return c;
    }

    /** The handle of an object argument, 0 for null. */
    static int h(Object3D o) {
        return o == null ? 0 : o.p;
    }

    /** The handles of the first n objects of an array; zeros for a null array. */
    static int[] handles(Object3D[] a, int n) {
        int[] r = new int[n];
        for (int k = 0; k < n; k++) {
            r[k] = a == null ? 0 : h(a[k]);
        }
        return r;
    }
}
