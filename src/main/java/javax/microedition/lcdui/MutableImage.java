package javax.microedition.lcdui;

/**
 * MutableImage class encapsulates creation of
 * a mutable version of the <code>Image</code>.
 *
 */
class MutableImage extends Image {

    MutableImage(int width, int height) {
        this.width  = width;
        this.height = height;
        
        // Width and height are stored as given; no range check is made here.
        mutable = true;

        createMutableImage(width, height);
    }

    native private void createMutableImage(int width, int height);
}
