package javax.microedition.m3g;

/**
* <P>
* The <code>World</code> class is a special Group node that
* can be used to represent the root of a scene. It holds an optional
* <code>Background</code> and the currently active <code>Camera</code>.
*/
public class World extends Group {
	
/******************************************************************
	CONSTRUCTOR(S)
******************************************************************/
private native int makeI();
native void closeI();
native void NTVregisterCleanup();
	
World(int objId) {
	super(objId);
	}
	
/**
* <P>
* Constructs a <code>World</code> object.
*/
public World() {
	// The cast selects the Group constructor taking a String; the native world itself is created
	// by makeI below.
	super( (String)null);
    Util3D.inv("World.<init>()");
	int m = makeI();
	Util3D.addObj(Util3D.CTYPE_World, m, this);
	}

private native void NTVsetBackground(Background background);
/**
* <P>
* Sets the <code>background</code> that will be used whenever this world is
* rendered.  Can be set to null.
*
* @param background the background to set
*/
public void setBackground(Background background) {
    Util3D.inv("World.setBackground()");
	Util3D.inv(1, background);
	// Null is passed on unchanged; the docs allow it to mean no background.
	NTVsetBackground(background);
	shallowTouch(background);
	}

private native int NTVgetBackground();
/**
* <P>
* Returns the current background.
*
* @return background
*
* @see #setBackground
*/
public Background getBackground() {
    Util3D.inv("World.getBackground()");
	int p = NTVgetBackground();
	// A handle of 0 means no background is set.
	if (p == 0) return null;
	return (Background)Util3D.getObj(p);
	}

private native void NTVsetActiveCamera(Camera camera);
/**
* <P>
* Sets the active camera that will be used whenever this world is rendered.
*
* @param camera the active camera to set
*
* @exception NullPointerException if <code>camera</code> is null
*/
public void setActiveCamera(Camera camera) {
    Util3D.inv("World.setActiveCamera()");
	Util3D.inv(1, camera);
	// Unlike the background, a null camera is rejected before reaching the native side.
	if (camera == null) Util3D.throwEx(Util3D.TTYPE_Null, null);
	NTVsetActiveCamera(camera);
	}

private native int NTVgetActiveCamera();
/**
* <P>
* Returns the current active camera.
*
* @return reference to the active camera object, null if none
*
* @see #setActiveCamera
*/
public Camera getActiveCamera() {
    Util3D.inv("World.getActiveCamera()");
	int p = NTVgetActiveCamera();
	// A handle of 0 means no active camera has been set.
	if (p == 0) return null;
	return (Camera)Util3D.getObj(p);
	}
}
