/*
 * Implements a text item on a Form, keeping its text in a char array of capacity maxSize whose
 * first textLen chars are the content, mirrored by a native object. createNativeObject builds that
 * native object once, showNativeObject places it with its label and any newline items in the
 * owner's native layout, and deleteNativeObject releases it. Readers and incremental editors first
 * call syncNativeObject under Display.LCDUILock to pull user edits from the native object. They
 * then edit the buffer and call refreshItem so the owning Form updates the item. Character and
 * constraint checks are native.
 */
package javax.microedition.lcdui;

public class TextField extends Item {
	
	/**
	 * Input types occupy the low 16 bits selected by CONSTRAINT_MASK, while PASSWORD through
	 * INITIAL_CAPS_SENTENCE are single bits above them that can be ORed with one type, e.g.
	 * NUMERIC | PASSWORD is 0x10002.
	 */
	public static final int ANY = 0x00;
	public static final int EMAILADDR = 0x01;
	public static final int NUMERIC = 0x02;
	public static final int PHONENUMBER = 0x03;
	public static final int URL = 0x04;
	public static final int DECIMAL = 0x05;
	public static final int PASSWORD = 0x10000;
	public static final int UNEDITABLE = 0x20000;
	public static final int SENSITIVE = 0x40000;
	public static final int NON_PREDICTIVE = 0x80000;
	public static final int INITIAL_CAPS_WORD = 0x100000;
	public static final int INITIAL_CAPS_SENTENCE = 0x200000;
	public static final int CONSTRAINT_MASK = 0xFFFF;

	/**
	 * Both limits are read once at class load from system properties, which must hold decimal
	 * integers or class initialization fails.
	 */
	static private final int MAX_PER_OWNER = Integer.parseInt(System.getProperty("max_string_input_objects"));
	static private final int MAX_CHARS = Integer.parseInt(System.getProperty("max_string_input_chars"));

	public TextField(String label, String text, int maxSize, int constraints) {
		super(label);
		
		// maxSize must be positive and the flags must pass the native check; larger sizes are then
		// capped at MAX_CHARS.
		if(maxSize <= 0 || !isValidConstraint(constraints)) {
			throw new IllegalArgumentException();
		}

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
			// The check uses the requested maxSize, so text longer than MAX_CHARS but within the
			// request is cut to the capped size below rather than rejected.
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

		// A new field starts with its caret at 0; setChars and insert(char[], int, int, int) later
		// move it to the end of their change.
		caretPosition = 0;
		this.constraints = constraints;
	}

	public String getString() {
		synchronized (Display.LCDUILock) {
			syncNativeObject();
			return new String(buffer, 0, textLen);
		}
	}

	public void setString(String text) {
		synchronized (Display.LCDUILock) {
			// null clears the text; the buffer is overwritten without syncing because all content
			// is replaced.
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

			// refreshItem does nothing when the field has no owning Form.
			refreshItem();
		}
	}

	public int getChars(char[] data) {
		synchronized (Display.LCDUILock) {
			syncNativeObject();
			// data must hold at least textLen chars, otherwise System.arraycopy throws.
			System.arraycopy(buffer, 0, data, 0, textLen);
			return textLen;
		}
	}

	public void setChars(char[] data, int offset, int length) {
		synchronized (Display.LCDUILock) {
			// null clears the content; otherwise the range must lie inside data and fit within
			// maxSize.
			if (data == null) {
				textLen = 0;
			}
			else if (length > data.length || offset + length > data.length ) {
				throw new ArrayIndexOutOfBoundsException();
			}
			else {
				if (length > maxSize || !isValidChars(constraints, data, offset, length)) {
					throw new IllegalArgumentException();
				}
				else {
					System.arraycopy(data, offset, buffer, 0, length);
					textLen = length;
				}
			}

			caretPosition = textLen;
			refreshItem();
		}
	}

	public void insert(String src, int position)
	{
		int length = src.length();
		synchronized (Display.LCDUILock) {
			syncNativeObject();
			// Positions outside the text are clamped: a negative one inserts at the start, and one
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
				// Rejected text is removed by shifting the tail back over it, so the first textLen
				// chars are as before. Example: "abcd" with "xy" at 1 is "axybcd" during the check
				// and "abcd" after the rollback.
				System.arraycopy(buffer, position + length, buffer, position, textLen - position);
				throw new IllegalArgumentException();
			}

			textLen       += length;

			refreshItem();
		}

	}

	public void insert(char[] data, int offset, int length, int position) {
		if (data == null) {
			throw new NullPointerException();
		}

		if (length == 0) {
			return;
		}

		// Bounds on the source array are checked before locking; a zero length has already
		// returned.
		if ((length < 0) || (offset < 0) || (length > data.length) || (offset > data.length - 1) || (offset + length > data.length)) {
			throw new ArrayIndexOutOfBoundsException();
		}

		synchronized (Display.LCDUILock) {
			syncNativeObject();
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
			// The caret moves past the inserted chars, e.g. to 3 after inserting two at position
			// 1.
			caretPosition  = position + length;

			refreshItem();
		}
	}

	public void delete(int offset, int length) {
		if (length == 0) {
			return;
		}

		synchronized (Display.LCDUILock) {
			syncNativeObject();
			// The range must lie within the synced text; e.g. for textLen 5, delete(3, 2) passes
			// and delete(3, 3) throws.
			if (offset < 0 || length < 0 || length > textLen ||	offset > textLen - 1 || offset + length > textLen) {
				throw new StringIndexOutOfBoundsException();
			}

			boolean useArrayCopy;
			// tmpBuffer keeps a copy so the left shift can be undone when the shortened text fails
			// the native check.
			char[] tmpBuffer = new char[textLen];

			if (offset + length - 1 < textLen)  {
				System.arraycopy(buffer,    0, tmpBuffer, 0,      textLen);
				System.arraycopy(buffer, offset + length, buffer, offset,  textLen - (offset + length));
				useArrayCopy = true;
			} else {
				useArrayCopy = false;
			}

			// Check if chars are valid
			if (!isValidChars(constraints, buffer, 0, textLen - length)) {
				if (useArrayCopy) {
					System.arraycopy(tmpBuffer, 0, buffer, 0, textLen);
				}
				throw new IllegalArgumentException();
			}

			textLen       = textLen - length;
			// After deleting, the caret sits where the removed range began.
			caretPosition = offset;

			refreshItem();
		}
	}

	public int getMaxSize()	{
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
			syncNativeObject();
			// Comparing after the cap makes a request equal to the current size return without
			// copying.
			if (maxSize == this.maxSize) {
				return maxSize;
			}

			// Only the first min(textLen, maxSize) chars move into the new array, e.g. 8 chars
			// with maxSize 5 keep 5; if the cut text fails the check, the exception leaves the old
			// buffer and size in place.
			char[] tmpBuffer = new char[maxSize];
			int newTextLen   = textLen;

			if (maxSize < textLen) {
				newTextLen = maxSize;
			}

			System.arraycopy(buffer, 0, tmpBuffer, 0, newTextLen);

			if (newTextLen != textLen) {
				if (!isValidChars(constraints, tmpBuffer, 0, newTextLen)) {
					throw new IllegalArgumentException();
				}
			}

			textLen  = newTextLen;
			buffer   = tmpBuffer;
			this.maxSize   = maxSize;

			refreshItem();

			return this.maxSize;
		}
	}

	public int size()	{
		synchronized (Display.LCDUILock) {
			syncNativeObject();
			return textLen;
		}
	}

	public int getCaretPosition()	{
		return caretPosition;
	}

	public void setConstraints(int constraints)	{
		if (!isValidConstraint(constraints)) {
			throw new IllegalArgumentException();
		}

		synchronized (Display.LCDUILock) {
			syncNativeObject();
			if (constraints == this.constraints) {
				// nothing changed
				return;
			}

			this.constraints = constraints;

			// Content invalid under the new flags is dropped by setting textLen to 0.
			if (!isValidChars(constraints, buffer, 0, textLen)) {
				textLen = 0;
			}

			refreshItem();
		}
	}

	public int getConstraints()	{
		return constraints;
	}

	public void setInitialInputMode(String characterSubset)	{

		synchronized (Display.LCDUILock) {
			initialInputMode = characterSubset;
		}
	}

	public void setLabel(String label) {
		

		synchronized (Display.LCDUILock) {
			super.setLabel(label);
			// The new label becomes visible only after the owning Form refreshes the item.
			refreshItem();
		}
	}

	/**
	 * Each size query returns a fixed 100 regardless of the offered width or height.
	 */
	int callMinimumWidth() {
		return 100;
	}

	int callPreferredWidth(int h) {
		return 100;
	}

	int callMinimumHeight() {
		return 100;
	}

	int callPreferredHeight(int w) {
		return 100;
	}

	void createNativeObject() {

		synchronized (Display.LCDUILock) {
			// A positive itemGuiId means the native object already exists, so repeated calls
			// create nothing more.
			if (itemGuiId > 0) {
				return;
			}

			String label = getLabel();
			if (label == null) {
				label = "";
			}

			int layout = getLayout();

			// The native object is seeded with the current buffer and limits; a null label is sent
			// as an empty string.
			itemGuiId = createNativeObject0(label, buffer, textLen, maxSize, constraints, layout);
			
		}
	}

	void showNativeObject(int itemID) {

		String label = getLabel();

		boolean newLine = false;
		boolean lastItemLayoutEndsWithNewLine = false;
		StringBuffer labelBuffer = new StringBuffer();

		int layout = getLayout();
		int lastLayout = getLastItemLayout();

		// a 'new line before' ?
		newLine = ( layout & Item.LAYOUT_NEWLINE_BEFORE) != 0;
		// A newline item is added before the field only when its layout asks for one and the
		// previous item did not already end with a newline, so two adjacent line breaks become
		// one.
		lastItemLayoutEndsWithNewLine = (lastLayout & Item.LAYOUT_NEWLINE_AFTER) != 0;

		if (label == null) {

			itemLabelGuiId = 0;

			if (newLine && !lastItemLayoutEndsWithNewLine) {
				extraItemGuiId = showNativeStringItemText0("\n");
			}

			// Without a label, the full layout is passed and the returned id is stored in
			// itemLabelGuiId.
			itemLabelGuiId = showNativeObject0(null, itemGuiId, layout);

		} else {

			if (newLine && !lastItemLayoutEndsWithNewLine) {
				extraItemGuiId = showNativeStringItemText0("\n");
			}

			labelBuffer = new StringBuffer();
			// A label gets a leading newline unless this is the Form's first item, which needs the
			// owner to be a Form; only the low 8 bits of the layout are passed here.
			if (((Form) getOwner()).get(0) != this) {
				labelBuffer.append("\n");
			}

			labelBuffer.append(label);

			itemLabelGuiId = showNativeObject0(labelBuffer.toString(), itemGuiId, layout & 0x000000ff);
		}

		// The recorded last layout tells the next item whether this one ended a line; it is
		// cleared first and set again only when a trailing newline is added.
		setLastItemLayout(0);

		// Check new line after
		newLine = (layout & Item.LAYOUT_NEWLINE_AFTER) != 0;

		if (newLine) {
			// a 'new line after' ?
			extraItemGuiId = showNativeStringItemText0("\n");
			setLastItemLayout(Item.LAYOUT_NEWLINE_AFTER);
		}
	}

	void deleteNativeObject() {

		// The first test skips locking when nothing exists; the second, under the lock, catches a
		// deletion by another thread in between.
		if (itemGuiId == 0) {
			 return;
		}

		synchronized (Display.LCDUILock) {
			if (itemGuiId == 0) {
				return;
			}

			deleteNativeObject0(identHash);
			// Zeroing the ids lets createNativeObject build a new native object later and stops
			// syncNativeObject from reading the deleted one.
			itemLabelGuiId = 0;
			itemGuiId = 0;
			extraItemGuiId = 0;
			
		}
	}

	void syncNativeObject() {

		// Only an existing, editable native object is read; the native call fills buffer and
		// returns the new length.
		if (itemGuiId > 0 && ((constraints & UNEDITABLE) == 0)) {
			textLen = syncNativeObject0(buffer, itemGuiId);
		}
	}

	void refreshItem() {

		Form form = (Form) getOwner();
		if (form != null) {
			// let the owner Form update this item's native representation
			form.updateNativeDisplayable(this);
		}
	}

	boolean callKeyPressed(int keyCode) {

		boolean changed = false;

		synchronized (Display.LCDUILock) {
			// Only fire or the select key syncs the text and reports a change; other keys return
			// false.
			if (Display.getGameAction(keyCode) == Canvas.FIRE ||
				 keyCode == Display.KEYCODE_SELECT)
			{
				syncNativeObject();
				changed = true; // item's content changed
			}
		}

		return changed;
	}
	private native int createNativeObject0(String label, char[] buffer, int textLen, int maxSize, int constraints, int layout);	
	private native void deleteNativeObject0(int identHash);
	private native int showNativeObject0(String label, int itemGuiId, int layout);
	private native int syncNativeObject0(char[] data, int itemGuiId);
	private native boolean isValidString(int flags, String text);
	private native boolean isValidChars(int flags, char[] chars, int offset, int length);
	private native boolean isValidConstraint(int flags);
	private native int showNativeStringItemText0(String text);

	/**
	 * Text state: buffer has capacity maxSize, and only its first textLen chars are content.
	 */
	String initialInputMode = null;
	private int maxSize;
	private int caretPosition;
	private int constraints;
	private char[] buffer;
	private int textLen;
}
