/** Device stand-in: natives of Graphics3D. */
package javax.microedition.m3g;

import java.awt.image.BufferedImage;
import java.util.Vector;

import device.Device;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.GraphicsNatives;

/**
 * The renderer draws into a frame (an ARGB image of the target's size) between bind and release:
 * a clear fills the viewport within the clip with the background colour, and nothing else is
 * drawn. Release puts the frame on the target: an Image2D's pixels, or a Graphics' surface.
 */
class Graphics3DNatives {
    static int makeI(Graphics3D g, int xs, int ys, int bpp, int type) {
        int h = ObjectTable.create(ObjectTable.RENDERER);
        ObjectTable.put(h, "depthRange", new float[] {0, 1});
        ObjectTable.put(h, "camera", 0);
        ObjectTable.put(h, "cameraTransform", MatrixMath.identity());
        ObjectTable.put(h, "lights", new Vector<Object[]>());
        return h;
    }

    static void closeI(Graphics3D g) {
        ObjectTable.close(g.p);
    }

    /** Only a mutable image can be a target; the frame starts with its pixels. */
    static void NTVbindTargetI(Graphics3D g, int nx, int ny, Image2D img, int buf, int hints) {
        if (!ObjectTable.b(img.p, "mutable")) {
            throw new IllegalArgumentException("I: the Image2D is immutable");
        }
        int format = ObjectTable.i(img.p, "format");
        int bpp = ObjectTable.bpp(format);
        byte[] pixels = (byte[]) ObjectTable.get(img.p, "pixels");
        BufferedImage frame = new BufferedImage(nx, ny, BufferedImage.TYPE_INT_ARGB);
        for (int k = 0; k < nx * ny; k++) {
            frame.setRGB(k % nx, k / nx, ObjectTable.toArgb(format, pixels, k * bpp));
        }
        ObjectTable.put(g.p, "frame", frame);
        ObjectTable.put(g.p, "clip", new int[] {0, 0, nx, ny});
        ObjectTable.put(g.p, "viewport", new int[] {0, 0, nx, ny});
    }

    /** Starts a frame on a Graphics target with the pixels of its surface; the clip is absolute. */
    static void NTVbackupG(Graphics3D g, int cx, int cy, int cw, int ch, int nx, int ny,
                           int buf, int hints, Graphics target) {
        BufferedImage surface = GraphicsNatives.target(target);
        BufferedImage frame = new BufferedImage(nx, ny, BufferedImage.TYPE_INT_ARGB);
        frame.getGraphics().drawImage(surface, 0, 0, null);
        ObjectTable.put(g.p, "frame", frame);
        ObjectTable.put(g.p, "surface", surface);
        ObjectTable.put(g.p, "clip", new int[] {cx, cy, cw, ch});
        ObjectTable.put(g.p, "viewport", new int[] {0, 0, nx, ny});
    }

    /** Puts the frame's pixels within the clip on the surface, opaque. */
    static void NTVreleaseTargetG(Graphics3D g) {
        BufferedImage surface = (BufferedImage) ObjectTable.get(g.p, "surface");
        BufferedImage frame = (BufferedImage) ObjectTable.get(g.p, "frame");
        int[] c = ObjectTable.ia(g.p, "clip");
        for (int y = Math.max(c[1], 0); y < Math.min(c[1] + c[3], frame.getHeight()); y++) {
            for (int x = Math.max(c[0], 0); x < Math.min(c[0] + c[2], frame.getWidth()); x++) {
                surface.setRGB(x, y, 0xFF000000 | frame.getRGB(x, y));
            }
        }
    }

    /** Writes the frame back into the image's pixels. */
    static void NTVreleaseTargetI(Graphics3D g, Object target) {
        Image2D img = (Image2D) target;
        int format = ObjectTable.i(img.p, "format");
        int bpp = ObjectTable.bpp(format);
        byte[] pixels = (byte[]) ObjectTable.get(img.p, "pixels");
        BufferedImage frame = (BufferedImage) ObjectTable.get(g.p, "frame");
        int w = frame.getWidth();
        for (int k = 0; k < w * frame.getHeight(); k++) {
            ObjectTable.toFormat(format, frame.getRGB(k % w, k / w), pixels, k * bpp);
        }
    }

    static void NTVsetViewport(Graphics3D g, int x, int y, int w, int h) {
        ObjectTable.put(g.p, "viewport", new int[] {x, y, w, h});
    }

    static void NTVsetDepthRange(Graphics3D g, float near, float far) {
        ObjectTable.put(g.p, "depthRange", new float[] {near, far});
    }

    static void NTVclear(Graphics3D g, Background bk) {
        ObjectTable.clear(g.p, ObjectTable.h(bk));
    }

    /**
     * The active camera must be in the world, with an invertible transform to it; then the
     * world's background clears the frame and nothing else is drawn.
     */
    static void NTVrender(Graphics3D g, World world) {
        int camera = ObjectTable.i(world.p, "camera");
        if (camera == 0 || ObjectTable.root(camera) != world.p) {
            throw new IllegalStateException("no active camera in the world");
        }
        if (MatrixMath.invert(ObjectTable.toRoot(camera)) == null) {
            throw new ArithmeticException("A: the camera's transform is singular");
        }
        // JSR-184's Graphics3D.render goes on to draw the world's visible nodes over this cleared
        // frame. This stub stops after the clear, so a rendered world shows only its background.
        ObjectTable.clear(g.p, ObjectTable.i(world.p, "background"));
    }

    /** Draws nothing. */
    static void NTVrender2(Graphics3D g, Node target, Transform tr) {
    }

    /** Draws nothing. */
    static void NTVrender3(Graphics3D g, VertexBuffer vb, IndexBuffer ib, Appearance app,
                           Transform tr) {
    }

    /** Draws nothing. */
    static void NTVrender4(Graphics3D g, VertexBuffer vb, IndexBuffer ib, Appearance app,
                           Transform tr, int scope) {
    }

    static void NTVsetCamera(Graphics3D g, Camera camera, Transform tr) {
        ObjectTable.put(g.p, "camera", ObjectTable.h(camera));
        ObjectTable.put(g.p, "cameraTransform", ObjectTable.fa(tr.p, "m").clone());
    }

    /** Replaces an existing light. */
    static void NTVsetLight(Graphics3D g, int index, Light light, Transform tr) {
        Vector<Object[]> lights = ObjectTable.list(g.p, "lights");
        if (index >= lights.size()) {
            throw new IndexOutOfBoundsException("no light " + index);
        }
        lights.setElementAt(light(light, tr), index);
    }

    static int NTVaddLight(Graphics3D g, Light light, Transform tr) {
        Vector<Object[]> lights = ObjectTable.list(g.p, "lights");
        lights.addElement(light(light, tr));
        return lights.size() - 1;
    }

    /** The light's handle and a copy of its matrix; a null transform is the identity. */
    private static Object[] light(Light light, Transform tr) {
        return new Object[] {ObjectTable.h(light),
            tr == null ? MatrixMath.identity() : ObjectTable.fa(tr.p, "m").clone()};
    }

    static void NTVresetLights(Graphics3D g) {
        ObjectTable.list(g.p, "lights").removeAllElements();
    }

    static boolean NTVsupportAntialiasing() {
        return false;
    }

    static boolean NTVsupportTrueColor() {
        return false;
    }

    static boolean NTVsupportDithering() {
        return false;
    }

    static boolean NTVsupportMipmapping() {
        return true;
    }

    static boolean NTVsupportPerspectiveCorrection() {
        return true;
    }

    static boolean NTVsupportLocalCameraLighting() {
        return false;
    }

    static int NTVmaxLights() {
        return Device.M3G_MAX_LIGHTS;
    }

    static int NTVmaxViewportDimension() {
        return Device.M3G_MAX_VIEWPORT_DIMENSION;
    }

    static int NTVmaxTextureDimension() {
        return Device.M3G_MAX_TEXTURE_DIMENSION;
    }

    static int NTVmaxSpriteCropDimension() {
        return Device.M3G_MAX_SPRITE_CROP_DIMENSION;
    }

    static int NTVmaxTransformsPerVertex() {
        return Device.M3G_MAX_TRANSFORMS_PER_VERTEX;
    }

    static int NTVnumTextureUnits() {
        return Device.M3G_TEXTURE_UNITS;
    }
}
