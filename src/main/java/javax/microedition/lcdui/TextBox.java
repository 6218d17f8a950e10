/*
 * Implements a full-screen text editor whose text lives in a char array of capacity maxSize, where
 * only the first textLen chars are content, mirrored by a native screen. getString, getChars, size
 * and the incremental editors first call syncContent under Display.LCDUILock to pull the user's
 * native edits into the buffer. They then change the buffer and call updateNativeDisplayable so
 * the native screen shows the new state. Character and constraint checks are native, and a failed
 * insert or delete restores the buffer before throwing IllegalArgumentException.
 */
package javax.microedition.lcdui;

public class TextBox extends Screen {

	private int maxSize;
	private int caretPosition;
	private int constraints;
	private char[] buffer;
	private int textLen;

	/**
	 * Upper bound on every box's capacity, read once at class load from the system property
	 * max_string_input_chars; the property must hold a decimal integer or class initialization
	 * fails.
	 */
	static private final int MAX_CHARS = Integer.parseInt(System.getProperty("max_string_input_chars"));

	public TextBox(String title, String text, int maxSize, int constraints) {
		super(title);
		
		if (maxSize <= 0 || !isValidConstraint(constraints)) {
			throw new IllegalArgumentException();
		}

		// Requested capacities above MAX_CHARS are capped, so getMaxSize can return less than the
		// caller asked for.
		if (maxSize > MAX_CHARS) {
			this.maxSize = MAX_CHARS;
		}
		else {
			this.maxSize = maxSize;
		}

		if (text == null) {
			textLen = 0;
			buffer = new char[this.maxSize];
		}
		else {
			textLen = text.length();
			// The length test uses the requested maxSize, not the capped one, so text within the
			// request but beyond MAX_CHARS is accepted and then cut below; e.g. with a cap of 100,
			// maxSize 200 and 150 chars, 100 chars are kept.
			if (textLen > maxSize || !isValidString(constraints, text)) {
				throw new IllegalArgumentException();
			}
			else
			{
				if (textLen > this.maxSize) {
					textLen = this.maxSize;
				}

				buffer = new char[this.maxSize];
				text.getChars(0, textLen, buffer, 0);
			}
		}

		// The caret starts after the last character.
		caretPosition = textLen;
		this.constraints = constraints;
		
	}

	public void delete(int offset, int length) {
		
		if (length == 0) {
			 return;
		}

		synchronized (Display.LCDUILock) {
			syncContent(0);
			// offset must name an existing character and the range must end within the text; e.g.
			// with textLen 5, offset 4 and length 1 pass, while offset 4 and length 2 throw.
			if (offset < 0 || length < 0 || length > textLen ||
				offset > textLen - 1 || offset + length > textLen)
			{
				throw new StringIndexOutOfBoundsException();
			}

			boolean useArrayCopy;
			// tmpBuffer snapshots the text so the left shift can be undone if validation fails.
			// Example: "abcde" with offset 1 and length 2 moves "de" over "bc", leaving "ade" once
			// textLen becomes 3.
			char[] tmpBuffer = new char[textLen];
			if (offset + length - 1 < textLen)  {
				System.arraycopy(buffer,    0, tmpBuffer, 0,      textLen);
				System.arraycopy(buffer, offset + length, buffer, offset,  textLen - (offset + length));
				useArrayCopy = true;
			} else {
				useArrayCopy = false;
			}

			// Check if chars are valid
			if(!isValidChars(constraints, buffer, 0, textLen - length)) {
				if (useArrayCopy) {
					System.arraycopy(tmpBuffer, 0, buffer, 0, textLen);
				}
				throw new IllegalArgumentException();
			}

			textLen        = textLen - length;
			// The caret lands where the removed range began.
			caretPosition = offset;

			updateNativeDisplayable();
		}
	}

	public String getString() {
		synchronized (Display.LCDUILock) {
			syncContent(0);
			return new String(buffer, 0, textLen);
		}
	}

	public void setString(String text) {
		synchronized (Display.LCDUILock) {
			// null clears the text; no sync is done first because the whole content is replaced.
			if (text == null) {
				textLen = 0;
			}
			else {
				int len = text.length();
				if (len > maxSize || !isValidString(constraints, text)) {
					throw new IllegalArgumentException();
				}
				else {
					text.getChars(0, len, buffer, 0);
					textLen = len;
				}
			}

			caretPosition = textLen;
			updateNativeDisplayable();
		}
	}

	public int getChars(char[] data)
   {
		synchronized (Display.LCDUILock) {
			syncContent(0);
			// data must have room for textLen chars, otherwise System.arraycopy throws.
			System.arraycopy(buffer, 0, data, 0, textLen);
			return textLen;
		}
   }

   public void setChars(char[] data, int offset, int length)
   {
		synchronized (Display.LCDUILock) {
			// null data clears the text, like setString(null).
			if (data == null) {
				textLen = 0;
			}
			else if(length > data.length || offset + length > data.length) {
				throw new ArrayIndexOutOfBoundsException();
			}
			else {
				if(length > maxSize || !isValidChars(constraints, data, offset, length)) {
					throw new IllegalArgumentException();
				}
				else {
					System.arraycopy(data, offset, buffer, 0, length);
					textLen = length;
				}
			}

			caretPosition = textLen;
			updateNativeDisplayable();
		}
   }

	public void insert(String src, int position) {
		int length = src.length();
		synchronized (Display.LCDUILock) {
			syncContent(0);
			// Out-of-range positions are clamped instead of rejected: -3 becomes 0, and a position
			// past the end appends.
			if (position < 0) {
				position = 0;
			} else if (position > textLen) {
				position = textLen;
			}

			if (length > maxSize || textLen + length > maxSize) {
				throw new IllegalArgumentException();
			}

			// Copy the end part of the char buffer to the right
			System.arraycopy(buffer, position, buffer, position + length, textLen - position);
			// insert the string into the buffer
			src.getChars(0, length, buffer, position);

			// Check if chars are valid
			if(!isValidChars(constraints, buffer, 0, textLen + length)) {
				// On rejection the tail is shifted back left over the inserted chars, restoring
				// the first textLen chars. Example: "abcd" with "xy" at 1 is "axybcd" during the
				// check, and shifting "bcd" back yields "abcd".
				System.arraycopy(buffer, position + length, buffer, position, textLen - position);
				throw new IllegalArgumentException();
			}

			textLen       += length;
			// The caret moves to just after the inserted text, 3 in that example.
			caretPosition  = position + length;

			updateNativeDisplayable();
		}
	}

	public void insert(char[] data, int offset, int length, int position)
	{
		if (data == null) {
			throw new NullPointerException();
		}

		if (length == 0) {
			return;
		}

		// Source array bounds are checked before taking the lock; a zero length has already
		// returned.
		if (length < 0 || offset < 0 || length > data.length ||	offset > data.length - 1 ||	offset + length > data.length) {
			throw new ArrayIndexOutOfBoundsException();
		}

		synchronized (Display.LCDUILock) {
			syncContent(0);
			if (position < 0) {
				position = 0;
			} else if (position > textLen) {
				position = textLen;
			}

			if (textLen + length > maxSize) {
				throw new IllegalArgumentException();
			}

			// Copy the end part of the char buffer to the right
			System.arraycopy(buffer, position, buffer, position + length, textLen - position);
			// insert the string into the buffer
			System.arraycopy(data, offset, buffer, position, length);
			//Check if chars are valid
			if(!isValidChars(constraints, buffer, 0, textLen + length)) {
				System.arraycopy(buffer, position + length, buffer, position, textLen - position);
				throw new IllegalArgumentException();
			}

			textLen       += length;
			caretPosition  = position + length;

			updateNativeDisplayable();
		}
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public int setMaxSize(int maxSize) {
		if (maxSize <= 0) {
			throw new IllegalArgumentException();
		}

		if (maxSize > MAX_CHARS) {
			maxSize = MAX_CHARS;
		}

		synchronized (Display.LCDUILock) {
			syncContent(0);
			if (maxSize == this.maxSize) {
				return maxSize;
			}

			// A new array replaces the old one so capacity can shrink or grow; only the first
			// min(textLen, maxSize) chars carry over, e.g. 10 chars with maxSize 6 keep the first
			// 6.
			char[] tmpBuffer = new char[maxSize];
			int newTextLen = textLen;

			if (maxSize < textLen) {
				newTextLen = maxSize;
			}

			System.arraycopy(buffer, 0, tmpBuffer, 0, newTextLen);

			// Validation runs only when text was cut; if it fails, no field has changed yet, so
			// the box keeps its old buffer and size.
			if (newTextLen != textLen) {
				if (!isValidChars(constraints, tmpBuffer, 0, newTextLen)) {
					throw new IllegalArgumentException();
				}
			}

			textLen  = newTextLen;
			buffer   = tmpBuffer;
			this.maxSize   = maxSize;

			updateNativeDisplayable();

			return this.maxSize;
		}
	}

	public int size() {
		synchronized (Display.LCDUILock) {
			syncContent(0);
			return textLen;
		}
	}

	public int getCaretPosition() {
		// An editable box asks the native screen for the live caret and caches it; an uneditable
		// one returns the value left by the last edit.
		if ((constraints & TextField.UNEDITABLE) == 0) {
			caretPosition = getCaretPosition0();
		}
		return caretPosition;
	}

	public void setConstraints(int constraints) {
		
		if (!isValidConstraint(constraints)) {
			throw new IllegalArgumentException();
		}

		synchronized (Display.LCDUILock) {
			syncContent(0);
			if (constraints == this.constraints) {
				// nothing changed
				return;
			}

			// Clear the text if it does not fit the new constraint
			this.constraints = constraints;

			// Text that does not fit the new constraint is dropped by zeroing textLen; the chars
			// stay in the array but are no longer content.
			if (!isValidChars(constraints, buffer, 0, textLen)) {
				textLen = 0;
			}

			updateNativeDisplayable();
		}
	}

	public int getConstraints()
	{
		return constraints;
	}

	public void setInitialInputMode(String characterSubset) {

	}

	void showNativeDisplayable() {
		try {
			// Redraws are blocked while the native screen is built and are re-enabled in finally,
			// even if the native call throws.
			Display.setMmiRedrawAllowed(false);
			// The returned id is what syncContent tests to know a native screen exists; a null
			// title is passed as an empty string.
			guiId = showNativeDisplayable0(
				(displayableTitle == null) ? "" : displayableTitle,
				buffer,
				textLen,
				constraints,
				maxSize,
				caretPosition
			);
			
			super.showNativeDisplayable();
		} finally {
			Display.setMmiRedrawAllowed(true);
		}
	}

	void hideNativeDisplayable() {
		super.hideNativeDisplayable();

		hideNativeDisplayable0();
	}

	void recreateNativeDisplayable() {
		try {
			Display.setMmiRedrawAllowed(false);

			// Showing and then hiding rebuilds the native screen from the current buffer,
			// constraints and caret.
			showNativeDisplayable();
			hideNativeDisplayable0();

			// Since the showNative & hideNative are both called, we have to reset the updatePending flag.
			updatePending = false;
		} finally {
			Display.setMmiRedrawAllowed(true);
		}
	}

	void callKeyPressed(int keyCode, int gameAction) {
		synchronized (Display.LCDUILock) {
			// Only the fire game action or the select key pulls the native text; other keys leave
			// the buffer as it is.
			if (Display.getGameAction(keyCode) == Canvas.FIRE ||
				 keyCode == Display.KEYCODE_SELECT)
			{
				syncContent(0);
			}
		}
	}

	void syncContent(int item) {
		// guiId > 0 means a native screen exists, and uneditable text is not read back; the native
		// call fills buffer and returns the new length.
		if (guiId > 0 && ((constraints & TextField.UNEDITABLE) == 0)) {
			textLen = syncNativeScreen0(buffer);
		}
	}

	private native boolean isValidString(int flags, String text);
	private native boolean isValidChars(int flags, char[] chars, int offset, int length);
	private native boolean isValidConstraint(int flags);
	private native int showNativeDisplayable0(String title, char[] buffer, int size, int flags, int maxSize, int caretPos);
	private native void hideNativeDisplayable0();
	private native int syncNativeScreen0(char[] data);
	private native int getCaretPosition0();
}
