package javax.microedition.lcdui;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>The <code>Image</code> class is used to hold graphical image data.
 *
 * <p>An <code>Image</code> object is either <em>mutable</em> or
 * <em>immutable</em> depending on how it was created.  This mutability attribute can be retrieved
 * by the <code>isMutable</code> method.  All Image objects are initialized
 * with a width and a height, which can be retrieved using the
 * <code>getHeight</code> and <code>getWidth</code> methods, respectively.
 *
 * <p>Pixel data is exchanged as ARGB values: the least significant
 * eight bits hold the blue component, then green, then red, and
 * the most significant eight bits store the alpha channel.
 */
public class Image {
    static {
        // Native class setup runs once, when the class loads and before any image exists.
        initializeClass0();
    }
    int imgHndl;
    int width;
    int height;
    boolean mutable;
    private int transparency;
    int opaCanvasPtr;

    /**
     * Legal transforms occupy only the low three bits (0 to 7). Any higher bit, for example 8, is
     * rejected.
     */
    private static final int INVALID_TRANSFORM_BITS = ~0x7;

    Image() {
    }

    /**
     * Creates a mutable image of the specified size.
     *
     * @param width the width of the new image in pixels
     * @param height the height of the new image in pixels
     *
     * @throws IllegalArgumentException if <code>width</code> or
     * <code>height</code> is zero or less
     *
     */
    public static Image createImage(int width, int height) {
	if (width <= 0 || height <= 0) {
	    throw new IllegalArgumentException();
	}
	// Every factory here retries exactly once after System.gc(). A second OutOfMemoryError
	// propagates to the caller.
	try {
            return new MutableImage(width, height);
	} catch (OutOfMemoryError e) {
	    System.gc();
            return new MutableImage(width, height);
	}
    }

    /**
     * Creates an immutable image from the specified image.  If the
     * source image is immutable, then this method simply returns
     * that image.  Otherwise, a new immutable copy of the source
     * image is created.
     *
     * @param source the source image to be copied
     *
     */
    public static Image createImage(Image source) {
        // An immutable source cannot change, so it is returned as is; only a mutable source is
        // copied. A null source throws NullPointerException here.
        if (source.isMutable()) {
            try {
                return new ImmutableImage(source);
            } catch (OutOfMemoryError e) {
                System.gc();
                return new ImmutableImage(source);
            }
        } else {
            return source;
        }
    }

    /**
     * Creates an immutable image from decoding the data in
     * the named resource.
     *
     * @param name the resource name
     *
     * @throws IOException if the data cannot be decoded as an image
     *
     */
    public static Image createImage(String name) throws IOException {
	// A decoding IllegalArgumentException is reported as IOException, the declared failure for
	// undecodable data.
	try {
	    try {
                return new ImmutableImage(name);
	    } catch (OutOfMemoryError e) {
		System.gc();
                return new ImmutableImage(name);
	    }
	} catch (IllegalArgumentException iae) {
	    throw new IOException();
	}
    }

    /**
     * Creates an immutable image which is decoded from the data
     * stored in the specified byte array at the specified offset
     * and length.
     *
     * @param imageData an array of image data in a supported image
     * format
     * @param imageOffset the offset of the start of the data in the
     * array
     * @param imageLength the length of the data in the array
     *
     * @throws ArrayIndexOutOfBoundsException if
     * <code>imageOffset</code> and
     * <code>imageLength</code>
     * do not specify a valid range within the
     * <code>imageData</code> array
     */
    public static Image createImage(byte[] imageData, int imageOffset,
                                    int imageLength) {
        // The offset must index an existing byte, and the range must end within the array. For
        // example, with 10 bytes, offset 4 and length 6 pass while length 7 throws.
        if (imageOffset < 0 || imageOffset >= imageData.length ||
            imageLength < 0 ||
            imageOffset + imageLength > imageData.length) {
            throw new ArrayIndexOutOfBoundsException();
	}
	try {
            return new ImmutableImage(imageData, imageOffset, imageLength);
	} catch (OutOfMemoryError e) {
	    System.gc();
            return new ImmutableImage(imageData, imageOffset, imageLength);
	}
    }

    /**
     * Creates a new, immutable image from the specified region of
     * the source image, with the specified transformation.
     * If the region covers the whole of an immutable source image and
     * no transformation is requested, the source image is returned.
     *
     * @param image the source image to be copied
     * @param x the horizontal location of the region to be used
     * within the source image
     * @param y the vertical location of the region to be used
     * within the source image
     * @param width the width of the region
     * @param height the height of the region
     * @param transform the desired transformation
     *
     * @throws IllegalArgumentException if <code>transform</code> is
     * not a legal value,
     * or if the source rectangle
     * specified by <code>x</code>,
     * <code>y</code>,
     * <code>width</code>, and
     * <code>height</code> does not exist
     * within the source image
     */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        // check the transform parameter for illegal transforms
	if ((transform & INVALID_TRANSFORM_BITS) != 0) {
	    throw new IllegalArgumentException();
	}

	// check for illegal source rectangles
	if (x < 0 || y < 0 || (x + width) > image.width ||
	    (y + height) > image.height || width <= 0 ||
	    height <= 0) {
	    throw new IllegalArgumentException();
	}


	// now make a new image; TRANS_NONE means no transformation. A mutable source
	// is always copied.
	if (x == 0 && y == 0 && width == image.width &&
	    height == image.height && transform == Graphics.TRANS_NONE && !image.mutable) {
	    return image;
	} else {
	    try {
                return new ImmutableImage(image, x, y, width, height, transform);
	    } catch (OutOfMemoryError e) {
		System.gc();
                return new ImmutableImage(image, x, y, width, height, transform);
	    }
	}
    }

    /**
     * Gets a graphics object which can be used to paint into this
     * image.  Only mutable images can be rendered into.
     *
     * @throws IllegalStateException if this is an immutable image
     *
     */
    public Graphics getGraphics() {
        // Only mutable images hand out a Graphics.
        if (mutable) {
            return Graphics.getGraphics(this);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Gets the width of the image, in pixels.
     *
     * @return the width of the image
     *
     */
    public int getWidth() {
	return width;
    }

    /**
     * Gets the height of the image, in pixels.
     *
     * @return the height of the image
     *
     */
    public int getHeight() {
	return height;
    }

    /**
     * Gets whether this image is mutable or immutable.  Immutable
     * images may not be rendered into.
     *
     * @return <code>true</code> if the image is mutable;
     * <code>false</code> otherwise
     *
     */
    public boolean isMutable() {
	return mutable;
    }

    /**
     * Creates an immutable image from decoding the data in the
     * <code>InputStream</code>.
     *
     * @param stream the <code>InputStream</code> to read bytes from
     *
     * @throws IOException if the data read cannot be decoded as an image
     */
    public static Image createImage(InputStream stream) throws IOException {
	try {
	    try {
                return new ImmutableImage(stream);
	    } catch (OutOfMemoryError e) {
		System.gc();
                return new ImmutableImage(stream);
	    }
	} catch (IllegalArgumentException iae) {
	    throw new IOException();
	}
    }

    /**
     * Creates an immutable image from the specified ARGB data
     * (including alpha).
     *
     * @param rgb an array of ARGB values in the
     * format described above
     * @param width the width of the image to be produced, in pixels
     * @param height the height of the image to be produced, in pixels
     * @param processAlpha <code>true</code> if the alpha channel of
     * the <code>rgb</code> data is to be used, <code>false</code> if
     * the alpha data in <code>rgb</code> is to be ignored
     *
     * @throws IllegalArgumentException if <code>width</code> and
     * <code>height</code> are not both greater than zero
     * @throws ArrayIndexOutOfBoundsException if <code>width</code> times
     * <code>height</code> is greater than the length of <code>rgb</code>
     *
     */
    public static Image createRGBImage(int[] rgb, int width, int height,
				boolean processAlpha) {
	if (width <= 0 || height <= 0) {
	    throw new IllegalArgumentException();
	} else if (width * height > rgb.length) {
	    throw new ArrayIndexOutOfBoundsException();
	}
	try {
            return new ImmutableImage(rgb, width, height, processAlpha);
	} catch (OutOfMemoryError e) {
	    System.gc();
            return new ImmutableImage(rgb, width, height, processAlpha);
	}
    }

    /**
     * Fills in the buffer with ARGB values from the specified region
     * of this image.
     *
     * @param rgbData an array receiving the ARGB values
     * @param offset the index into the array of the first pixel to
     * be written
     * @param scanlength the relative array offset between
     * consecutive rows in the array
     * @param x the x coordinate of the upper left corner of the
     * region to be read
     * @param y the y coordinate of the upper left corner of the region
     * to be read
     * @param width the width of the region to be read
     * @param height the height of the region to be read
     */
    public native void getRGB(int[] rgbData, int offset, int scanlength,
               int x, int y,
               int width, int height);

    // the toolkit's internal native ID for the image
    native int getNativeID();

    // native canvas backing the image
    int getNativeCanvas() {
	return opaCanvasPtr;
    }

    private static native void initializeClass0();
}
