/*
 * Java-side validation for a 3D object's transform state, with the state itself handled by native
 * code. Each public method checks its arguments and then passes them unchanged to a matching
 * private native method. Setters and relative operations such as preRotate, postRotate, scale and
 * translate pass values in. Getters fill an array or Transform supplied by the caller.
 * setTransform is the one method that inspects the transform contents before the native call, and
 * it also calls shallowTouch afterwards.
 */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
	/**
	 * Tests whether b lies strictly within 0.0001 of a, so an exact comparison does not reject a
	 * value off by rounding. For example, nearEq(1.00005f, 1) is true and nearEq(1.0002f, 1) is
	 * false.
	 */
	private static boolean nearEq(float a, float b) {
		float EPSILON = 0.0001f;
		return (a - EPSILON) < b && (a + EPSILON) > b;
	}

	private native void NTVsetOrientation(float angle, float ax, float ay, float az);

	public void setOrientation(float angle, float ax, float ay, float az) {
		Util3D.inv("Transformable.setOrientation()");
		Util3D.inv(1, angle);
		Util3D.inv(2, ax);
		Util3D.inv(3, ay);
		Util3D.inv(4, az);

		// Only a zero axis paired with a nonzero angle is rejected. A zero axis with a zero angle
		// goes through to native code, since it describes no rotation.
		if (ax == 0.0F && ay == 0.0F && az == 0.0F && angle != 0.0F)
			Util3D.throwEx(Util3D.TTYPE_Argument, "rotation axis is zero and angle is nonzero");
		NTVsetOrientation(angle, ax, ay, az);
	}

	private native void NTVpreRotate(float angle, float ax, float ay, float az);

	public void preRotate(float angle, float ax, float ay, float az) {
		Util3D.inv("Transformable.preRotate()");
		Util3D.inv(1, angle);
		Util3D.inv(2, ax);
		Util3D.inv(3, ay);
		Util3D.inv(4, az);

		// Same zero-axis rule as setOrientation, checked before the rotation is passed to native
		// code.
		if (ax == 0.0F && ay == 0.0F && az == 0.0F && angle != 0.0F)
			Util3D.throwEx(Util3D.TTYPE_Argument, "rotation axis is zero and angle is nonzero");

		NTVpreRotate(angle, ax, ay, az);
	}

	private native void NTVpostRotate(float angle, float ax, float ay, float az);

	public void postRotate(float angle, float ax, float ay, float az) {
		Util3D.inv("Transformable.postRotate()");
		Util3D.inv(1, angle);
		Util3D.inv(2, ax);
		Util3D.inv(3, ay);
		Util3D.inv(4, az);

		// Same zero-axis rule as setOrientation, checked before the rotation is passed to native
		// code.
		if (ax == 0.0F && ay == 0.0F && az == 0.0F && angle != 0.0F)
			Util3D.throwEx(Util3D.TTYPE_Argument, "rotation axis is zero and angle is nonzero");

		NTVpostRotate(angle, ax, ay, az);
	}

	private native void NTVgetOrientation(float[] angleAxis);

	public void getOrientation(float[] angleAxis) {
		Util3D.inv("Transformable.getOrientation()");
		Util3D.inv(1, angleAxis);

		if (angleAxis == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		// The array needs room for the angle followed by the three axis components, so any length
		// of 4 or more passes.
		if (angleAxis.length < 4)
			Util3D.throwEx(Util3D.TTYPE_Argument, "angleAxis.length < 4");

		NTVgetOrientation(angleAxis);
	}

	private native void NTVsetScale(float sx, float sy, float sz);

	public void setScale(float sx, float sy, float sz) {
		Util3D.inv("Transformable.setScale()");
		Util3D.inv(1, sx);
		Util3D.inv(2, sy);
		Util3D.inv(3, sz);

		NTVsetScale(sx, sy, sz);
	}

	private native void NTVscale(float sx, float sy, float sz);

	public void scale(float sx, float sy, float sz) {
		Util3D.inv("Transformable.scale()");
		Util3D.inv(1, sx);
		Util3D.inv(2, sy);
		Util3D.inv(3, sz);

		NTVscale(sx, sy, sz);
	}

	private native void NTVgetScale(float[] xyz);

	public void getScale(float[] xyz) {
		Util3D.inv("Transformable.getScale()");
		Util3D.inv(1, xyz);

		if (xyz == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		// Three slots are required, one per axis, and a longer array is accepted.
		if (xyz.length < 3)
			Util3D.throwEx(Util3D.TTYPE_Argument, "xyz.length < 3");

		NTVgetScale(xyz);
	}

	private native void NTVsetTranslation(float tx, float ty, float tz);

	public void setTranslation(float tx, float ty, float tz) {
		Util3D.inv("Transformable.setTranslation()");
		Util3D.inv(1, tx);
		Util3D.inv(2, ty);
		Util3D.inv(3, tz);

		NTVsetTranslation(tx, ty, tz);
	}

	private native void NTVtranslate(float tx, float ty, float tz);

	public void translate(float tx, float ty, float tz) {
		Util3D.inv("Transformable.translate()");
		Util3D.inv(1, tx);
		Util3D.inv(2, ty);
		Util3D.inv(3, tz);

		NTVtranslate(tx, ty, tz);
	}

	private native void NTVgetTranslation(float[] xyz);

	public void getTranslation(float[] xyz) {
		Util3D.inv("Transformable.getTranslation()");
		Util3D.inv(1, xyz);

		if (xyz == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		// Three slots are required, one per axis, and a longer array is accepted.
		if (xyz.length < 3)
			Util3D.throwEx(Util3D.TTYPE_Argument, "xyz.length < 3");

		NTVgetTranslation(xyz);
	}

	// setTransform
	private native void NTVsetTransform(Transform transform);

	public void setTransform(Transform xform) {
		Util3D.inv("Transformable.setTransform()");
		Util3D.inv(1, xform);

		// A null argument is replaced by a freshly constructed Transform, which is then handed to
		// native code and shallowTouch like any other transform.
		if (xform == null) {
			xform = new Transform();
		} else {
			// Copies the 16 matrix entries so the bottom row can be inspected; indices 12 to 15
			// form that row.
			float[] ary = new float[16];
			xform.get(ary);
			// The bottom-row check applies only when this object is a Node. Entries 12 to 14 must
			// be exactly zero, while entry 15 only has to be near 1 under the nearEq tolerance.
			if (this instanceof Node) {
				if (ary[12] != 0 || ary[13] != 0 || ary[14] != 0 || !nearEq(ary[15], 1) )
					Util3D.throwEx(Util3D.TTYPE_Argument, "the bottom row of transform is not (0 0 0 1)");
			}
		}

		NTVsetTransform(xform);
		shallowTouch(xform);
	}

	private native void NTVgetTransform(Transform transform);

	public void getTransform(Transform transform) {
		Util3D.inv("Transformable.getTransform()");
		Util3D.inv(1, transform);
		if (transform == null) {
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		}
		NTVgetTransform(transform);
	}

	private native void NTVgetCompositeTransform(Transform transform);

	public void getCompositeTransform(Transform transform) {
		Util3D.inv("Transformable.getCompositeTransform()");
		Util3D.inv(1, transform);
		if (transform == null) {
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		}
		NTVgetCompositeTransform(transform);
	}

	/**
	 * Wraps an existing native peer handle by passing it to the Object3D constructor.
	 */
	Transformable(int hpeer) {
		super(hpeer);
	}

	Transformable() {
	}
}
