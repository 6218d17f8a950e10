package javax.microedition.m3g;

/**
 * <p>Class that defines 2D texture maps and their transformations for
 * three-dimensional rendering. A Texture2D object resides inside an
 * Appearance, and it is defined using a two-dimensional Image2D. Texture2D
 * contains also the texture's linear transform and filtering mode, and its
 * wrapping and blending functions.</p>
 */
public class Texture2D extends Transformable 
{
    /** Nearest filtering mode for texel arrays. Pick the texel nearest to the
     * texture coordinates.
     */
    public static final int FILTER_NEAREST     = 210;

    /** Linear filtering mode for texel arrays. */
    public static final int FILTER_LINEAR      = 209;

    /** Level filtering mode using only the base level texture, the image
     * passed to the constructor or the <code>setImage</code> method.
     */
    public static final int FILTER_BASE_LEVEL  = 208;

    /** Wrap mode defining what to do when the texture coordinates
     * are outside the [0, 1] range: repeat texture in that direction.
     */
    public static final int WRAP_REPEAT     = 241;

    /** Wrap mode that clamps the texture coordinate to the edge in this
     * dimension.
     */
    public static final int WRAP_CLAMP         = 240;

    /** Use additive blending. */
    public static final int FUNC_ADD = 224;

    /** Use blending with the blend color. Function: Cv = Csub*(1 - Ct) + Cc*Ct,
     * Av = Asub*At.
     *  Where:
     * <p><code>Cv</code> is the value applied to surface,
     * <code>Ct</code> is the color of the texture,
     * <code>Csub</code> is the substrate color with which texture is blended
     * <code>Av</code> is the alpha component of the resulting color;
     * <code>Asub</code> is the alpha component of the substrate color,
     * <code>At</code> is the alpha component of the texture,
     * <code>Cc</code> is the blend color.</p>
     */
    public static final int FUNC_BLEND = 225;

    /** Use decal blending. function: Cv = Csub*(1 - At) + Ct*At, Av = Asub.
     */
    public static final int FUNC_DECAL = 226;

    /** Use modulation. This is a source color modulated by texel. Cv =
     * Csub*Ct, Av = Asub*At.
     */
    public static final int FUNC_MODULATE = 227;

    /** Use texture colors, replace color. Cv = Ct, Av = At.
     */
    public static final int FUNC_REPLACE = 228;

    /**
     * The constant values below reach the native setters unchanged, so the native side receives
     * exactly these numbers.
     */
    private native int makeI(Image2D image);
    native void closeI();
    native void NTVregisterCleanup();

    
    // package inst
    Texture2D (int p)
    {
        super (p);
    }
    
    Texture2D ()
    {
    }
    
    /** Rejects sizes that are not a power of two from 1 to 4096. */
    private void checkSize (int s)
    {
        // The power-of-two rule alone allows 4096; checkImg first rejects anything above the
        // device limit.
        switch (s) {
        case 1:
        case 2:
        case 4:
        case 8:
        case 16:
        case 32:
        case 64:
        case 128:
        case 256:
        case 512:
        case 1024:
        case 2048:
        case 4096:
            break;
            
        default:
            Util3D.throwEx (Util3D.TTYPE_Argument, "Illegal size");
            break;
        }
    }

    /**
     * Checks the device maximum first, then the power-of-two rule for width and height: 256x64
     * passes, 256x100 fails.
     */
    private void checkImg (Image2D image)
    {
        int w=image.getWidth();
        int h=image.getHeight();
        // With a maximum of 1024, a 2048x2048 image fails here even though 2048 is a power of two.
        int m=Graphics3D.AUXmaxTextureDimension();
        
        if (w > m || h > m)
            Util3D.throwEx (Util3D.TTYPE_Argument, "too big size");
        
        checkSize (w);
        checkSize (h);
    }
    
    /**
     * <p>Constructs a texture object with the given image. The image must
     * not be null, its dimensions must be powers of two and must not exceed
     * the implementation-specific maximum texture dimension.</p>
     * @param image the Image2D object.
     */
    public Texture2D (Image2D image)
    {
        Util3D.inv  ("Texture2D.<init>()");
        Util3D.inv  (1, image);

        // The null check must come before checkImg, which calls image.getWidth().
        if (null==image)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // The image is validated before makeI, so no native object is created for an unusable
        // image.
        checkImg(image);
        
        int m=makeI(image);
        Util3D.addObj (Util3D.CTYPE_Texture2D, m, this);
        // shallowTouch comes after Util3D.addObj, once the native object exists.
        shallowTouch(image);
    }

    private native void NTVsetImage (Image2D image);
    
    /**
     * Sets the image for the Texture2D. The image must not be null, its
     * dimensions must be powers of two and must not exceed the
     * implementation-specific maximum texture dimension.
     * @param image the Image2D object.
     */
    public void setImage (Image2D image)
    {
        Util3D.inv  ("Texture2D.setImage()");
        Util3D.inv  (1, image);
        if (null==image)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // A rejected image is never passed to NTVsetImage, so the current image stays as it was.
        checkImg(image);
        
        NTVsetImage(image);
        shallowTouch(image);
    }
    
    private native int NTVgetImage ();

    /**
     * Returns the Image2D object used by this Texture2D.
     * @return the Image2D object.
     */
    public Image2D getImage ()
    {
        Util3D.inv  ("Texture2D.getImage()");
        int p=NTVgetImage();
        if (0==p) return null;
        return (Image2D)Util3D.getObj(p);
    }

    private native void NTVsetFiltering (int levelFilter, int imageFilter);
    
    /**
     * Sets the filtering functions used to determine the active texel
     * values for the texture image. See detailed description of these
     * functions in the corresponding constant variables where these mode
     * functions are defined.
     * @param levelFilter one of FILTER_ values.
     * @param imageFilter FILTER_LINEAR or FILTER_NEAREST.
     */
    public void setFiltering (int levelFilter, int imageFilter)
    {
        Util3D.inv  ("Texture2D.setFiltering()");
        Util3D.inv  (1, levelFilter);
        Util3D.inv  (2, imageFilter);

        // FILTER_BASE_LEVEL is accepted for the level filter only; the image filter takes just
        // LINEAR or NEAREST.
        switch (levelFilter) {
        
        case FILTER_BASE_LEVEL:
        case FILTER_LINEAR:
        case FILTER_NEAREST:
            break;
            
         default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }

        switch (imageFilter) {
        case FILTER_LINEAR:
        case FILTER_NEAREST:
            break;
     
        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }

        // Both arguments are checked before the one native call that sets them together.
        NTVsetFiltering(levelFilter, imageFilter);
    }

    private native void NTVsetWrapping (int wrapS, int wrapT);
    
    /**
     * Sets the wrapping functions used to determine how textures are
     * applied outside the [0, 1] texture coordinate range. See detailed
     * description of these functions in the corresponding constant
     * variables where these mode functions are defined.
     * @param wrapS one of WRAP_ values.
     * @param wrapT one of WRAP_ values.
     */
    public void setWrapping (int wrapS, int wrapT)
    {
        Util3D.inv  ("Texture2D.setWrapping()");
        Util3D.inv  (1, wrapS);
        Util3D.inv  (2, wrapT);

        // WRAP_CLAMP and WRAP_REPEAT are the only values accepted for either axis.
        switch (wrapS) {
        case WRAP_CLAMP:
        case WRAP_REPEAT:
            break;

        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }

        switch (wrapT) {
        case WRAP_CLAMP:
        case WRAP_REPEAT:
            break;

        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }

        // Both arguments are checked before the one native call that sets them together.
        NTVsetWrapping(wrapS, wrapT);
    }
    
    private native int NTVgetWrappingS();

    /**
     * @return WrappingS mode.
     */
    public int getWrappingS ()
    {
        Util3D.inv  ("Texture2D.getWrappingS()");
        return NTVgetWrappingS();
    }
    
    private native int NTVgetWrappingT();

    /**
     * @return WrappingT mode.
     */
    public int getWrappingT ()
    {
        Util3D.inv  ("Texture2D.getWrappingT()");
        return NTVgetWrappingT();
    }
    
    private native void NTVsetBlending (int func);
    
    /**
     * Sets the texture blending function. See detailed description
     * of these functions in the corresponding constant variables where these 
     * mode functions are defined.
     * @param func one of FUNC_ values.
     */
    public void setBlending (int func)
    {
        Util3D.inv  ("Texture2D.setBlending()");
        Util3D.inv  (1, func);

        // Only the five FUNC_ constants pass; their value range 224 to 228 does not overlap the
        // FILTER_ or WRAP_ values.
        switch (func) {
        case FUNC_ADD:
        case FUNC_BLEND:
        case FUNC_DECAL:
        case FUNC_MODULATE:
        case FUNC_REPLACE:
            break;

        default:
            Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
            break;
        }

        NTVsetBlending(func);
    }
    
    private native int NTVgetBlending();

    /**
     * Returns the blending mode of the texture.
     * @return Blending mode.
     */
    public int getBlending ()
    {
        Util3D.inv  ("Texture2D.getBlending()");
        return NTVgetBlending();
    }
    
    private native void NTVsetBlendColor (int RGB);
    
    /**
     * Sets the color used by FUNC_BLEND blending function.
     * @param RGB the blend color.
     */
    public void setBlendColor (int RGB)
    {
        Util3D.inv  ("Texture2D.setBlendColor(" +RGB);
        // Any int is accepted and goes to the native side unmasked.
        NTVsetBlendColor(RGB);
    }

    private native int NTVgetBlendColor();

    /**
     * @return the Blend color.
     */
    public int getBlendColor ()
    {
        Util3D.inv  ("Texture2D.getBlendColor()");
        return NTVgetBlendColor();
    }
}
