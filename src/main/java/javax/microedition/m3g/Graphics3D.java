/*
 * Provides a single shared rendering context that draws 3D content into a bound target through
 * native calls. getInstance lazily creates the one instance and the static vector used by
 * shallowTouch. A caller must bind a target first, either a mutable RGB or RGBA Image2D or a
 * Graphics target checked by UtilProf; clear and every render method require that binding, and
 * releaseTarget undoes it. The node and immediate-mode render methods also need a camera
 * previously set with setCamera, while render(World) uses the world's active camera. dispose
 * releases the target, closes the native side and clears the static instance, so the next
 * getInstance call builds a new one.
 */
package javax.microedition.m3g;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
	private int pDC;
	private int pBMP;
	/**
	 * Holds the target only when it is not an Image2D; a null org while bind is set marks an
	 * Image2D target, and releaseTarget uses this to choose which native release method to call.
	 */
	private Object org;
	/**
	 * The currently bound target, or null when unbound; bindTarget refuses a second binding while
	 * it is set, and every draw method requires it.
	 */
	private Object bind;
	/**
	 * The last camera given to setCamera, which may be null; the node and vertex-buffer render
	 * paths report a state error when it is null.
	 */
	private Camera myCam;
	/**
	 * Created together with g3d in getInstance and set to null in dispose, so an instance must not
	 * be used to set a camera or light after dispose.
	 */
	private static Vector mShallowTouch = null;

	private native int makeI(int iXSize, int iYSize, int iBpp, int iType);

	/**
	 * dispose treats a value of 0 as having nothing to release and returns at once.
	 */
	int p;
	private static final String ERR_NOTHAVE_R = "Graphics3D does not have a rendering target",
			ERR_NOTHAVE_C = "Graphics3D does not have a current camera";

	/**
	 * Single-bit flags 2, 4 and 8; combined with OR, the largest value is 14.
	 */
	public static final int ANTIALIAS = 2, DITHER = 4, TRUE_COLOR = 8;

	private native void closeI();

	private static void shallowTouch(Object obj) {
		mShallowTouch.addElement(obj);
	}

	/**
	 * The target is released while the native object is still open, and only then is closeI called
	 * and the instance unregistered with kind 1, the same kind used by addExtObj in the
	 * constructor.
	 */
	void dispose() {
		if (p == 0)
			return;
		if (bind != null) {
			releaseTarget();
		}
		closeI();
		Util3D.delExtObj(1, this);
		pDC = 0;
		pBMP = 0;
		myCam = null;

		// Clearing the static instance makes the next getInstance call build a fresh native
		// context instead of returning this disposed one.
		g3d = null;
		mShallowTouch = null;
	}

	/**
	 * Creates the native context with all sizes set to zero; real dimensions come later from the
	 * bound target.
	 */
	Graphics3D() {
		Util3D.inv("Graphics3D.<init>()");

		int i = makeI(0, 0, 0, 0);
		Util3D.addExtObj(1, i, this);
	}

	private void beginDraw() {
		Util3D.inv("Graphics3D.beginDraw()");
	}

	private void endDraw() {
		Util3D.inv("Graphics3D.endDraw()");
		if (org != null)
			;
	}

	private void touch(boolean shallow) {
		Util3D.inv("Graphics3D.touch()");
		Util3D.inv(1, shallow);
	}

	/**
	 * Receives the buffer flag as encoded by the bindTarget methods: 2 when useBuf is true and 0
	 * when it is false.
	 */
	private void start(int buf, int hints, int nx, int ny) {
		Util3D.inv("Graphics3D.start()");
		Util3D.inv(1, buf);
		Util3D.inv(2, hints);
		Util3D.inv(3, nx);
		Util3D.inv(4, ny);
	}
	private static Graphics3D g3d;

	/**
	 * Creates the instance and its shallow-touch vector together on the first call, and returns
	 * the same instance on every later call until dispose.
	 */
	public static final Graphics3D getInstance() {
		Util3D.inv("Graphics3D.getInstance()");

		if (g3d == null) {
			g3d = new Graphics3D();
			mShallowTouch = new Vector();
		}
		return g3d;
	}

	public void bindTarget(Object target) {
		Util3D.inv("Graphics3D.bindTarget()");
		Util3D.inv(1, target);

		// The one-argument form uses a buffer and the TRUE_COLOR hint.
		bindTarget(target, true, TRUE_COLOR);
	}

	private native void NTVbindTargetI(int nx, int ny, Image2D img, int buf, int hints);

	private native void NTVbackupG(int cx, int cy, int cw, int ch, int nx, int ny, int buf, int hints, Graphics g);

	/**
	 * The checks run in a fixed order: null target first, then an existing binding, then hints,
	 * and only after that the target-type dispatch.
	 */
	public void bindTarget(Object target, boolean useBuf, int hints) {
		Util3D.inv("Graphics3D.bindTarget()");
		Util3D.inv(1, target);
		Util3D.inv(2, useBuf);
		Util3D.inv(3, hints);

		if (target == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		if (bind != null) {
			Util3D.throwEx(Util3D.TTYPE_State, "Graphics3D already has a rendering target");
		}
		// Zero means no hints; any other value must lie between 2 and 14 inclusive, so
		// ANTIALIAS|DITHER (6) passes, while 1 or 16 is rejected.
		if (hints != 0)
			{
			if (hints < ANTIALIAS || hints > (ANTIALIAS | DITHER | TRUE_COLOR))
				Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");
		}
		// For an Image2D target only the RGB and RGBA formats are accepted, and the image's own
		// width and height become the render size.
		if (target instanceof Image2D) {
			Image2D img = (Image2D) target;
			switch (img.getFormat()) {
			case Image2D.RGB:
			case Image2D.RGBA:
				break;
			default:
				Util3D.throwEx(Util3D.TTYPE_Argument, "Image2D format other than RGB or RGBA");

				break;
			}
			int nx = img.getWidth();
			int ny = img.getHeight();
			start(useBuf ? 2 : 0, hints, nx, ny);
			// Any exception from the native bind is reported as an argument error about
			// mutability, which hides the native message.
			try {
				NTVbindTargetI(nx, ny, img, useBuf ? 2 : 0, hints);
			} catch (Exception exc) {
				Util3D.throwEx(Util3D.TTYPE_Argument, "not a mutable Image2D object");
			}
			bind = img;
			// A null org here is what later tells releaseTarget and dispose that the bound target
			// is an image.
			org = null;
			return;
		}
		// Any other target goes through UtilProf and is then cast to Graphics, so a target that
		// passes UtilProf's check but is not a Graphics fails on that cast.
		UtilProf.checkTargetObject(target);
		int nx = UtilProf.getWidthFromTargetObject(target);
		int ny = UtilProf.getHeightFromTargetObject(target);
		start(useBuf ? 2 : 0, hints, nx, ny);
		bind = target;
		org = target;
		// The clip rectangle is read with 0 and the target's width and height given as the second
		// arguments, and is passed to NTVbackupG along with the full size.
		int cx = UtilProf.getClipXFromTargetObject(target, 0);
		int cy = UtilProf.getClipYFromTargetObject(target, 0);
		int cw = UtilProf.getClipWidthFromTargetObject(target, nx);
		int ch = UtilProf.getClipHeightFromTargetObject(target, ny);

		NTVbackupG(cx, cy, cw, ch, nx, ny, useBuf ? 2 : 0, hints, (Graphics) target);
	}

	private native void NTVreleaseTargetG();

	private native void NTVreleaseTargetI(Object img);

	public void releaseTarget() {
		Util3D.inv("Graphics3D.releaseTarget()");

		if (bind == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_R);
		// When org is null, bind must hold an Image2D, which was set only by the Image2D branch of
		// bindTarget.
		if (org == null) {
			Image2D im = (Image2D) bind;
			NTVreleaseTargetI(im);
		} else {
			NTVreleaseTargetG();
		}
		org = null;
		bind = null;
	}

	private native void NTVsetViewport(int x, int y, int nx, int ny);

	public void setViewport(int x, int y, int nx, int ny) {
		Util3D.inv("Graphics3D.setViewport()");
		Util3D.inv(1, x);
		Util3D.inv(2, y);
		Util3D.inv(3, nx);
		Util3D.inv(4, ny);

		// Width and height must each be between 1 and the native maximum viewport dimension, while
		// x and y are not checked; the maximum is read from native code once for each comparison.
		if (nx <= 0 || ny <= 0)
			Util3D.throwEx(Util3D.TTYPE_Argument, "width or height is negative or zero");
		if (nx > AUXmaxViewportDimension() || ny > AUXmaxViewportDimension()) {
			Util3D.throwEx(Util3D.TTYPE_Argument, "too big size");
		}
		NTVsetViewport(x, y, nx, ny);
	}

	private native void NTVsetDepthRange(float fNear, float fFar);

	public void setDepthRange(float fNear, float fFar) {
		Util3D.inv("Graphics3D.setDepthRange()");
		Util3D.inv(1, fNear);
		Util3D.inv(2, fFar);

		// Each value must lie in [0, 1], but the two are not compared, so near may be greater than
		// far.
		if (fNear < 0.00F || fNear > 1.00F)
			Util3D.throwEx(Util3D.TTYPE_Argument, "near < 0 || near > 1");
		if (fFar < 0.00F || fFar > 1.00F)
			Util3D.throwEx(Util3D.TTYPE_Argument, "far < 0 || far > 1");
		NTVsetDepthRange(fNear, fFar);
	}

	private native void NTVclear(Background bk);

	private native void NTVclearAlpha(Graphics src, int rx, int ry);

	public void clear(Background bk) {
		Util3D.inv("Graphics3D.clear()");
		Util3D.inv(1, bk);
		if (bind == null)
			Util3D.throwEx(Util3D.TTYPE_State, null);
		// A null background or one without an image skips the format check; otherwise, for
		// example, an RGB background image on an RGBA target is rejected.
		if (bind instanceof Image2D && bk != null && bk.getImage() != null) {
			if (bk.getImage().getFormat() != ((Image2D) bind).getFormat())
				Util3D.throwEx(Util3D.TTYPE_Argument, "format correct");
		}
		beginDraw();
		touch(true);
		NTVclear(bk);
		endDraw();
	}

	private native void NTVrender(World world);

	public void render(World world) {
		Util3D.inv("Graphics3D.render()");
		Util3D.inv(1, world);

		if (bind == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_R);
		if (world == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		if (bind instanceof Image2D) {
			Background bg = world.getBackground();
			if (bg != null && bg.getImage() != null && bg.getImage().getFormat() != ((Image2D) bind).getFormat())
				Util3D.throwEx(Util3D.TTYPE_State, "format correct");
		}
		// Inverts a copy of the active camera's transform and then discards the result, so this
		// step has no effect beyond whatever Transform.invert does with a matrix it cannot invert.
		Camera c = world.getActiveCamera();
		if (c != null) {
			Transform ct = new Transform();
			c.getTransform(ct);
			ct.invert();
			ct = null;
		}
		try {
			beginDraw();
			touch(false);
			NTVrender(world);
			endDraw();
		} catch (Exception exc) {
			// The kind of error is taken from the first character of the native exception message:
			// 'A' is reported as arithmetic, and anything else as a state error.
			char ch = exc.getMessage().charAt(0);
			if (ch == 'A')
				Util3D.throwEx(Util3D.TTYPE_Arithmetic, null);
			Util3D.throwEx(Util3D.TTYPE_State, null);
		}
	}

	private native void NTVrender2(Node target, Transform tr);

	public void render(Node target, Transform transformation) {
		Util3D.inv("Graphics3D.render()");
		Util3D.inv(1, target);
		Util3D.inv(2, transformation);

		if (bind == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_R);
		if (target == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);

		// Only Sprite3D, Mesh and Group nodes are accepted; other node types are reported as an
		// argument error.
		if (!(target instanceof Sprite3D) && !(target instanceof Mesh) && !(target instanceof Group))
			Util3D.throwEx(Util3D.TTYPE_Argument, "node is not a Sprite, Mesh, or Group");

		if (myCam == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_C);

		try {
			beginDraw();
			touch(true);
			NTVrender2(target, transformation);
			endDraw();
		} catch (Exception e) {
			Util3D.throwEx(Util3D.TTYPE_State, null);
		}
	}

	private native void NTVrender4(VertexBuffer vertices, IndexBuffer indices, Appearance app, Transform tr,
			int iScope);

	/**
	 * Same checks as the four-argument form; iScope is not validated here and goes straight to
	 * native code.
	 */
	public void render(VertexBuffer vertices, IndexBuffer indices, Appearance appearance, Transform transform,
			int iScope) {
		Util3D.inv("Graphics3D.render()");
		Util3D.inv(1, vertices);
		Util3D.inv(2, indices);
		Util3D.inv(3, appearance);
		Util3D.inv(4, transform);
		Util3D.inv(5, iScope);

		if (bind == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_R);
		if (vertices == null || indices == null || appearance == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		if (myCam == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_C);
		// A non-null index buffer that is not a TriangleStripArray is reported as a state error,
		// not an argument error.
		if (!(indices instanceof TriangleStripArray))
			Util3D.throwEx(Util3D.TTYPE_State, null);

		try {
			beginDraw();
			touch(true);
			NTVrender4(vertices, indices, appearance, transform, iScope);
			endDraw();
		} catch (Exception e) {
			Util3D.throwEx(Util3D.TTYPE_State, null);
		}
	}

	private native void NTVrender3(VertexBuffer vertices, IndexBuffer indices, Appearance app, Transform tr);

	public void render(VertexBuffer vertices, IndexBuffer indices, Appearance appearance, Transform transform) {
		Util3D.inv("Graphics3D.render()");
		Util3D.inv(1, vertices);
		Util3D.inv(2, indices);
		Util3D.inv(3, appearance);
		Util3D.inv(4, transform);
		if (bind == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_R);
		if (vertices == null || indices == null || appearance == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		if (myCam == null)
			Util3D.throwEx(Util3D.TTYPE_State, ERR_NOTHAVE_C);
		if (!(indices instanceof TriangleStripArray))
			Util3D.throwEx(Util3D.TTYPE_State, null);

		try {
			beginDraw();
			touch(true);
			NTVrender3(vertices, indices, appearance, transform);
			endDraw();
		} catch (Exception e) {
			Util3D.throwEx(Util3D.TTYPE_State, null);
		}
	}

	private native void NTVsetCamera(Camera camera, Transform tr);

	public void setCamera(Camera camera, Transform transform) {
		Util3D.inv("Graphics3D.setCamera()");
		Util3D.inv(1, camera);
		Util3D.inv(2, transform);
		// A null transform is replaced by a new identity Transform, while a supplied one is copied
		// and the copy is inverted, so the caller's transform is never modified by this step.
		if (transform == null) {
			transform = new Transform();
		} else {
			Transform test = new Transform(transform);
			test.invert();
			test = null;
		}
		// The camera is stored even when null, in which case later node and immediate-mode renders
		// report the missing camera.
		myCam = camera;
		NTVsetCamera(camera, transform);
		shallowTouch(camera);
	}

	private native void NTVsetLight(int index, Light light, Transform transform);

	public void setLight(int index, Light light, Transform transform) {
		Util3D.inv("Graphics3D.setLight()");
		Util3D.inv(1, index);
		Util3D.inv(2, light);
		Util3D.inv(3, transform);
		// Negative indices are rejected here, while an index too large for native code surfaces as
		// an exception that is reported as the same index error.
		if (index < 0)
			Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
		try {
			NTVsetLight(index, light, transform);

			// The light and transform are added to the shallow-touch vector only after the native
			// call returns without an exception.
			shallowTouch(light);
			shallowTouch(transform);
		} catch (Exception e) {
			Util3D.throwEx(Util3D.TTYPE_Index, "Illegal index value");
		}
	}

	private native int NTVaddLight(Light light, Transform transform);

	public int addLight(Light light, Transform transform) {
		Util3D.inv("Graphics3D.addLight()");
		Util3D.inv(1, light);
		Util3D.inv(2, transform);

		// Only the light is required; the transform may be null and is passed on as is, and the
		// index returned by native code is given back unchanged.
		if (light == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);

		return NTVaddLight(light, transform);
	}

	private native void NTVresetLights();

	public void resetLights() {
		Util3D.inv("Graphics3D.resetLights()");
		NTVresetLights();
	}
	private static Hashtable table;

	public static final Hashtable getProperties() {
		Util3D.inv("Graphics3D.getProperties()");

		// The properties are built once and cached, so every caller gets the same Hashtable, and
		// any changes a caller makes to it are seen by later callers.
		if (table == null) {
			table = new Hashtable();
			table.put("supportAntialiasing", new Boolean(AUXsupportAntialiasing()));
			table.put("supportTrueColor", new Boolean(AUXsupportTrueColor()));
			table.put("supportDithering", new Boolean(AUXsupportDithering()));
			table.put("supportMipmapping", new Boolean(AUXsupportMipmapping()));
			table.put("supportPerspectiveCorrection", new Boolean(AUXsupportPerspectiveCorrection()));
			table.put("supportLocalCameraLighting", new Boolean(AUXsupportLocalCameraLighting()));
			table.put("maxLights", new Integer(AUXmaxLights()));
			table.put("maxViewportDimension", new Integer(AUXmaxViewportDimension()));
			table.put("maxTextureDimension", new Integer(AUXmaxTextureDimension()));
			table.put("maxSpriteCropDimension", new Integer(AUXmaxSpriteCropDimension()));
			table.put("numTextureUnits", new Integer(AUXnumTextureUnits()));
			table.put("maxTransformsPerVertex", new Integer(AUXmaxTransformsPerVertex()));
		}
		return table;
	}

	private static native boolean NTVsupportAntialiasing();

	private static native boolean NTVsupportTrueColor();

	private static native boolean NTVsupportDithering();

	private static native boolean NTVsupportMipmapping();

	private static native boolean NTVsupportPerspectiveCorrection();

	private static native boolean NTVsupportLocalCameraLighting();

	private static native int NTVmaxLights();

	private static native int NTVmaxViewportDimension();

	private static native int NTVmaxTextureDimension();

	private static native int NTVmaxSpriteCropDimension();

	private static native int NTVmaxTransformsPerVertex();

	private static native int NTVnumTextureUnits();

	/**
	 * Both image limits are a fixed 256, independent of the native maxTextureDimension value.
	 */
	static int AUXgetMaxWidthImage2D() {
		Util3D.inv("Graphics3D.AUXgetMaxWidthImage2D()");
		return 256;
	}

	static int AUXgetMaxHeightImage2D() {
		Util3D.inv("Graphics3D.AUXgetMaxHeightImage2D()");
		return 256;
	}

	static boolean AUXsupportAntialiasing() {
		Util3D.inv("Graphics3D.AUXsupportAntialiasing()");
		return NTVsupportAntialiasing();
	}

	static boolean AUXsupportTrueColor() {
		Util3D.inv("Graphics3D.AUXsupportTrueColor()");
		return NTVsupportTrueColor();
	}

	static boolean AUXsupportDithering() {
		Util3D.inv("Graphics3D.AUXsupportDithering()");
		return NTVsupportDithering();
	}

	static boolean AUXsupportMipmapping() {
		Util3D.inv("Graphics3D.AUXsupportMipmapping()");
		return NTVsupportMipmapping();
	}

	static boolean AUXsupportPerspectiveCorrection() {
		Util3D.inv("Graphics3D.AUXsupportPerspectiveCorrection()");
		return NTVsupportPerspectiveCorrection();
	}

	static boolean AUXsupportLocalCameraLighting() {
		Util3D.inv("Graphics3D.AUXsupportLocalCameraLighting()");
		return NTVsupportLocalCameraLighting();
	}

	static int AUXmaxLights() {
		Util3D.inv("Graphics3D.AUXmaxLights()");
		return NTVmaxLights();
	}

	static int AUXmaxViewportDimension() {
		Util3D.inv("Graphics3D.AUXmaxViewportDimension()");
		return NTVmaxViewportDimension();
	}

	static int AUXmaxTextureDimension() {
		Util3D.inv("Graphics3D.AUXmaxTextureDimension()");
		return NTVmaxTextureDimension();
	}

	static int AUXmaxSpriteCropDimension() {
		Util3D.inv("Graphics3D.AUXmaxSpriteCropDimension()");
		return NTVmaxSpriteCropDimension();
	}

	static int AUXmaxTransformsPerVertex() {
		Util3D.inv("Graphics3D.AUXmaxTransformsPerVertex()");
		return NTVmaxTransformsPerVertex();
	}

	static int AUXnumTextureUnits() {
		Util3D.inv("Graphics3D.AUXnumTextureUnits()");
		return NTVnumTextureUnits();
	}
}
