/*
 * Wraps a native compositing-state object behind an integer handle. Each setter checks its
 * arguments in Java where there is a rule to check, then passes the value to a matching private
 * native NTV method. Each getter reads the value back from native code, so the Java object keeps
 * no copy of the state. The public constructor creates and registers a new native object, and the
 * package-private one wraps a handle that already exists.
 */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
	private native int makeI();

	native void closeI();

	native void NTVregisterCleanup();

	/**
	 * Hands an existing native handle straight to Object3D, skipping makeI and the Util3D.addObj
	 * registration that the public constructor performs.
	 */
	CompositingMode(int i) {
		super(i);
	}

	/**
	 * Creates the native object with makeI, then registers the handle and this wrapper with
	 * Util3D.addObj under CTYPE_CompositingMode.
	 */
	public CompositingMode() {
		Util3D.inv("CompositingMode.<init>()");

		int i = makeI();
		Util3D.addObj(Util3D.CTYPE_CompositingMode, i, this);
	}
	/**
	 * The five blending modes are consecutive values from 64 to 68, and setBlending validates with
	 * a single range test that depends on this; a new mode added outside 64..68, or a gap in the
	 * numbering, would change which values pass.
	 */
	public static final int ALPHA = 64, ALPHA_ADD = 65, MODULATE = 66, MODULATE_X2 = 67, REPLACE = 68;

	private native void NTVsetBlending(int iBlending);

	public void setBlending(int iBlending) {
		Util3D.inv("CompositingMode.setBlending()");
		Util3D.inv(1, iBlending);

		// Example: MODULATE (66) falls inside 64..68 and reaches NTVsetBlending, while 63 or 69 is
		// reported to Util3D.throwEx as an argument error.
		if (iBlending < ALPHA || iBlending > REPLACE)
			Util3D.throwEx(Util3D.TTYPE_Argument, "Illegal type/mode value");

		NTVsetBlending(iBlending);
	}

	private native int NTVgetBlending();

	public int getBlending() {
		Util3D.inv("CompositingMode.getBlending()");

		return NTVgetBlending();
	}

	private native void NTVsetAlphaThreshold(float fAlphaThreshold);

	public void setAlphaThreshold(float fAlphaThreshold) {
		Util3D.inv("CompositingMode.setAlphaThreshold()");
		Util3D.inv(1, fAlphaThreshold);

		// Both bounds are inclusive, so 0.0 and 1.0 are accepted, and a value such as -0.1 or 1.5
		// is reported as an argument error.
		if (fAlphaThreshold < 0.00F || fAlphaThreshold > 1.00F)
			Util3D.throwEx(Util3D.TTYPE_Argument, "negative or greater than 1.0");

		NTVsetAlphaThreshold(fAlphaThreshold);
	}

	private native float NTVgetAlphaThreshold();

	public float getAlphaThreshold() {
		Util3D.inv("CompositingMode.getAlphaThreshold()");

		return NTVgetAlphaThreshold();
	}

	private native void NTVsetAlphaWriteEnable(boolean bEnable);

	/**
	 * The three write-enable setters and setDepthTestEnable have no validation, because any
	 * boolean is a legal value.
	 */
	public void setAlphaWriteEnable(boolean bEnable) {
		Util3D.inv("CompositingMode.setAlphaWriteEnable()");
		Util3D.inv(1, bEnable);

		NTVsetAlphaWriteEnable(bEnable);
	}

	private native boolean NTVisAlphaWriteEnabled();

	public boolean isAlphaWriteEnabled() {
		Util3D.inv("CompositingMode.isAlphaWriteEnabled()");

		return NTVisAlphaWriteEnabled();
	}

	private native void NTVsetColorWriteEnable(boolean bEnable);

	public void setColorWriteEnable(boolean bEnable) {
		Util3D.inv("CompositingMode.setColorWriteEnable()");
		Util3D.inv(1, bEnable);

		NTVsetColorWriteEnable(bEnable);
	}

	private native boolean NTVisColorWriteEnabled();

	public boolean isColorWriteEnabled() {
		Util3D.inv("CompositingMode.isColorWriteEnabled()");

		return NTVisColorWriteEnabled();
	}

	private native void NTVsetDepthWriteEnable(boolean bEnable);

	public void setDepthWriteEnable(boolean bEnable) {
		Util3D.inv("CompositingMode.setDepthWriteEnable()");
		Util3D.inv(1, bEnable);

		NTVsetDepthWriteEnable(bEnable);
	}

	private native boolean NTVisDepthWriteEnabled();

	public boolean isDepthWriteEnabled() {
		Util3D.inv("CompositingMode.isDepthWriteEnabled()");

		return NTVisDepthWriteEnabled();
	}

	private native void NTVsetDepthTestEnable(boolean bEnable);

	public void setDepthTestEnable(boolean bEnable) {
		Util3D.inv("CompositingMode.setDepthTestEnable()");
		Util3D.inv(1, bEnable);

		NTVsetDepthTestEnable(bEnable);
	}

	private native boolean NTVisDepthTestEnabled();

	public boolean isDepthTestEnabled() {
		Util3D.inv("CompositingMode.isDepthTestEnabled()");

		return NTVisDepthTestEnabled();
	}

	private native void NTVsetDepthOffset(float fFactor, float fUnits);

	/**
	 * Factor and units are forwarded without any range check and are stored together, but
	 * getDepthOffsetFactor and getDepthOffsetUnits read them back with separate native calls.
	 */
	public void setDepthOffset(float fFactor, float fUnits) {
		Util3D.inv("CompositingMode.setDepthOffset()");
		Util3D.inv(1, fFactor);
		Util3D.inv(2, fUnits);

		NTVsetDepthOffset(fFactor, fUnits);
	}

	private native float NTVgetDepthOffsetFactor();

	public float getDepthOffsetFactor() {
		Util3D.inv("CompositingMode.getDepthOffsetFactor()");

		return NTVgetDepthOffsetFactor();
	}

	private native float NTVgetDepthOffsetUnits();

	public float getDepthOffsetUnits() {
		Util3D.inv("CompositingMode.getDepthOffsetUnits()");

		return NTVgetDepthOffsetUnits();
	}
}
