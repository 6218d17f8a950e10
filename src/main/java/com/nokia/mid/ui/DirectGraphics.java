/*
 * Declares the drawing calls DirectUtils hands out for a Graphics, with two groups of int
 * constants. Manipulations go to drawImage and drawPixels. Pixel formats go to drawPixels and
 * getPixels. The flips are separate bits while rotations are degree counts, so a flip can be ORed
 * with a rotation. Each format's value repeats the digits in its name, and the array type passed
 * must suit it: short arrays for the USHORT formats, int arrays for the INT formats.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Drawing beyond MIDP's Graphics: ARGB colours, triangles, polygons,
 * flipped and rotated images and raw pixels. DirectUtils gives the one of a
 * Graphics.
 */
public interface DirectGraphics {
    /** Manipulation: mirrored left to right. */
    int FLIP_HORIZONTAL = 0x2000;

    /** Manipulation: mirrored top to bottom. */
    int FLIP_VERTICAL = 0x4000;

    /** Manipulation: turned 90 degrees counter-clockwise (after any flip). */
    int ROTATE_90 = 90;

    /** Manipulation: turned 180 degrees. */
    int ROTATE_180 = 180;

    /** Manipulation: turned 270 degrees counter-clockwise. */
    int ROTATE_270 = 270;

    /** Pixel format: short 0xARGB, four bits each. */
    int TYPE_USHORT_4444_ARGB = 4444;

    /** Pixel format: short 0x0RGB, four bits each. */
    int TYPE_USHORT_444_RGB = 444;

    /** Pixel format: int 0x00RRGGBB. */
    int TYPE_INT_888_RGB = 888;

    /** Pixel format: int 0xAARRGGBB. */
    int TYPE_INT_8888_ARGB = 8888;

    /**
     * Sets the current colour including its alpha, which getAlphaComponent reports.
     */
    void setARGBColor(int argbColor);

    /**
     * manipulation is 0 or an OR of the FLIP_ and ROTATE_ constants.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);

    void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor);

    /**
     * Takes nPoints coordinates from xPoints starting at xOffset and from yPoints starting at
     * yOffset.
     */
    void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
                     int argbColor);

    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
                     int argbColor);

    /**
     * Reads width by height pixels starting at offset, advancing scanlength elements per row;
     * format names the layout of each element.
     */
    void drawPixels(int[] pixels, boolean transparency, int offset, int scanlength, int x,
                    int y, int width, int height, int manipulation, int format);

    /**
     * Byte pixels carry their transparency in a separate mask instead of a flag.
     */
    void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format);

    void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x,
                    int y, int width, int height, int manipulation, int format);

    /**
     * Reads the rectangle back into pixels in the given format, using the same offset and
     * scanlength layout as drawPixels.
     */
    void getPixels(int[] pixels, int offset, int scanlength, int x, int y, int width,
                   int height, int format);

    void getPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x,
                   int y, int width, int height, int format);

    void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width,
                   int height, int format);

    /** @return the pixel format the device draws in */
    int getNativePixelFormat();

    /** @return the alpha of the current colour, 0..255 */
    int getAlphaComponent();
}
