/*
 * Builds triangle strip index buffers in one of two ways: from consecutive indices starting at
 * firstIndex, or from an explicit index array. Each constructor validates its input in Java,
 * creates the native object through makeI or makeI2, and registers the returned handle with
 * Util3D.addObj.
 */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
	private native int makeI(int firstIndex, int[] stripLengths);

	private native int makeI2(int[] indices, int[] stripLengths);

	native void closeI();

	native void NTVregisterCleanup();

	TriangleStripArray(int hpeer) {
		super(hpeer);
	}

	TriangleStripArray() {
	}
	
	public TriangleStripArray(int firstIndex, int[] stripLengths) {
		Util3D.inv("TriangleStripArray.<init>()");
		Util3D.inv(1, firstIndex);
		Util3D.inv(2, stripLengths);
		if (stripLengths == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		if (firstIndex < 0)
			Util3D.throwEx(Util3D.TTYPE_Index, "firstIndex < 0");
		if (stripLengths.length == 0)
			Util3D.throwEx(Util3D.TTYPE_Argument, "stripLengths is empty");

		// The running total starts at firstIndex and is checked after each strip is added, so the
		// highest implied index must not exceed 65535. For example, with firstIndex 65530 and
		// strips {3, 3}, the total is 65533 after the first strip and 65536 after the second,
		// which fails the check.
		int sum = firstIndex;
		for (int i = 0; i < stripLengths.length; i++) {
			if (stripLengths[i] < 3)
				Util3D.throwEx(Util3D.TTYPE_Argument, "any element in stripLengths is less than 3");
			
			sum += stripLengths[i];
			if (sum > 65535)
				Util3D.throwEx(Util3D.TTYPE_Index, "firstIndex + sum(stripLengths) > 65535");
		}

		int m = makeI(firstIndex, stripLengths);
		Util3D.addObj(Util3D.CTYPE_TriangleStripArray, m, this);
	}
	
	public TriangleStripArray(int[] indices, int[] stripLengths) {
		Util3D.inv("TriangleStripArray.<init>()");
		Util3D.inv(1, indices);
		Util3D.inv(2, stripLengths);
		
		if (indices == null || stripLengths == null)
			Util3D.throwEx(Util3D.TTYPE_Null, null);
		if (stripLengths.length == 0)
			Util3D.throwEx(Util3D.TTYPE_Argument, "stripLengths is empty");
		
		// Each explicit index must fit in the range 0 to 65535.
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] < 0)
				Util3D.throwEx(Util3D.TTYPE_Index, "any element in indices is negative");
			if (indices[i] > 65535)
				Util3D.throwEx(Util3D.TTYPE_Index, "any element in indices is greater than 65535");
		}
		
		int sum = 0;
		for (int i = 0; i < stripLengths.length; i++) {
			if (stripLengths[i] < 3)
				Util3D.throwEx(Util3D.TTYPE_Argument, "any element in stripLengths is less than 3");
			sum += stripLengths[i];
		}
		
		// The strips must consume at least sum(stripLengths) indices. Extra trailing indices
		// beyond that sum pass this check.
		if (indices.length < sum)
			Util3D.throwEx(Util3D.TTYPE_Argument, "indices.length < sum(stripLengths)");
		
		int m = makeI2(indices, stripLengths);
		Util3D.addObj(Util3D.CTYPE_TriangleStripArray, m, this);
	}
}
