package javax.microedition.lcdui;

/**
 * This class holds information of layout
 * of the custom item
 *
 */
class TaGLayout implements Layout {

	/**
	 * array of items
	 */
	private Item[] items;
	/**
	 * Number of the items
	 */
	private int numItems;

	/**
	 * Number of lines
	 */
	private int numLines;

	/**
	 * width of the screen
	 */
	private int width = -1;
	/**
	 * height of the screen
	 */
	private int height;
	/**
	 * minimum height of the screen
	 */
	private int minHeight = -1;
	/**
	 * maximum height of screen
	 */
	private int maxHeight = -1;

	/**
	 * current font
	 */
	private Font font;

	/**
	 * heigth of the lines
	 */
	private int lineHeight;

	/**
	 * The item array starts with this many slots and grows by this many each time it fills up.
	 */
	private static final int GROW_SIZE = 4;

	/**
	 * constructor
	 */
	TaGLayout(Font font) {
		this.font = font;
		lineHeight = font.getHeight();
		items = new Item[GROW_SIZE];
	}

	/**
	 * returns the number of items
	 */
	int getSize() {
		return numItems;
	}

	/**
	 * sets an item at a particular index
	 */
	void set(Item oldItem, Item item) {

		// The old item must already be in this layout. The replacement takes over its slot and
		// points its first layout back here.
		int index = get(oldItem);
		item.layouts[0] = this;

		items[index] = item;
	}

	/**
	 * inserts an item into the list/array at a particular index
	 */
	void insert(Item nextItem, Item item) {
		
		// A null nextItem appends at the end. Otherwise the new item goes just before nextItem, so
		// inserting X before B in [A, B, C] gives [A, X, B, C].
		int index = (nextItem == null) ? numItems : get(nextItem);


		// resize array if needed
		if (numItems == items.length) {
			// When the array is full, these two copies grow it by GROW_SIZE and leave the gap at
			// index in one pass. For example, 4 full slots become 8 slots.
			Item[] newItems = new Item[items.length + GROW_SIZE];
			System.arraycopy(items, 0,        newItems, 0,       index);
			System.arraycopy(items, index,    newItems, index + 1, numItems - index);
			items = newItems;
		} else {
			// System.arraycopy copies overlapping ranges correctly, so the tail can be shifted
			// right in place.
			System.arraycopy(items, index, items, index + 1, numItems - index);
		}

		item.layouts[0] = this;
		items[index]    = item;
		numItems++;
	}


	/**
	 * deletes an item from the list/array
	 */
	void delete(Item item) {
		
		// The item must be in the list. Its back-reference is cleared before the slot is removed.
		item.layouts[0] = null;

		int index = get(item);
		// Removing the last element needs no shift.
		if (numItems > 1 && index != numItems - 1) {
			System.arraycopy(items, index + 1, items, index, numItems - index - 1);
		}

		numItems--;
		// Nulling the freed tail slot keeps no stale reference beyond numItems.
		items[numItems] = null;
	}

	/**
	 * returns the index of the given item from the list, or -1 if absent
	 */
	int get(Item item) {

		// Items are matched by identity, not by equals.
		for (int i = 0; i < numItems; i++) {
			if (items[i] == item) {
				return i;
			}
		}
		return -1;
	}

	public void showNativeItems(Item item) {
		
		int layout = item.getLayout();

		if (item instanceof StringItem) {
			
			StringBuffer labelBuffer = new StringBuffer();
			String currentLabel = item.getLabel();
			if (currentLabel != null && currentLabel.length() > 0) {

				// The label gets a leading newline unless the item is the first in its owner,
				// which must be a Form.
				if (((Form)item.getOwner()).get(0) != item) {
					labelBuffer.append("\n");
				}
				labelBuffer.append(currentLabel);
				item.itemLabelGuiId = showNativeStringItemLabel(labelBuffer.toString(), layout);
				
			}

			String currentText = ((StringItem)item).getText();
			if (currentText != null && currentText.length() > 0) {

				item.itemGuiId = showNativeStringItemText((StringItem)item, currentText, layout);
				
			}
		}
		else if (item instanceof ImageItem) {
			showNativeImageItem((ImageItem)item);
		}
	}

	public int getLineHeight() {
		return lineHeight;
	}
	public int getWidth() {
		return width;
	}

	public int setWidth(int w) {
		return height;
	}

	public void setMaxHeight(int h) {
	}
	public void paint(Graphics g, boolean eraseBgrnd, boolean inverted) {
	}
	public int getHeight() {
		return height;
	}

	private int showNativeStringItemLabel(String label, int layout) {

		return showNativeStringItemLabel0(label, layout);
	}

	private int showNativeStringItemText(StringItem stringItem, String text, int layout) {

		boolean newLine = false;
		int appearenceMode = stringItem.getAppearanceMode();
		stringItem.getLastItemLayout();

		newLine = ((layout & Item.LAYOUT_NEWLINE_BEFORE) != 0);

		if (newLine) {
			// Newline entries keep only the low byte of the layout, and are sent with appearance
			// mode 0 and no commands.
			stringItem.extraItemGuiId = showNativeStringItemText0("\n",layout & 0x000000ff, 0, 0);
		}

		int guiId = showNativeStringItemText0(text, layout, appearenceMode, stringItem.getCommandCount());

		newLine = ((layout & Item.LAYOUT_NEWLINE_AFTER) != 0);
		if (newLine) {
			// extraItemGuiId holds only the id of the most recent newline entry.
			stringItem.extraItemGuiId = showNativeStringItemText0("\n",layout & 0x000000ff, 0, 0);
		}

		return guiId;
	}

	private void showNativeImageItem(ImageItem imgItem) {

		Image img = imgItem.getImmutableImage();
		String label = imgItem.getLabel();
		int layout = imgItem.getLayout();
		imgItem.getLastItemLayout();

		boolean newLineBefore = ((layout & Item.LAYOUT_NEWLINE_BEFORE) != 0);
		boolean newLineAfter = ((layout & Item.LAYOUT_NEWLINE_AFTER) != 0);

		if (label != null && label.length() > 0) {

			StringBuffer labelBuffer = new StringBuffer();
			if (((Form)imgItem.getOwner()).get(0) != imgItem) {
				labelBuffer.append("\n");
			}
			labelBuffer.append(label);
			// With an image following, the label ends in a newline so the image starts on its own
			// line.
			if (img != null) {
				labelBuffer.append("\n");
			}

			imgItem.itemLabelGuiId = showNativeStringItemLabel0(labelBuffer.toString(), layout & 0x000000ff);

		} else if (newLineBefore) {
			// Insert a new 'new line before'
			imgItem.itemLabelGuiId = showNativeStringItemLabel0("\n", layout & 0x000000ff);
		}

		if (img != null) {
			int appearenceMode = imgItem.getAppearanceMode();
			imgItem.itemGuiId = showNativeImageItem0(img.getNativeID(), layout & 0x000000ff, appearenceMode);
		}

		// Check new line after
		if (newLineAfter && (!newLineBefore || img != null || label != null)) {
			// a 'new line after' ?
			imgItem.extraItemGuiId = showNativeStringItemText0("\n", layout & 0x000000ff, 0, 0);
		}
	}

	/**
	 * Native methods
	 */
	private native int showNativeStringItemLabel0(String label, int layout);
	private native int showNativeStringItemText0(String text, int layout, int appearenceMode, int commandCount);
	private native int showNativeImageItem0(int nativeId, int layout, int appearenceMode);
}
