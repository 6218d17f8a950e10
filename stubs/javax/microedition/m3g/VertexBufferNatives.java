/** Device stand-in: natives of VertexBuffer. */
package javax.microedition.m3g;

class VertexBufferNatives {
    static int makeI(VertexBuffer b) {
        return ObjectTable.create(Util3D.CTYPE_VertexBuffer);
    }

    static void closeI(VertexBuffer b) {
        ObjectTable.close(b.p);
    }

    /** Scene objects live as long as the device's table; nothing is released by the collector. */
    static void NTVregisterCleanup(VertexBuffer b) {
    }

    /** The vertex count of the arrays set, 0 when none is. */
    static int NTVgetVertexCount(VertexBuffer b) {
        int[] arrays = new int[] {ObjectTable.i(b.p, "positions"), ObjectTable.i(b.p, "normals"),
                                  ObjectTable.i(b.p, "colors")};
        int[] tex = ObjectTable.ia(b.p, "texCoords");
        for (int k = 0; k < arrays.length + tex.length; k++) {
            int h = k < arrays.length ? arrays[k] : tex[k - arrays.length];
            if (h != 0) {
                return ObjectTable.i(h, "n");
            }
        }
        return 0;
    }

    /** A null bias is a zero bias. */
    static void NTVsetPositions(VertexBuffer b, VertexArray positions, float scale, float[] bias) {
        ObjectTable.put(b.p, "positions", ObjectTable.h(positions));
        float[] sb = ObjectTable.fa(b.p, "scaleBias");
        sb[0] = scale;
        for (int k = 0; k < 3; k++) {
            sb[k + 1] = bias == null ? 0 : bias[k];
        }
    }

    static void NTVsetTexCoords(VertexBuffer b, int index, VertexArray tc, float scale,
                                float[] bias) {
        ObjectTable.ia(b.p, "texCoords")[index] = ObjectTable.h(tc);
        float[] sb = ((float[][]) ObjectTable.get(b.p, "texScaleBias"))[index];
        sb[0] = scale;
        int c = tc == null ? 0 : ObjectTable.i(tc.p, "c");
        for (int k = 0; k < 3; k++) {
            sb[k + 1] = bias == null || k >= c ? 0 : bias[k];
        }
    }

    static void NTVsetNormals(VertexBuffer b, VertexArray normals) {
        ObjectTable.put(b.p, "normals", ObjectTable.h(normals));
    }

    static void NTVsetColors(VertexBuffer b, VertexArray colors) {
        ObjectTable.put(b.p, "colors", ObjectTable.h(colors));
    }

    static int NTVgetPositions(VertexBuffer b, float[] sb) {
        System.arraycopy(ObjectTable.fa(b.p, "scaleBias"), 0, sb, 0, 4);
        return ObjectTable.i(b.p, "positions");
    }

    static int NTVgetTexCoords(VertexBuffer b, int index, float[] sb) {
        System.arraycopy(((float[][]) ObjectTable.get(b.p, "texScaleBias"))[index], 0, sb, 0, 4);
        return ObjectTable.ia(b.p, "texCoords")[index];
    }

    static int NTVgetNormals(VertexBuffer b) {
        return ObjectTable.i(b.p, "normals");
    }

    static int NTVgetColors(VertexBuffer b) {
        return ObjectTable.i(b.p, "colors");
    }

    static void NTVsetDefaultColor(VertexBuffer b, int argb) {
        ObjectTable.put(b.p, "defaultColor", argb);
    }

    static int NTVgetDefaultColor(VertexBuffer b) {
        return ObjectTable.i(b.p, "defaultColor");
    }
}
