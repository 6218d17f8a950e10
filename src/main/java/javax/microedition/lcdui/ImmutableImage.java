package javax.microedition.lcdui;

import com.sun.midp.io.ResourceInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImmutableImage class encapsulates creation of
 * an immutable version of the <code>Image</code>.
 *
 */
class ImmutableImage extends Image {

    /**
     * Bit flag to indicate that the x and y axes have switched
     */
    private static final int INVERTED_AXES = 4;

    /* No default constructor */
    private ImmutableImage() { }

    /**
     * Create an immutable copy of this image. If the source image
     * is already immutable, the copy still occurs.
     * @param img image to be copied
     * @exception NullPointerException if image is null
     */
    ImmutableImage(Image img) {
        // A null img throws NullPointerException at this first field access, before the native
        // copy runs.
        width = img.width;
        height = img.height;
        mutable = false;

        createImmutableCopy(width, height, img);
    }
    
    native private void createImmutableCopy(int width, int height, Image img);
    
    /**
     * Create a new, immutable image whose width and height are
     * specified and which contains a copy of the specified region
     * of the specified <code>Image</code>, transformed as requested.
     * If the transform swaps the axes, width and height of the
     * new image are swapped as well.
     * <p>
     * @param image source image
     * @param x x offset in the source image of the region to be copied
     * @param y y offset in the source image of the region to be copied
     * @param width width of the region to be copied
     * @param height height of the region to be copied
     * @param transform the desired transformation. This may be any
     * of the valid transformation values (TRANS_NONE, 
     * TRANS_MIRROR_ROT180, TRANS_MIRROR, TRANS_ROT180, 
     * TRANS_MIRROR_ROT90, TRANS_ROT90, TRANS_ROT270)
     * @exception NullPointerException if <code>image</code> is null     
     */
    ImmutableImage(Image image, 
                                  int x, int y, int width, int height,
                                  int transform) {

        // The INVERTED_AXES bit of the transform swaps the axes, so a 30x10 region copied with
        // that bit set gives a 10x30 image.
        if ((transform & INVERTED_AXES) != 0) {
            this.width  = height;
            this.height = width;
        } else {
            this.width  = width;
            this.height = height;
        }

        // The native call gets the region size in source coordinates, not the swapped size stored
        // above.
        createImmutableImageRegion(image, x, y, width, height, transform);
        
        mutable = false;
    }

    native private void createImmutableImageRegion(Image image, 
                                                   int x, int y, int width,
                                                   int height, int transform);
    
    /**
     * Create an immutable <code>Image</code> from decoded image data
     * obtained from a byte array.
     * @param imageData byte array containing image data
     * @param imageOffset offset of start of image in byte array
     * @param imageLength length of image data in byte array
     * @exception NullPointerException if <code>imageData</code>
     * is <code>null</code>
     * @exception ArrayIndexOutOfBoundsException if <code>imageOffset</code>
     * or <code>imageLength</code> specify an area outside
     * the bounds of the array
     */
    ImmutableImage(final byte[] imageData, 
                   final int imageOffset, final int imageLength) {
    
        // Offset 8 with length 3 in a 10-byte array throws, since 8 + 3 > 10; an empty array is
        // always rejected because no offset can be below its length.
        if (imageOffset < 0 || imageOffset >= imageData.length ||
            imageLength < 0 || imageOffset + imageLength > imageData.length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        decodeImage(imageData, imageOffset, imageLength);
        mutable = false;
    }

    native private void decodeImage(byte[] imageData,
                                    int imageOffset, int imageLength);
    
    /**
     * Create an immutable copy of an image of
     * a given size from the specified RGB data.
     * @param rgb array of ARGB values in the format
     *             0xAARRGGBB
     * @param width  image width
     * @param height image height
     * @param processAlpha if <code>true</code>, alpha values in
     * <code>rgb</code> are processed for ARGB or ignored
     * if <code>false</code>
     */
    ImmutableImage(int[] rgb, int width, int height, boolean processAlpha) {
        decodeRGBImage(rgb, width, height, processAlpha);
        mutable = false;
    }

    native private void decodeRGBImage(int[] rgb, 
                                       int width, int height, 
                                       boolean processAlpha);
    
    /**
     * Create an immutable image from a resource in the application jar.
     * @param imageFile resource name of the source image
     * @exception IOException if the resource cannot be closed
     */
    ImmutableImage(String imageFile) throws IOException {

        // The resource is looked up relative to this class; the host's stream is wrapped as the
        // ResourceInputStream the decoder reads, and a missing resource is an IOException.
        InputStream in = getClass().getResourceAsStream(imageFile);
        if (in == null) {
            throw new IOException(imageFile);
        }
        ResourceInputStream is = new ResourceInputStream(in);

        try {
            decodeImageFromJar(is);
        } finally {
            is.close();
        }
        mutable = false;
    }

    native private void decodeImageFromJar(ResourceInputStream stream);
    
    /**
     * Create an immutable image from the data read from a stream.
     * @param stream <code>InputStream</code> providing the image data
     * @exception IOException if the stream is null or cannot be read
     */
    ImmutableImage(InputStream stream) throws IOException {
        getImageFromStream(stream);
        mutable = false;
    }

    private void getImageFromStream(InputStream stream) throws IOException {
        // Each time the buffer fills it grows by this many bytes.
        int blocksize = 4096;

        if (stream == null) {
            throw new IOException();
        }

        try {
            int count = stream.available();
            // The extra byte keeps the first read from asking for 0 bytes when available()
            // reports 0, which would return 0 rather than -1 and never end.
            byte[] imageBuf = new byte[count + 1];
            int offset = 0;

            while ((count = stream.read(imageBuf, offset,
                                        imageBuf.length - offset)) != -1) {

                offset += count;
                // A full buffer is grown before the next read so the requested length stays
                // above zero; with 100 bytes available the buffer starts at 101 and grows to 4197.
                if (offset == imageBuf.length) {
                    byte[] tmpBuf = new byte[imageBuf.length + blocksize];
                    System.arraycopy(imageBuf, 0, tmpBuf, 0, offset);
                    imageBuf = tmpBuf;
                }
            }

            // Only the bytes read are decoded; the spare tail of the buffer is ignored.
            decodeImage(imageBuf, 0, offset);
        } finally {
            stream.close();
        }
    }
}
