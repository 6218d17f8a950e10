/*
 * Static helpers that adapt the 3D API to the MIDP platform. They check that a render target is an
 * lcdui Graphics, then read its size natively or its clip rectangle in Java; they also open http
 * and https URIs, build Images and UTF-8 strings from bytes, and test whether a URI is already
 * listed. Type checks throw through Util3D before any cast.
 */
package javax.microedition.m3g;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class UtilProf {
	
static final IllegalStateException ise = new IllegalStateException();
	
static void throwIllegalStateException(String msg) {
	throw new IllegalStateException(msg);
}

static void checkImageObject (Object image) {
	if (!(image instanceof Image))
		Util3D.throwEx(Util3D.TTYPE_Argument, "not image object");
	}
static void checkTargetObject (Object target) {
	if (!(target instanceof Graphics))
		Util3D.throwEx(Util3D.TTYPE_Argument, "not graphics object");
	}
private static native int NTVgetWidthFromTargetObject(Graphics target);
static int getWidthFromTargetObject (Object target) {
	checkTargetObject(target);
	return NTVgetWidthFromTargetObject((Graphics)target);
	}
private static native int NTVgetHeightFromTargetObject(Graphics target);
static int getHeightFromTargetObject (Object target) {
	Util3D.inv("UtilProf.getHeightFromTargetObject()");
	Util3D.inv(1, target);
	checkTargetObject(target);
	return NTVgetHeightFromTargetObject((Graphics)target);
	}
/**
 * Adds the translation so the origin is in untranslated target coordinates; for example, clip x 10
 * with translate x 5 gives 15.
 */
static int getClipXFromTargetObject (Object target, int width) {
	checkTargetObject(target);
	return ((Graphics)target).getClipX() + ((Graphics)target).getTranslateX();
	}
static int getClipYFromTargetObject (Object target, int height) {
	checkTargetObject(target);
	return ((Graphics)target).getClipY() + ((Graphics)target).getTranslateY();
	}
static int getClipWidthFromTargetObject (Object target, int width) {
	checkTargetObject(target);
	return ((Graphics)target).getClipWidth();
	}
static int getClipHeightFromTargetObject (Object target, int height) {
	checkTargetObject(target);
	return ((Graphics)target).getClipHeight();
	}
static InputConnection getURIConnection(String uri) throws IOException {
	if (uri.startsWith("http://") || uri.startsWith("https://")) {
		return (InputConnection)Connector.open(uri);
		}
	return null;
}

static Object createImageObject(byte[] data) {
	return Image.createImage(data, 0, data.length);
}

/**
 * Decodes bytes 0 to len-1, so len must not exceed data.length.
 */
static String createUTF8String(byte[] data, int len) throws IOException {
	return new String(data, 0, len, "UTF-8");
	}
/**
 * Only the argument is trimmed, not the stored entries, and matching is exact string equality.
 */
static boolean isNestURI(Vector myVector, String uri) {

	uri = uri.trim();

	for (Enumeration e = myVector.elements() ; e.hasMoreElements() ;) {
		String u = (String)e.nextElement();
		if (uri.equals(u)) return true;
		}
	return false;
	}
}
