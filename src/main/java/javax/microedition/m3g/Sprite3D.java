package javax.microedition.m3g;

/**
 * <p>A Sprite3D is a textured rectangle defined in 3D space. If the
 * <code>scaled</code> attribute of this object is <code>true</code>, the sprite
 * will behave as a real 3D quad: it can be subjected to perspective
 * projection, the image can be stretched, etc. If the sprite's scale flag is
 * <code>false</code>, the size of the sprite will be independent of its depth
 * with regard to the Camera. The dimensions of the sprite are determined by
 * the image and the crop rectangle.</p>
 */
public class Sprite3D extends Node 
{
    /**
     * Appearance may be null; only the image is required by the constructor.
     */
    private native int makeI (boolean scaled, Image2D image, Appearance appearance);
    native void closeI();
    native void NTVregisterCleanup();

    
    // package inst
    Sprite3D (int p)
    {
        super (p);
    }
    
    Sprite3D ()
    {
    }
    
    /**
     * Constructs a <code>Sprite3D</code> object with <code>image</code> as its
     * image and <code>appearance</code> as its appearance.
     * <p>If <code>image</code> is <code>null</code>, a
     * <code>NullPointerException</code> is thrown.</p>
     * @param scaled <code>false</code> -> sprite is always facing the camera.
     * <code>true</code> -> sprite is oriented in 3D space
     * @param image the object container of pixel data
     * @param appearance the Appearance object 
     * @see Node 
     */
    public Sprite3D (boolean scaled, Image2D image, Appearance appearance)
    {
        Util3D.inv  ("Sprite3D.<init>()");
        Util3D.inv  (1, scaled);
        Util3D.inv  (2, image);
        Util3D.inv  (3, appearance);
        
        // Only the image is required; appearance is handed to makeI even when null.
        if (null==image)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        int m=makeI(scaled, image, appearance);
        // Registration with Util3D happens only after makeI has returned a handle.
        Util3D.addObj (Util3D.CTYPE_Sprite3D, m, this);
    }

    private native boolean NTVisScaled ();
    
    /**  Returns a value that indicates whether the <code>Sprite3D</code> has
     * been created in scaled or non-scaled mode.
     * @return <code>true</code> if scaled, <code>false</code> if non-scaled.
     */
    public boolean isScaled ()
    {
        Util3D.inv  ("Sprite3D.isScaled()");
        return NTVisScaled();
    }

    private native void NTVsetAppearance (Appearance appearance);
    
    /**
     * Sets the appearance for a <code>Sprite3D</code>.
     * @param appearance  appearance.
     */
    public void setAppearance (Appearance appearance)
    {
        Util3D.inv  ("Sprite3D.setAppearance()");
        Util3D.inv  (1, appearance);
        
        // Null is passed through, so an appearance can be cleared this way.
        NTVsetAppearance(appearance);
        // shallowTouch runs only after the native call returns, with the same argument, null
        // included.
        shallowTouch(appearance);
    }
    
    private native int NTVgetAppearance();

    /**
     * Returns the current <code>Appearance</code> object.
     * @return <code>Appearance</code>.
     */
    public Appearance getAppearance ()
    {
        Util3D.inv  ("Sprite3D.getAppearance()");
        // A handle of 0 from the native call maps to null.
        int p=NTVgetAppearance();
        if (0==p) return null;
        return (Appearance)Util3D.getObj(p);
    }

    private native void NTVsetImage (Image2D img);

    /** Sets the image for the <code>Sprite3D</code> to
     * <code>image</code>, which must not be null.
     * @param image image.
     */
    public void setImage (Image2D image)
    {
        Util3D.inv  ("Sprite3D.setImage()");
        Util3D.inv  (1, image);
        if (null==image)
            Util3D.throwEx (Util3D.TTYPE_Null, null);

        // The image reaches the native side first; shallowTouch follows only when that call
        // returns.
        NTVsetImage(image);
        shallowTouch(image);
    }

    private native int NTVgetImage ();

    /**
     * Returns a reference to the current image.
     * @return <code>image</code>
     */
    public Image2D getImage ()
    {
        Util3D.inv  ("Sprite3D.getImage()");
        // A handle of 0 from the native call maps to null.
        int p=NTVgetImage();
        if (0==p) return null;
        return (Image2D)Util3D.getObj(p);
    }
    
    private native void NTVsetCrop (int cropX, int cropY, int width, int height);

    /**
     * Sets the crop rectangle of the <code>Sprite3D</code>. The
     * crop window is specified in pixels in the original image. The position
     * of the window is determined by its upper left corner
     * (<code>cropX, cropY</code>), and the size by its <code>width</code>
     * and <code>height</code>. Both <code>width</code> and <code>height</code>
     * can be positive or negative; their absolute values must not exceed the
     * maximum viewport dimension.
     * @param cropX crop X
     * @param cropY crop Y
     * @param width width
     * @param height height
     */
    public void setCrop (int cropX, int cropY, int width, int height)
    {
        Util3D.inv  ("Sprite3D.setCrop()");
        Util3D.inv  (1, cropX);
        Util3D.inv  (2, cropY);
        Util3D.inv  (3, width);
        Util3D.inv  (4, height);

        // Width and height may be negative and only their magnitude is bounded: with a maximum of
        // 256, -256 passes and 257 fails.
        if (Math.abs(width) > Graphics3D.AUXmaxViewportDimension()
                || Math.abs(height) > Graphics3D.AUXmaxViewportDimension())
            Util3D.throwEx (Util3D.TTYPE_Argument, null);
        
        // cropX and cropY get no range check here and go to the native call as given.
        NTVsetCrop(cropX, cropY, width, height);
    }

    private native int NTVgetCropX();

    /**
     * Returns the X coordinate of top-left corner of the crop rectangle.
     * @return crop X position
     */
    public int getCropX ()
    {
        Util3D.inv  ("Sprite3D.getCropX()");
        return NTVgetCropX();
    }
    
    private native int NTVgetCropY();

    /**
     * Returns the Y coordinate of top-left corner of the crop rectangle.
     * @return crop Y position
     */
    public int getCropY ()
    {
        Util3D.inv  ("Sprite3D.getCropY()");
        return NTVgetCropY();
    }
    
    private native int NTVgetCropWidth();

    /**
     * Returns the width of the crop rectangle.
     * @return crop width
     */
    public int getCropWidth ()
    {
        Util3D.inv  ("Sprite3D.getCropWidth()");
        return NTVgetCropWidth();
    }
    
    private native int NTVgetCropHeight();

    /**
     * Returns the height of the crop rectangle.
     * @return crop height
     */
    public int getCropHeight ()
    {
        Util3D.inv  ("Sprite3D.getCropHeight()");
        return NTVgetCropHeight();
    }
}
