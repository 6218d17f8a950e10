/*
 * Describes how a frame is cleared: whether colour and depth are cleared, the clear colour, and an
 * optional image with a mode for each axis and a crop rectangle. All values live in a native
 * object. Each accessor logs through Util3D.inv, checks its arguments in Java where shown, and
 * then calls the matching native method. A set image is passed to shallowTouch, and getImage maps
 * the stored handle back through Util3D.getObj.
 */
package javax.microedition.m3g;

public class Background extends Object3D {
    /**
     * These are the only two values setImageMode accepts.
     */
    public static final int BORDER = 32;
    public static final int REPEAT = 33;

    private native int makeI();

    native void closeI();

    native void NTVregisterCleanup();

    Background(int ptr) {
        super(ptr);
    }

    public Background() {
        Util3D.inv("Background.<init>()");
        int result = makeI();
        Util3D.addObj(Util3D.CTYPE_Background, result, this);
    }

    private native void NTVsetColorClearEnable(boolean flag);

    /**
     * The flag goes to native code unchanged and is read back only through the native getter.
     */
    public void setColorClearEnable(boolean colorClearEnable) {
        Util3D.inv("Background.setColorClearEnable()");
        Util3D.inv(1, colorClearEnable);
        NTVsetColorClearEnable(colorClearEnable);
    }

    private native boolean NTVisColorClearEnabled();

    public boolean isColorClearEnabled() {
        Util3D.inv("Background.isColorClearEnabled()");
        return NTVisColorClearEnabled();
    }

    private native void NTVsetDepthClearEnable(boolean flag);

    public void setDepthClearEnable(boolean depthClearEnable) {
        Util3D.inv("Background.setDepthClearEnable()");
        Util3D.inv(1, depthClearEnable);
        NTVsetDepthClearEnable(depthClearEnable);
    }

    private native boolean NTVisDepthClearEnabled();

    public boolean isDepthClearEnabled() {
        Util3D.inv("Background.isDepthClearEnabled()");
        return NTVisDepthClearEnabled();
    }

    private native void NTVsetColor(int color);

    /**
     * The colour is logged with inv_hex rather than inv, and the int is forwarded without any
     * check.
     */
    public void setColor(int color) {
        Util3D.inv("Background.setColor()");
        Util3D.inv_hex(1, color);
        NTVsetColor(color);
    }

    private native int NTVgetColor();

    public int getColor() {
        Util3D.inv("Background.getColor()");
        return NTVgetColor();
    }

    private native void NTVsetImage(Image2D image2d);

    public void setImage(Image2D image2d) {
        Util3D.inv("Background.setImage()");
        Util3D.inv(1, image2d);

        // A null image skips the format check and is passed on, so null is accepted here.
        if (image2d != null) {
            // Only RGB and RGBA pass. Any other format is rejected before the native image
            // changes.
            switch (image2d.getFormat()) {
                case Image2D.RGB:
                case Image2D.RGBA:
                    break;

                default:
                    Util3D.throwEx(Util3D.TTYPE_Argument, "image is not in RGB or RGBA format");
            }
        }

        // shallowTouch runs after the native set, also when the image is null.
        NTVsetImage(image2d);
        shallowTouch(image2d);
    }

    private native int NTVgetImage();

    public Image2D getImage() {
        Util3D.inv("Background.getImage()");
        int image = NTVgetImage();

        // A handle of zero means no image is set.
        if (image == 0) {
            return null;
        }

        System.out.println("getobj Background 1");
        return (Image2D) Util3D.getObj(image);
    }

    private native void NTVsetImageMode(int modeX, int modeY);

    public void setImageMode(int modeX, int modeY) {
        Util3D.inv("Background.setImageMode()");
        Util3D.inv(1, modeX);
        Util3D.inv(2, modeY);

        // Each axis is checked on its own: (BORDER, REPEAT), that is (32, 33), passes, while (32,
        // 34) fails on modeY.
        switch (modeX) {
            case BORDER:
            case REPEAT:
                break;

            default:
                Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
        }

        switch (modeY) {
            case BORDER:
            case REPEAT:
                break;

            default:
                Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
        }

        NTVsetImageMode(modeX, modeY);
    }

    private native int NTVgetImageModeX();

    public int getImageModeX() {
        Util3D.inv("Background.getImageModeX()");
        return NTVgetImageModeX();
    }

    private native int NTVgetImageModeY();

    public int getImageModeY() {
        Util3D.inv("Background.getImageModeY()");
        return NTVgetImageModeY();
    }

    private native void NTVsetCrop(int cropX, int cropY, int width,
            int height);

    public void setCrop(int cropX, int cropY, int width, int height) {
        Util3D.inv("Background.setCrop()");
        Util3D.inv(1, cropX);
        Util3D.inv(2, cropY);
        Util3D.inv(3, width);
        Util3D.inv(4, height);

        // A width or height of zero passes and only negative values are reported; cropX and cropY
        // have no check, so negative offsets go through.
        if (width < 0) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "width < 0");
        }

        if (height < 0) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "height < 0");
        }

        NTVsetCrop(cropX, cropY, width, height);
    }

    private native int NTVgetCropX();

    /**
     * Each crop value is read back by its own native call.
     */
    public int getCropX() {
        Util3D.inv("Background.getCropX()");
        return NTVgetCropX();
    }

    private native int NTVgetCropY();

    public int getCropY() {
        Util3D.inv("Background.getCropY()");
        return NTVgetCropY();
    }

    private native int NTVgetCropWidth();

    public int getCropWidth() {
        Util3D.inv("Background.getCropWidth()");
        return NTVgetCropWidth();
    }

    private native int NTVgetCropHeight();

    public int getCropHeight() {
        Util3D.inv("Background.getCropHeight()");
        return NTVgetCropHeight();
    }
}
