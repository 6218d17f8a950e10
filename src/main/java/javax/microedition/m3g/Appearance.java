/*
 * Groups rendering components in a native object: fog, polygon mode, compositing mode, material,
 * textures per unit, and a layer number. Each setter logs through Util3D.inv, checks ranges where
 * it can, forwards the Java object to native code, and then calls shallowTouch on it. Each getter
 * reads back an int handle and maps it to its Java object with Util3D.getObj, returning null for
 * zero. The public constructor creates the native object and registers it under CTYPE_Appearance.
 */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    private native int makeI();

    native void closeI();

    native void NTVregisterCleanup();

    Appearance(int ptr) {
        super(ptr);
    }

    public Appearance() {
        Util3D.inv("Appearance.<init>()");
        int result = makeI();
        Util3D.addObj(Util3D.CTYPE_Appearance, result, this);
    }

    private native void NTVsetLayer(int layer);

    public void setLayer(int layer) {
        Util3D.inv("Appearance.setLayer()");
        Util3D.inv(1, layer);

        // Both ends are included: -63 and 63 pass, while 64 or -64 are reported as TTYPE_Index.
        if ((layer < -63) || (layer > 63)) {
            Util3D.throwEx(Util3D.TTYPE_Index, "layer is not in [-63, 63]");
        }
        NTVsetLayer(layer);
    }

    private native int NTVgetLayer();

    public int getLayer() {
        Util3D.inv("Appearance.getLayer()");
        return NTVgetLayer();
    }

    private native void NTVsetFog(Fog fog);

    /**
     * A null fog passes straight to native code and to shallowTouch; the other component setters
     * work the same way.
     */
    public void setFog(Fog fog) {
        Util3D.inv("Appearance.setFog()");
        Util3D.inv(1, fog);
        NTVsetFog(fog);
        shallowTouch(fog);
    }

    private native int NTVgetFog();

    public Fog getFog() {
        Util3D.inv("Appearance.getFog()");
        int param = NTVgetFog();

        // A handle of zero means no fog is set, so no lookup is made.
        if (param == 0) {
            return null;
        }

        return (Fog) Util3D.getObj(param);
    }

    private native void NTVsetPolygonMode(PolygonMode polygonmode);

    public void setPolygonMode(PolygonMode polygonmode) {
        Util3D.inv("Appearance.setPolygonMode()");
        Util3D.inv(1, polygonmode);
        NTVsetPolygonMode(polygonmode);
        shallowTouch(polygonmode);
    }

    private native int NTVgetPolygonMode();

    public PolygonMode getPolygonMode() {
        Util3D.inv("Appearance.getPolygonMode()");
        int param = NTVgetPolygonMode();

        if (param == 0) {
            return null;
        }

        return (PolygonMode) Util3D.getObj(param);
    }

    private native void NTVsetCompositingMode(CompositingMode compositingmode);

    public void setCompositingMode(CompositingMode compositingmode) {
        Util3D.inv("Appearance.setCompositingMode()");
        Util3D.inv(1, compositingmode);
        NTVsetCompositingMode(compositingmode);
        shallowTouch(compositingmode);
    }

    private native int NTVgetCompositingMode();

    public CompositingMode getCompositingMode() {
        Util3D.inv("Appearance.getCompositingMode()");
        int param = NTVgetCompositingMode();

        if (param == 0) {
            return null;
        }

        return (CompositingMode) Util3D.getObj(param);
    }

    private native void NTVsetTexture(int index, Texture2D texture);

    /**
     * texture may be null; only the index is checked.
     */
    public void setTexture(int index, Texture2D texture) {
        Util3D.inv("Appearance.setTexture()");
        Util3D.inv(1, index);
        Util3D.inv(2, texture);

        // The upper limit comes from Graphics3D.AUXnumTextureUnits on each call; with 2 units,
        // indices 0 and 1 are valid and 2 is rejected.
        if ((index < 0) || (index >= Graphics3D.AUXnumTextureUnits())) {
            Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        }
        NTVsetTexture(index, texture);
        shallowTouch(texture);
    }

    private native int NTVgetTexture(int index);

    public Texture2D getTexture(int index) {
        Util3D.inv("Appearance.getTexture()");
        Util3D.inv(1, index);

        // Makes the same index check as setTexture, before the native lookup.
        if ((index < 0) || (index >= Graphics3D.AUXnumTextureUnits())) {
            Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
        }

        int param = NTVgetTexture(index);

        // A handle of zero means no texture is set on this unit.
        if (param == 0) {
            return null;
        }

        return (Texture2D) Util3D.getObj(param);
    }

    private native void NTVsetMaterial(Material material);

    public void setMaterial(Material material) {
        Util3D.inv("Appearance.setMaterial()");
        Util3D.inv(1, material);
        NTVsetMaterial(material);
        shallowTouch(material);
    }

    private native int NTVgetMaterial();

    public Material getMaterial() {
        Util3D.inv("Appearance.getMaterial()");
        int param = NTVgetMaterial();

        if (param == 0) {
            return null;
        }

        return (Material) Util3D.getObj(param);
    }
}
