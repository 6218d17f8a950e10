/*
 * Wraps a Graphics object to provide DirectGraphics drawing. Image draws with flips and rotations
 * become a transform passed to Graphics.drawRegion, while colour, triangles, polygons and pixel
 * transfers run in native code. Pixel calls accept only the int 888/8888 and short 444/4444
 * formats and pass them to matching private natives, and both byte-array variants throw
 * IllegalArgumentException. Loading the class runs the native class setup first and then builds a
 * ShutdownHook, whose constructor registers the native cleanup.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class DirectGraphicsImpl implements DirectGraphics {

	/**
	 * The constructor rejects null here, so drawImage calls it without a further check.
	 */
	Graphics g;

	/** The transforms that turn an image clockwise by 0, 90, 180, 270 degrees, unmirrored and mirrored. */
	private static final int[] TURNED = {Graphics.TRANS_NONE, Graphics.TRANS_ROT90,
	    Graphics.TRANS_ROT180, Graphics.TRANS_ROT270};
	private static final int[] MIRRORED_TURNED = {Graphics.TRANS_MIRROR, Graphics.TRANS_MIRROR_ROT90,
	    Graphics.TRANS_MIRROR_ROT180, Graphics.TRANS_MIRROR_ROT270};
	static ShutdownHook shutdownHook;

	static {
		// The native class setup runs before the hook is built, so cleanup is registered only
		// after initialisation has succeeded.
		initializeClass0();
		shutdownHook = new ShutdownHook();
	} ;

	DirectGraphicsImpl(Graphics g){
		if (g == null){
			throw new NullPointerException();
		}
		this.g = g;
	}
	public final native void setARGBColor(int argbColor);
	public final void drawImage(Image img, int x, int y, int anchor,int manipulation) {
	// Maps manipulation to a Graphics transform. The flips apply first, then the
	// counter-clockwise rotation, which is a clockwise one of 360 minus the angle; a vertical
	// flip is a mirror turned 180 degrees. An angle other than 90, 180 or 270 turns nothing.
	int rotation = manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL);
	// Example: a manipulation of 90 with FLIP_HORIZONTAL gives clockwise 270, and with one flip
	// the mirrored table at index 3 gives TRANS_MIRROR_ROT270. A manipulation of 180 with both
	// flips gives 180 + 180 = 360, and 360 / 90 % 4 = 0 in the unmirrored table gives TRANS_NONE.
	int clockwise = (rotation == 90 || rotation == 180 || rotation == 270) ? 360 - rotation : 0;
	if ((manipulation & FLIP_VERTICAL) != 0)
	    clockwise += 180;
	// Two flips cancel each other's mirroring and leave only the added half turn, so the
	// unmirrored table is used when both flips or neither are set.
	int imgTransform = (((manipulation & FLIP_HORIZONTAL) != 0) == ((manipulation & FLIP_VERTICAL) != 0)
	    ? TURNED : MIRRORED_TURNED)[clockwise / 90 % 4];
		/* drawRegion will do bound checking */
		g.drawRegion(img,0,0,img.getWidth(),img.getHeight(),imgTransform,x,y,anchor);
	}
	public final native void drawTriangle(int x1,int y1,int x2,int y2,int x3,int y3,int argbColor);
	public final native void fillTriangle(int x1,int y1,int x2,int y2,int x3,int y3,int argbColor);
	public final native void drawPolygon(int[] xPoints,int xOffset,int[] yPoints,
	                              int yOffset,int nPoints,int argbColor);
	public final native void fillPolygon(int[] xPoints,int xOffset,int[] yPoints,
									int yOffset, int nPoints,int argbColor );
	//PIXEL FORMAT: 888 or 8888
	public final void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength,int x,int y,int width,int height,int manipulation ,int Format){
		// Only the two int formats reach the native copy; any other format, including a short
		// format, throws.
		if(Format == TYPE_INT_888_RGB || Format == TYPE_INT_8888_ARGB)
		 drawPixelsInt(pixels,transparency, offset,  scanlength, x, y,width, height , manipulation ,  Format);
		else
		 throw new IllegalArgumentException();
	}
	/**
	 * Byte pixel data is not handled: this overload throws whatever its arguments are.
	 */
	public final void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength,int x,int y,int width,int height,int manipulation ,int Format){
		throw new IllegalArgumentException();
	}
	public final void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,int x,int y,int width,int height,int manipulation ,int Format){
		if( Format == TYPE_USHORT_4444_ARGB || Format == TYPE_USHORT_444_RGB)
		 drawPixelsShort(pixels, transparency,offset, scanlength,x, y,width,height,manipulation ,Format);
		else
		 throw new IllegalArgumentException();
	}
	
	public final void getPixels(int[] pixels,int offset,int scanlength,int x,int y,int width,int height,int Format){
		if(Format == TYPE_INT_888_RGB || Format == TYPE_INT_8888_ARGB)
		 getPixelsInt(pixels,offset,scanlength,x,y,width,height,Format);
		else
		 throw new IllegalArgumentException();

	}
	public final void getPixels(byte[] pixels,byte[] transparencyMask,int offset, int scanlength,int x,int y,int width, int height,int Format){
		throw new IllegalArgumentException();
	}
	public final void getPixels(short[] pixels,int offset,int scanlength,int x,int y,int width,int height,int Format){
		if (Format == TYPE_USHORT_4444_ARGB || Format == TYPE_USHORT_444_RGB)
		 getPixelsShort(pixels,offset,scanlength,x,y,width,height,Format);
		else
		 throw new IllegalArgumentException();
	}

	/**
	 * Reports the 4444 short format, one of the two formats that the short overloads accept.
	 */
	public final int getNativePixelFormat(){
		return DirectGraphics.TYPE_USHORT_4444_ARGB;
	}
	public final native int getAlphaComponent();


	private static final native void initializeClass0();
	private final native void drawPixelsInt(int[] pixels, boolean transparency, int offset, int scanlength,int x,int y,int width,int height,int manipulation ,int Format);
	private final native void drawPixelsShort(short[] pixels, boolean transparency, int offset, int scanlength,int x,int y,int width,int height,int manipulation ,int Format);

	private final native void getPixelsInt(int[] pixels,int offset,int scanlength,int x,int y,int width,int height,int Format);
	private final native void getPixelsShort(short[] pixels,int offset,int scanlength,int x,int y,int width,int height,int Format);
}
