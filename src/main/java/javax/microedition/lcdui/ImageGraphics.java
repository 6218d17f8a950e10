package javax.microedition.lcdui;

/**
 * The <code>Graphics</code> implementation used for drawing into an
 * <code>Image</code>.  The methods overridden here synchronize on the
 * graphics object before delegating to <code>Graphics</code>.
 */
class ImageGraphics extends Graphics {
    
    /**
     * The drawing area is sized from the image's width and height at construction.
     */
    ImageGraphics(Image img) {
	super(img.getWidth(), img.getHeight(), img);
    }
      
    /**
     * Each override locks on this graphics object, so concurrent callers see translate and clip
     * changes whole.
     */
    public void translate(int x, int y) {
	synchronized (this) {
	    super.translate(x, y);
	}	    
    }

    public int getGrayScale() {
	synchronized (this) {	    
	    return super.getGrayScale();
	}
    }

    public int getClipX() {
	synchronized (this) {	    
	    return super.getClipX();
	}
    }

    public int getClipY() {
	synchronized (this) {	    
	    return super.getClipY();
	}
    }

    public void clipRect(int x, int y, int w, int h) {
	synchronized (this) {	    
	    super.clipRect(x, y, w, h);
	}
    }
}
