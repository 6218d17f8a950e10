/*
 * Wraps a native two-dimensional image in one of five pixel formats, ALPHA through RGBA. Each
 * public constructor validates its arguments in Java and calls one of the makeI variants to build
 * the native image from a platform Image, raw bytes, palette indices with a palette, or size
 * alone. It then registers the returned ID with Util3D.addObj. set writes a rectangle of pixels
 * after checking it against the width, height and format read back from native, and the getters
 * forward to native.
 */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

/** Java インターフェース:  Image2D
 */

public class Image2D extends Object3D {
    /** アルファ */
    public static final int ALPHA = 96;
    /** 輝度 */
    public static final int LUMINANCE = 97;
    /** 輝度アルファ */
    public static final int LUMINANCE_ALPHA = 98;
    /** RGB */
    public static final int RGB = 99;
    /** RGBA */
    public static final int RGBA = 100;

    /** ネイティブを使用してこのImage2Dインスタンスを作成します.
     * @param _fmt 画像フォーマット.
     * @param _img 元画像.
     * @param _bpp 1ピクセルあたりのバイト数.
     * @param _pixels 元画像のピクセルデータ.
     * @return マネージャに登録されたID.
     */
    private native int makeI(int _fmt, Image _img, int _bpp, int[] _pixels);
    private native int makeI2(int _fmt, int _width, int _height, byte[] _image);
    private native int makeI3(int _fmt, int _width, int _height, byte[] _image, byte[] _palette, int _palette_len);
    private native int makeI4(int _fmt, int _width, int _height);
    /** IDが指し示すImage2Dを破棄します. */
    native void closeI();
    native void NTVregisterCleanup();

    Image2D() {
    };
    /**
     * Bytes per palette entry for a format, used only by the palette constructor; 0 for an unknown
     * format, which checkFormat rejects first.
     */
    private int getCPP(int _format) {
        switch (_format) {
        case ALPHA:
            return 1;
        case LUMINANCE:
            return 1;
        case LUMINANCE_ALPHA:
            return 2;
        case RGB:
            return 3;
        case RGBA:
            return 4;
        default:
            return 0;
        }
    };
    /**
     * Bytes per pixel for a format, from 1 for ALPHA or LUMINANCE to 4 for RGBA; 0 for an unknown
     * format.
     */
    private int getPPP(int _format) {
        switch (_format) {
        case ALPHA:
            return 1;
        case LUMINANCE:
            return 1;
        case LUMINANCE_ALPHA:
            return 2;
        case RGB:
            return 3;
        case RGBA:
            return 4;
        default:
            return 0;
        }
    };
    /**
     * Accepts exactly the five format constants 96 to 100 and reports any other value as an
     * argument error.
     */
    private void checkFormat(int _format) {
        switch (_format) {
            case ALPHA:
            case LUMINANCE:
            case LUMINANCE_ALPHA:
            case RGB:
            case RGBA:
                break;
            default:
                Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal index value");
                break;
        }
    };
    /** 既存ネイティブForObject3Dをラップするためのコンストラクタ。通常レンダリング等Java以外のところで生成されたネイティブオブジェクトIDをJavaクラスを介して操作する場合に使用.
     * @param _i ネイティブ側で生成されマネージャに登録されたオブジェクトID.
     */
     Image2D(int _i) {
        super(_i);
    }

    public Image2D(int _format, Object _img) {
        System.out.println("Image2D(int format, Object image)");
        System.out.println("format: "+_format+", image: "+_img);

        Util3D.inv("Image2D.<init>()");
        Util3D.inv(1,_format);
        Util3D.inv(2,_img);

        if (null==_img) Util3D.throwEx(Util3D.TTYPE_Null, null);
        System.out.println("checkFormat");
        checkFormat(_format);
        System.out.println("checkImageObject");
        UtilProf.checkImageObject(_img);
        System.out.println("getPPP");
        // Bytes per pixel for the target format, passed to native together with the full pixel
        // data.
        int _bpp=getPPP(_format);
        Image _img2 = (Image) _img;
        int _width = _img2.getWidth();
        int _height = _img2.getHeight();
        // getRGB fills one int per pixel, row by row with a scan length equal to the width, so a
        // 16 by 8 image yields 128 entries at offsets 0 to 127.
        int pixels[] = new int[_width * _height];
        _img2.getRGB(pixels, 0, _width, 0, 0, _width, _height);
        System.out.println("makeI");
        int i = makeI(_format, _img2, _bpp, pixels);
        System.out.println("addObj");
        Util3D.addObj(Util3D.CTYPE_Image2D, i, this);
    }

    public Image2D(int _format, int _width, int _height, byte[] _image) {
        Util3D.inv("Image2D.<init>()");
        Util3D.inv(1,_format);
        Util3D.inv(2,_width);
        Util3D.inv(3,_height);
        Util3D.inv(4,_image);

        if (null==_image) Util3D.throwEx(Util3D.TTYPE_Null, null);
        if (_width<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "width <= 0");
        if (_height<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "height <= 0");
        checkFormat(_format);

        // Raw data needs width times height times bytes per pixel: a 4 by 2 RGBA image needs at
        // least 32 bytes, and a longer array passes.
        if (_image.length<_width*_height*getPPP(_format)) Util3D.throwEx(Util3D.TTYPE_Argument, null);
      int i = makeI2(_format, _width, _height, _image);
      Util3D.addObj(Util3D.CTYPE_Image2D, i, this);
    }

    public Image2D(int _format, int _width, int _height, byte[] _image, byte[] _palette) {
      Util3D.inv("Image2D.<init>()");
        Util3D.inv(1,_format);
        Util3D.inv(2,_width);
        Util3D.inv(3,_height);
        Util3D.inv(4,_image);
        Util3D.inv(5,_palette);

        if ((null==_image) || (null==_palette)) Util3D.throwEx(Util3D.TTYPE_Null, null);
        if (_width<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "width <= 0");
        if (_height<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "height <= 0");
        checkFormat(_format);

        // Image bytes are palette indices, one per pixel, so only width times height bytes are
        // required whatever the format.
        if (_image.length<_width*_height) Util3D.throwEx(Util3D.TTYPE_Argument, "image.length < width*height");
        // A palette is rejected only when it is both shorter than 256 entries and not a whole
        // number of entries: for RGB, C is 3, so 9 bytes pass, 10 bytes fail, and 800 bytes pass.
        if (_palette.length<256*getCPP(_format) && (_palette.length % getCPP(_format))!=0)

            Util3D.throwEx(Util3D.TTYPE_Argument, "palette.length < 256*C && (palette.length % C)!=0");
        int _palette_len=_palette.length;
      int i = makeI3(_format, _width, _height, _image, _palette, _palette_len);
      Util3D.addObj(Util3D.CTYPE_Image2D, i, this);
    }

    public Image2D(int _format, int _width, int _height) {
        Util3D.inv("Image2D.<init>()");
        Util3D.inv(1,_format);
        Util3D.inv(2,_width);
        Util3D.inv(3,_height);

        if (_width<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "width <= 0");
        if (_height<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "height <= 0");
        checkFormat(_format);

        // Only size and format are given; no pixel data is supplied to the native image.
        int i = makeI4(_format, _width, _height);
        Util3D.addObj(Util3D.CTYPE_Image2D, i, this);
    }

    private native int NTVset(int _x, int _y, int _width, int _height, byte[] _image);
    public void set(int _x, int _y, int _width, int _height, byte[] _image) {
      Util3D.inv("Image2D.set()");
        Util3D.inv(1,_x);
        Util3D.inv(2,_y);
        Util3D.inv(3,_width);
        Util3D.inv(4,_height);
        Util3D.inv(5,_image);

        if (null==_image) Util3D.throwEx(Util3D.TTYPE_Null, null);
        // Writes are refused when the native image reports itself immutable.
        if (!isMutable()) Util3D.throwEx(Util3D.TTYPE_State, "Image2D is immutable");
        if (_x<0) Util3D.throwEx(Util3D.TTYPE_Argument, "x < 0");
        if (_y<0) Util3D.throwEx(Util3D.TTYPE_Argument, "y < 0");
        if (_width<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "width <= 0");
        if (_height<=0) Util3D.throwEx(Util3D.TTYPE_Argument, "height <= 0");
        // The rectangle must lie inside the image: on a 4-pixel-wide image, x = 2 with width 3
        // reaches 5 and is rejected, while width 2 reaches exactly 4 and passes.
        if (_x+_width>getWidth()) Util3D.throwEx(Util3D.TTYPE_Argument, "(x + width) > getWidth");
        if (_y + _height > getHeight()) Util3D.throwEx(Util3D.TTYPE_Argument, "(y + height) > getHeight");
        // The required length uses the format stored in native, not one passed by the caller.
        if (_image.length < _width * _height * getPPP(getFormat())) Util3D.throwEx(Util3D.TTYPE_Argument, "image.length < width * height * bpp");

        int i = NTVset(_x, _y, _width, _height, _image);
        // A nonzero native status is reported as an out-of-memory error.
        if (i!=0) Util3D.throwEx(Util3D.TTYPE_OutOfMemory, "in Image2D.set()");
    }

    private native boolean NTVisMutable();
    public boolean isMutable() {
        Util3D.inv("Image2D.isMutable()");
        return NTVisMutable();
    }

    private native int NTVgetFormat();
    public int getFormat() {
        Util3D.inv("Image2D.getFormat()");
        return NTVgetFormat();
    }

    private native int NTVgetWidth();
    public int getWidth() {
        Util3D.inv("Image2D.getWidth()");
        return NTVgetWidth();
    }

    private native int NTVgetHeight();
    public int getHeight() {
        Util3D.inv("Image2D.getHeight()");
        return NTVgetHeight();
    }
};
