/*
 * Wraps a native fog object behind an integer handle. Setters check the mode and density in Java
 * and forward each value to a native NTV method, and getters read the values back from native
 * code. The public constructor creates and registers the native object, and the package-private
 * one wraps an existing handle.
 */
package javax.microedition.m3g;

public class Fog extends Object3D {
	private native int makeI();

	native void closeI();

	native void NTVregisterCleanup();

	Fog(int i) {
		super(i);
	}

	public Fog() {
		Util3D.inv("Fog.<init>()");

		int i = makeI();
		Util3D.addObj(Util3D.CTYPE_Fog, i, this);
	}
	/**
	 * Only these two values are accepted by setMode; any other integer goes to Util3D.throwEx.
	 */
	public static final int EXPONENTIAL = 80, LINEAR = 81;

	private native void NTVsetMode(int iMode);

	public void setMode(int iMode) {
		Util3D.inv("Fog.setMode()");
		Util3D.inv(1, iMode);
		// The switch acts as a whitelist: 80 and 81 fall through to the native call, and every
		// other value, such as 82, is reported as an argument error.
		switch (iMode) {
		case EXPONENTIAL:
		case LINEAR:
			break;
		default:
			Util3D.throwEx(Util3D.TTYPE_Argument, null);

			break;
		}
		NTVsetMode(iMode);
	}

	private native int NTVgetMode();

	public int getMode() {
		Util3D.inv("Fog.getMode()");

		return NTVgetMode();
	}

	private native void NTVsetLinear(float fNear, float fFar);

	public void setLinear(float fNear, float fFar) {
		Util3D.inv("Fog.setLinear()");
		Util3D.inv(1, fNear);
		Util3D.inv(2, fFar);

		// Nothing checks the order of the distances, so near is not required to be less than far
		// before they reach native code.
		NTVsetLinear(fNear, fFar);
	}

	private native float NTVgetNearDistance();

	public float getNearDistance() {
		Util3D.inv("Fog.getNearDistance()");

		return NTVgetNearDistance();
	}

	private native float NTVgetFarDistance();

	public float getFarDistance() {
		Util3D.inv("Fog.getFarDistance()");

		return NTVgetFarDistance();
	}

	private native void NTVsetDensity(float fDensity);

	public void setDensity(float fDensity) {
		Util3D.inv("Fog.setDensity()");
		Util3D.inv(1, fDensity);
		// Zero is a valid density; only values below zero, for example -0.5, are rejected.
		if (fDensity < 0.00F)
			Util3D.throwEx(Util3D.TTYPE_Argument, null);

		NTVsetDensity(fDensity);
	}

	private native float NTVgetDensity();

	public float getDensity() {
		Util3D.inv("Fog.getDensity()");

		return NTVgetDensity();
	}

	private native void NTVsetColor(int iRGB);

	/**
	 * The packed colour is passed through unchanged, with no masking of its upper bits in Java.
	 */
	public void setColor(int iRGB) {
		Util3D.inv("Fog.setColor()");
		Util3D.inv_hex(1, iRGB);

		NTVsetColor(iRGB);
	}

	private native int NTVgetColor();

	public int getColor() {
		Util3D.inv("Fog.getColor()");

		return NTVgetColor();
	}
}
