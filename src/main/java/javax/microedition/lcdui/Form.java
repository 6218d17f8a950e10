package javax.microedition.lcdui;

/**
 * The Form class is a Screen that contains an arbitrary mixture of items: images,
 * read-only text fields, editable text fields, editable value setting objects such
 * as date fields, gauges, choice groups, and custom items.  
 * <P>
 * A Form is a Displayable and can be made current.
 * </P>
 * 
 * <P>
 * The items in the Form scroll as a single unit. 
 * In particular, they scroll in the direction of traversal.
 * </P>
 *
 */
public class Form extends Screen{
	/** maximum number of Items allowed within a form */
	private final static int MAX_SIZE = Integer.parseInt(System.getProperty("max_form_items"));
	
	/** grow form's length only by this factor */
	private final static int GROW_SIZE = 4;
	
	/** array to store Item objects present in this form */
	private Item[] items;

	/** number of items currently stored */
	private int numOfItems;

	/** index of currently focused item */
	private int curItemIndex = -1;
	
	/** current item state listener */
	private ItemStateListener itemStateListener;

	/**
	 * Layout state passed from item to item during show: each item gets the previous item's
	 * result.
	 */
	int lastItemLayout;
	
	/** Item to be focused after redraw ends */
	Item toFocus = null;

	/**
	 * Item whose native object is being rebuilt; guards against nested rebuilds of that same item.
	 */
	Item currentlyUpdating = null;
	
	/**
	 * Creates a new Form with the specified title.
	 * @param title the Form's title
	 */
	public Form(String title){
		this(title, null);	
	}
	
	/**
	 * Creates a new Form with the specified title and Items as its initial content. The Items are internally copied by the constructor 
	 * in the order in which they appear in the array, starting at index 0. The visual order of the Items on the Screen 
	 * is the order in which they were in the array.
	 * <P>
	 * This Form does not become the current Displayable. The implementation may restrict what user interface elements 
	 * (an Item itself or the content of an ImageItem) 
	 * may be acceptable for inclusion in the Form. Otherwise, a
	 * user interface element must not appear more than once in the Item array.
	 * </P>
	 * @param title the Form's title
	 * @param items an array containing Items to be initially placed in the form, or null for an initially empty form
	 * @throws IllegalStateException - if any Item that is to be included is currently owned 
	 * by another Screen or by another Form (see <a href=#appearanceMode>Appearance Mode</a>)
	 * @throws NullPointerException - if any of the elements of the array are null (see <a href=#appearanceMode>Appearance Mode</a>)
	 */
	public Form(String title, Item[] items){
		super(title);
		
		synchronized (Display.LCDUILock) {
			if(items == null){
				this.items = new Item[GROW_SIZE];
				// numOfItems stays 0 and curItemIndex stays -1.
				return; // numOfItems is already zero and curItemIndex is already -1
			}
			
			// allocate at least GROW_SIZE slots
			this.items = new Item[items.length > GROW_SIZE ? items.length : GROW_SIZE];
			
			// first check validity of supplied items
			for(int i=0;i<items.length;++i)
				if(items [i].getOwner() != null)
					throw new IllegalStateException();
			
			numOfItems = items.length;
			TaGLayout lastTagLayout = null;
			
			for(int i=0;i<numOfItems;++i){
				items[i].setOwner(this);
				
				// Consecutive groupable items share one TaGLayout. A non-groupable item ends the
				// run, so the next groupable item starts a new one.
				if(items[i].isGroupable()){
					if(lastTagLayout==null)
						lastTagLayout = new TaGLayout(CONTENT_FONT);
					
					lastTagLayout.insert(null, items[i]);
				}
				else lastTagLayout = null;
				
				this.items[i] = items[i];
			}
		}
	}
	
	/**
	 * Appends the specified Item to the end of this Form. Appending impacts the indices of any Items previously added as follows:
	 * 
	 * <UL>
	 * <LI>If the Item is successfully appended, the index of each Item previously in the Form is unchanged. The appended Item becomes 
	 * the Item with the highest index, with an index of <CODE>size()-1</CODE>.</LI>
	 * <LI>If append() throws an exception, no Item has been appended to the Form.</LI>
	 * </UL>
	 * 
	 * <P>
	 * The implementation may restrict what user interface elements (an Item itself or the content of an ImageItem)
	 * may be acceptable for inclusion in the Form. Otherwise, a user interface element must not appear more than once in the Form.
	 * </P>
	 * 
	 * @param item - the Item to be appended
	 * @return the index the Item was appended to
	 * @throws IllegalStateException - if the Item is already owned by another Screen or by this or another Form, 
	 * or if appending the Item 
	 * would have exceeded implementation specific limits for the Form.
	 * @throws NullPointerException - if item is null
	 */
	public int append(Item item){
		synchronized (Display.LCDUILock) {
			if(item.getOwner() != null)
				throw new IllegalStateException();
			
			return insertImpl(numOfItems, item);
		}
	}
	
	/**
	 * Convenience method to create and append a new StringItem to the Form. This is equivalent to the following expression: 
	 * <CODE>append(new StringItem(null, string));</CODE><BR>
	 * See public int append(Item item) for a description of the semantics of its return value.
	 * 
	 * @param string - the string being appended
	 * @return the index the new StringItem was appended to
	 * @throws NullPointerException - if string is null
	 * @see #append(Item item)
	 */
	public int append(String string){
		// null is rejected before the lock is taken or any StringItem is created.
		if(string == null)
			throw new NullPointerException();
		
		synchronized (Display.LCDUILock) {
			return insertImpl(numOfItems, new StringItem(null, string));
		}			
	}

	/**
	 * Convenience method to create and append a new ImageItem to this Form. The added ImageItem will be 
	 * constructed with PLAIN as its appearance mode. This is equivalent to this expression: 
	 * <CODE>append(new ImageItem(null, img, Item.LAYOUT_DEFAULT, null));</CODE>
	 * 
	 * See public int append(Item item) for a description of the semantics of its return value. 
	 * 
	 * @param img - the ImageItem being appended
	 * @return the index the new ImageItem was appended to
	 * @throws NullPointerException - if img is null
	 * @see #append(Item item)
	 */
	public int append(Image img) {
		if(img == null)
			throw new NullPointerException();

		synchronized (Display.LCDUILock) {
			return insertImpl(numOfItems, new ImageItem(null, img, ImageItem.LAYOUT_DEFAULT, null));				
		}
	}
	
	/**
	 * Inserts the specified Item into the Form just prior to the item specified. This has no effect
	 * on any items that may have been previously previously referred to by the item index parameter. 
	 * The index values of those items previously occupying these locations are incremented by one, 
	 * leaving a "gap" in the index values of the items. If the item is inserted successfully, its 
	 * own index value is the value specified by itemNum.
	 * 
	 * The items currently occupying index values itemNum and above have their index values incremented by one if the insertion is successful.
	 * 
	 * The implementation may restrict what user interface elements (an Item itself or the content of an ImageItem)
	 * may be acceptable for inclusion in the Form. Otherwise, an Item must not appear more than once in the Form. 
	 * 
	 * @param itemNum - the index prior to which the Item is added
	 * @param item - the Item to be inserted
	 * @throws IndexOutOfBoundsException - if itemNum is not within the range [0,size()]
	 * @throws IllegalStateException - if the Item is already owned by another Screen or by this or another Form, 
	 * or if appending the Item 
	 * would have exceeded implementation specific limits for the Form.
	 * @throws NullPointerException - if item is null
	 */
	public void insert(int itemNum, Item item){

		synchronized (Display.LCDUILock) {
			if(item.getOwner() != null)
				throw new IllegalStateException();
			
			if(itemNum<0 || itemNum>numOfItems)
				throw new IndexOutOfBoundsException();
			
			insertImpl(itemNum, item);									
		}
	}
	
	/**
	 * Deletes the item referenced by itemNum. The size of the Form is reduced by the number of items deleted (one or zero). The 
	 * delete will always happen successfully if the itemNum is within range.
	 * 
	 * <P>
	 * The index of each Item in the Form that is currently at index itemNum or greater has its index decremented by one.
	 * </P>
	 * 
	 * @param itemNum - the index of Item to be deleted
	 * @throws IndexOutOfBoundsException - if itemNum does not refer to a valid Item
	 */
	public void delete(int itemNum){

		synchronized (Display.LCDUILock) {
			if(itemNum<0 || itemNum>=numOfItems)
				throw new IndexOutOfBoundsException();		
			
			Item deletedItem = items[itemNum];
			
			// A groupable item only leaves its group.
			if(deletedItem.isGroupable()){
				((TaGLayout)deletedItem.layouts[0]).delete(deletedItem);
			}
			else{
				// A non-groupable item between two groupable ones was splitting their runs. With
				// it gone, the whole run after it leaves its group and joins the previous item's.
				if(itemNum>0 && itemNum<numOfItems-1 && items[itemNum-1].isGroupable() && items[itemNum+1].isGroupable()){
					TaGLayout tag = (TaGLayout)items[itemNum-1].layouts[0];
					TaGLayout nextTag = (TaGLayout)items[itemNum+1].layouts[0];
					
					for(int i=itemNum+1;i<numOfItems && items[i].isGroupable() && items[i].layouts[0]==nextTag;++i){
						nextTag.delete(items[i]);
						tag.insert(null, items[i]);
					}
				}
			}
			
			// The reference is kept in deletedItem, so native removal can run after the array has
			// been compacted.
			deletedItem.setOwner(null);
			--numOfItems;
			
			if(itemNum<numOfItems)
				System.arraycopy(items, itemNum+1, items, itemNum, numOfItems-itemNum);

			// Clears the stale duplicate of the last item left behind by the shift.
			items[numOfItems] = null;
			deleteImpl(deletedItem);
			updateObjects0();
		}			
	}
	
	/**
	 * Deletes all the items in this form.
	 */
	public void deleteAll(){

		synchronized (Display.LCDUILock) {
			if(numOfItems==0)
				return;
			
			// Native objects are removed while the items are still in the array and still owned.
			deleteAllImpl();
			updateObjects0();
			
			for(int x=0;x<numOfItems;++x){
				items[x].setOwner(null);
				items[x] = null;
			}
			
			// The array shrinks back only if it had grown past GROW_SIZE.
			if(items.length > GROW_SIZE)
				items = new Item[GROW_SIZE];
			
			numOfItems = 0;
		}
	}
	
	/**
	 * Places a reference to Item item in the specified Form at position itemNum. Any reference that was at itemNum is removed 
	 * from the Form. This method has the same behavior as delete(itemNum) followed by insert(itemNum, item).
	 * 
	 * @param itemNum - the Item index to be replaced
	 * @param item - the new Item to replace the current one at index itemNum
	 * @throws IndexOutOfBoundsException - if itemNum does not refer to a valid Item in this Form
	 * @throws IllegalStateException - if the Item is already owned by this or another Screen or Form, or if replacing the referenced item 
	 * would have exceeded implementation specific limits for the Form
	 * @throws NullPointerException - if item is null
	 */
	public void set(int itemNum, Item item){

		synchronized (Display.LCDUILock) {
			if(item.getOwner() != null)
				throw new IllegalStateException();
			
			if(itemNum<0 || itemNum>=numOfItems)
				throw new IndexOutOfBoundsException();
			
			setImpl(itemNum, item);
		}			
	}
	
	/**
	 * Gets a reference to the specified Item attached to this Form.
	 * 
	 * @param itemNum the Item index to be returned
	 * @return the reference to the current Item
	 * @throws IndexOutOfBoundsException - if i does not refer to a valid Item in this Form
	 */
	public Item get(int itemNum){

		synchronized (Display.LCDUILock) {
			if(itemNum>=0 && itemNum<numOfItems)
				return items[itemNum];
			
			throw new IndexOutOfBoundsException();
		}			
	}
	
	/**
	 * Register ItemStateListener to this form.
	 * @param iListener Item state listener. Passing null has the effect of removing any previously set listener.
	 */
	public void setItemStateListener(ItemStateListener iListener){

		synchronized (Display.LCDUILock) {
			itemStateListener = iListener;
		}
	}
	
	/**
	 * Returns number of items attached to Form.
	 * @return the number of items attached to Form.
	 */
	public int size(){
		// these are invoked from midp/system thread (queue) - no need for sync
		return numOfItems;
	}
	
	/**
	 * Returns available width for form content. Title (if not null) will be cut-off if too long, and items wider then the available width will be cut-off.
	 * <P>
	 * TODO - possibly check and notify if users changes indicator height while showing
	 * </P>
	 * @return available width for Form content.
	 */
	public int getWidth(){
		// these are invoked from midp/system thread (queue) - no need for sync	
		return super.getWidth();
	}
	
	/**
	 * Returns available height for form content. If form content is taller then available height, then form scrolls.
	 * <P>
	 * TODO - possibly check and notify if users changes indicator height while showing
	 * </P>
	 * @return available height for Form content.
	 */
	public int getHeight(){
		// these are invoked from midp/system thread (queue) - no need for sync
		return super.getHeight();
	}
	
	// don't synchronize any of following (needed and called only from queue thread)
	
	/**
	 * Gets currently focused item.
	 * <P>
	 * Method should be called <b>only</b> from midp/native queue thread.
	 * </P>
	 * @return currently focused item
	 */
	Item getCurrentItem(){
		// The focused native widget can be either an item's main or extra component. A match is
		// also stored in toFocus so focus can be restored after a redraw. Returns null when
		// nothing matches.
		int focusedItemGuiId = getFocusedItem0();
		
		for(int i=0;i<numOfItems;++i)
			if(items[i].itemGuiId == focusedItemGuiId || items[i].extraItemGuiId == focusedItemGuiId){
				toFocus = items[i];
				return items[i];
			}
		
		return null;
	}

	/**
	 * Sets current Item by passing its native id for focusing.
	 * <P>
	 * Method should be called <b>only</b> from midp/native queue thread.
	 * </P>
	 * @param item Item to be focused
	 */
	void setCurrentItem(Item item){
		if(item != null){
			// When not shown, the item is only remembered; showNativeDisplayable applies toFocus
			// later. A null item is ignored.
			if(isShown())
				setFocusedItem0(item.getNativeGuiId());
	
			toFocus = item;
		}
	}

	void callInvalidate(Item item){
		if(item != null){
			updateNativeDisplayable(item);
			item.callShowNotify();
		}
	}
	
	/**
	 * Notifies Item State Listener of Item state change.
	 * @param item Item which containing form must be notified.
	 */
	void callItemStateChanged(Item item){
		// The listener is read once, so a concurrent setItemStateListener(null) cannot clear it
		// between the check and the call.
		ItemStateListener isl = itemStateListener;
		
		if(isl != null && item != null){
			try{
				// Listener code runs under calloutLock. Anything it throws goes to
				// Display.handleThrowable instead of escaping into the caller's thread.
				synchronized (Display.calloutLock){ isl.itemStateChanged(item); }
			}catch(Throwable thr){
				Display.handleThrowable(thr);
			}
			
			return;
		}			
	}
	
	/**
	* Inserts Item in the form's Item array. Allocation is done in this method.
	* @param itemNum index where Item is to be inserted.
	* @param item Item to be inserted.
	*/
	private int insertImpl(int itemNum, Item item){
		if(numOfItems == MAX_SIZE)
			throw new IllegalStateException("Exceed platform limit " + MAX_SIZE);
		
		// A full array is regrown and the gap opened in the same pass. For example, length 4 full
		// with an insert at 1 gives length 8 holding [a, null, b, c, d].
		if(items.length == numOfItems){
			// grow form's items array by GROW_SIZE slots
			Item[] newItems = new Item[numOfItems + GROW_SIZE];
			System.arraycopy(items, 0, newItems, 0, itemNum);
			System.arraycopy(items, itemNum, newItems, itemNum+1, numOfItems-itemNum);
			items = newItems;
		}
		else{
			// there is enough space in items array
			System.arraycopy(items, itemNum, items, itemNum+1, numOfItems-itemNum);
		}
		
		++numOfItems;
		// In the in-place shift the slot still holds the item that was moved up one place. setImpl
		// reads items[num] as the item being replaced, so it must be null here to be handled as a
		// plain insert.
		items[itemNum] = null;
		setImpl(itemNum, item);
		
		return itemNum;		
	}
	
	/**
	* Sets Item in the form's Item array. Removal and addition of Item to native lcdui is done in this method.
	* @param num index where Item is to be added.
	* @param item Item to be added.
	*/
	private void setImpl(int num, Item item){
		Item oldItem = items[num];
		
		// Groupable item: it takes over the old item's group place, or joins the following item's
		// group at the front, or joins the previous item's group at the end, or otherwise gets a
		// new group of its own.
		if(item.isGroupable()){
			if(oldItem != null && oldItem.isGroupable()){
				TaGLayout tag = (TaGLayout)oldItem.layouts[0];
				tag.set(oldItem, item);
			}
			else if(num+1<numOfItems && items[num+1].isGroupable()){
				TaGLayout tag = (TaGLayout)items[num+1].layouts[0];
				tag.insert(items[num+1], item);
				
				// curItemIndex is only ever reassigned in these two places. The focused index
				// moves to the new slot when the new item lands at position 0 of the group that
				// held the focused item.
				if(curItemIndex==num+1 && tag.get(item)==0)
					curItemIndex = num;
			}
			else if(num>0 && items[num-1].isGroupable()){
				TaGLayout tag = (TaGLayout)items[num-1].layouts[0];
				tag.insert(null, item);
				
				if(curItemIndex==num-1 && tag.getSize()>2)
					curItemIndex = num;
			}
			else
				(new TaGLayout(CONTENT_FONT)).insert(null, item);
		}
		else{
			// Non-groupable item: it leaves the old item's group. If it sits between two grouped
			// items, it splits the group, and the items after it move to a new TaGLayout.
			if(oldItem != null && oldItem.isGroupable()){
				TaGLayout tag = (TaGLayout)oldItem.layouts[0];
				tag.delete(oldItem);			
			}
			
			if(num>0 && num+1<numOfItems && items[num-1].isGrouped(items[num+1])){
				TaGLayout prevTag = (TaGLayout)items[num-1].layouts[0];
				TaGLayout nextTag = new TaGLayout(CONTENT_FONT);
			
				for(int i=num+1;i<numOfItems && items[i].isGrouped(items[num-1]);++i){
					prevTag.delete(items[i]);
					nextTag.insert(null, items[i]);
				}
			}
		}
		
		item.setOwner(this);
		items[num] = item;
		
		// The old item's native object and ownership are dropped before the new item's native
		// object is created.
		if(oldItem != null){
			if(isShown()){
				int[] oldItemIds = new int[3], newItemIds = new int[3];
				int oldItemNo = 2, newItemNo = 2, newBeforeItemId = 0;

				oldItemIds[0] = oldItem.getNativeLabelGuiId();
				oldItemIds[1] = oldItem.getNativeGuiId();
				oldItemIds[2] = oldItem.getNativeExtraGuiId();

				oldItem.deleteNativeObject();
				oldItem.setOwner(null);				
				item.createNativeObject();
				item.showNativeObject(num);
				
				newItemIds[0] = item.getNativeLabelGuiId();
				newItemIds[1] = item.getNativeGuiId();
				newItemIds[2] = item.getNativeExtraGuiId();
				
				// replace what can be replaced
				while(newItemNo >= 0 && oldItemNo >= 0){
					if(newItemIds[newItemNo] < 1)
						--newItemNo;
					else if(oldItemIds[oldItemNo] < 1)
						--oldItemNo;
					else{
						replaceNativeObject0(oldItemIds[oldItemNo], newItemIds[newItemNo]);
						// Remembers the last new id placed, so leftover new components are
						// inserted in front of it and keep the order label, main, extra.
						newBeforeItemId = newItemIds[newItemNo];
						--newItemNo;
						--oldItemNo;
					}
				}
				
				// insert rest of new Item components
				for(;newItemNo>=0;--newItemNo)
					if(newItemIds[newItemNo] > 0){
						insertNativeObject0(newBeforeItemId, newItemIds[newItemNo]);
						newBeforeItemId = newItemIds[newItemNo];
					}
				
				// delete rest of old Item components
				for(;oldItemNo>=0;--oldItemNo)
					if(oldItemIds[oldItemNo] > 0)
						deleteNativeObject0(oldItemIds[oldItemNo]);

				updateNativeDisplayable(item, false);
				updateObjects0();
			}
			else
				oldItem.setOwner(null);
		}
		else{
			if(isShown()){
				item.createNativeObject();
				item.showNativeObject(num);
				
				int labelId = item.getNativeLabelGuiId();
				int mainId = item.getNativeGuiId();
				int extraId = item.getNativeExtraGuiId();
				
				if(num == numOfItems-1){
					if(labelId > 0)
						addNativeObject0(labelId);

					if(mainId > 0)
						addNativeObject0(mainId);

					if(extraId > 0)
						addNativeObject0(extraId);
				}
				else{
					// The anchor is the first existing native component of the following item.
					// Extra, then main, then label are each inserted before the previous one, so
					// they end up in the order label, main, extra.
					int topBeforeNativeId = items[num+1].getNativeLabelGuiId();
					
					if(topBeforeNativeId < 1){
						topBeforeNativeId = items[num+1].getNativeGuiId();
						
						if(topBeforeNativeId < 1)
							topBeforeNativeId = items[num+1].getNativeExtraGuiId();
					}
					
					if(extraId > 1){
						insertNativeObject0(topBeforeNativeId, extraId);
						topBeforeNativeId = extraId;
					}
					
					if(mainId > 1){
						insertNativeObject0(topBeforeNativeId, mainId);
						topBeforeNativeId = mainId;
					}
					
					if(labelId > 1)
						insertNativeObject0(topBeforeNativeId, labelId);
				}

				updateObjects0();
			}
		}
		
		// An item is auto-focused only when no other item is waiting for focus.
		if(toFocus == null) // form is not shown yet, queueRedraw will handle this later 
			setCurrentItem(item);
		
		// update possible changes to Soft Button labels and store receiving updates
		updateCommandSet();
	}
	
	/**
	 * Deletes specified item from native lcdui.
	 * @param item Item to be deleted from native lcdui.
	 */
	private void deleteImpl(Item item){
		if(item == null)
			return;
		
		if(item == toFocus) // reset item to focus
			toFocus = null;

		if(isShown()){
			int nativeItemId = item.getNativeLabelGuiId();
			
			if(nativeItemId > 0)
				deleteNativeObject0(nativeItemId);

			nativeItemId = item.getNativeGuiId();
			
			if(nativeItemId > 0)
				deleteNativeObject0(nativeItemId);

			nativeItemId = item.getNativeExtraGuiId();
			
			if(nativeItemId > 0)
				deleteNativeObject0(nativeItemId);

			item.deleteNativeObject();
		}		
	}
	
	/**
	 * Deletes all Items from native lcdui.
	 */
	private void deleteAllImpl(){
		
		for(int i=0;i<numOfItems;++i)
			deleteImpl(items[i]);	
	}
	
	/**
	 * Sends key pressed event to the Item whose hashCode matches extra.
	 * @param keyCode key code
	 * @param extra item's hashCode
	 */
	void callKeyPressed(int keyCode, int extra){
		Item item = null;
		ItemStateListener isl = null;
		
		synchronized (Display.LCDUILock){
			if(numOfItems == 0)
				return;
			
			for(int i=0;i<numOfItems;++i){
				// The first item whose hashCode equals extra receives the key.
				if(items[i].hashCode() == extra){
					item = items[i];
					break;
				}				
			}
			
			if(item == null)
				return;
		}
		
		// Key dispatch and the listener callout run after LCDUILock is released, so application
		// code never runs while holding it.
		if(item.callKeyPressed(keyCode))
			isl = itemStateListener;
		
		if(isl != null)
			try{
				synchronized (Display.calloutLock){ isl.itemStateChanged(item); }
			}catch(Throwable thr){
				Display.handleThrowable(thr);
			}
	}
	
	/**
	 * Inform currently focused Item that key from MSK range has been sent.
	 * @param c typed character
	 */
	void callKeyTyped(char c){
		synchronized (Display.LCDUILock){
			// -1 means no item is focused.
			if(curItemIndex != -1)
				items[curItemIndex].keyTyped(c);
		}
	}
	
	void updateNativeDisplayable(Item item){
		// Does nothing while the form is not shown.
		if(isShown())
			synchronized (Display.LCDUILock) {
				updateNativeDisplayable(item, true);				
			}
	}
	
	/**
	 * Finds the first nonzero native id (label, then main, then extra) among the items after
	 * itemPos, skipping null slots. Returns -1 when none is found. An itemPos of -1 scans from the
	 * first slot.
	 */
	private int findNextNonZeroGuiId(int itemPos){
		int result = -1;
		++itemPos;
		
		while(items.length > itemPos){			
			if(items[itemPos] != null){
				Item item = items[itemPos];
				int n = item.getNativeLabelGuiId();
				
				if(n == 0)
					n = item.getNativeGuiId();				
				
				if(n == 0)
					n = item.getNativeExtraGuiId();
				
				if(n != 0){
					result = n;
					break;
				}
			}
			
			++itemPos;
		}
		
		return result;
	}
	
	private void updateNativeItemLocation(int nextItemGuiId, int oldItemId, int newItemId, int[] following){
		// Four cases: a component that disappeared is deleted, a new one is inserted, one present
		// before and after is replaced, and one absent in both is left alone. When there is no
		// anchor (-1), the component is appended at the end.
		if(oldItemId != 0 && newItemId == 0)
			deleteNativeObject0(oldItemId);			
		else if(oldItemId == 0 && newItemId != 0){
			int anchorId = -1;
			
			for(int i=0;i<following.length;++i)
				if(following[i] != 0){
					anchorId = following[i];
					break;
				}
			
			if(anchorId == -1)
				anchorId = nextItemGuiId;
			
			if(anchorId > 0)
				insertNativeObject0(anchorId, newItemId);
			else
				addNativeObject0(newItemId);
		}
		else if(oldItemId != 0 && newItemId != 0)
			replaceNativeObject0(oldItemId, newItemId);
	}
	
	private void updateNativeDisplayable(Item item, boolean synchronize){
		// Re-entrancy guard: re-creating this item's native object can lead back here for the same
		// item, and that nested call does nothing.
		if(item == currentlyUpdating)
			return;
		
		updatePending = true;

		// if ItemState has been changed in any way then we need to update lcd output
		boolean layoutChanged = false;		
		currentlyUpdating = item;
		
		if(synchronize){
			int itemPos = -1;
			
			for(int i=0;i<numOfItems;++i)
				if(items[i] == item){
					itemPos = i;
					break;
				}
			
			int focusedGuiId = getFocusedItem0();
			int nextItemGuiId = findNextNonZeroGuiId(itemPos);
			
			int oldLabelId = item.getNativeLabelGuiId();
			int oldMainId = item.getNativeGuiId();
			int oldExtraId = item.getNativeExtraGuiId();
			
			item.deleteNativeObject();
			item.createNativeObject();
			item.showNativeObject(itemPos);
			
			int newLabelId = item.getNativeLabelGuiId();
			int newMainId = item.getNativeGuiId();
			int newExtraId = item.getNativeExtraGuiId();			
			
			// Components are placed from the last to the first, so the insertion anchor for each
			// one (a later sibling, else the next item) already exists. For example, a new label 9
			// with main 10 is inserted before 10.
			updateNativeItemLocation(nextItemGuiId, oldExtraId, newExtraId, new int[0]);
			updateNativeItemLocation(nextItemGuiId, oldMainId, newMainId, new int[]{ newExtraId });
			updateNativeItemLocation(nextItemGuiId, oldLabelId, newLabelId, new int[]{ newMainId, newExtraId });
			
			try{				
				Display.setMmiRedrawAllowed(false);
				updateObjects0();
				
				// The old ids were deleted above, so focus held by the old main or extra component
				// moves to its replacement.
				if(focusedGuiId == oldMainId)
					setFocusedItem0(newMainId);
				else if(focusedGuiId == oldExtraId)
					setFocusedItem0(newExtraId);
			}finally{
				Display.setMmiRedrawAllowed(true);
			}			
		}
		
		currentlyUpdating = null;		
		updatePending = false;		
	}
	
	// call only from call out thread
	static final void itemStateChanged(Item item, ItemStateListener isl){
		if(isl != null && item != null){
			try{
				synchronized (Display.calloutLock){ isl.itemStateChanged(item); }
			}catch(Throwable thr){
				Display.handleThrowable(thr);
			}
			
			return;
		}			
	}
	
	void showNativeDisplayable(){
		synchronized(Display.LCDUILock){
			// All item native objects exist before the container is created. The container is
			// created only once while guiId is 0, and a null title is passed as "".
			for(int i=0;i<numOfItems;++i)
			  items[i].createNativeObject();
			
			if(guiId==0)
				guiId = createContainer0(getTitle()==null ? "" : getTitle(), numOfItems);
			
			for(int i=0;i<numOfItems;++i){
			  items[i].setLastItemLayout(lastItemLayout);
				items[i].showNativeObject(i);
				
		    int nativeItemId = items[i].getNativeLabelGuiId();
		    
		    if(nativeItemId > 0)
		    	addNativeObject0(nativeItemId);
		    
		    nativeItemId = items[i].getNativeGuiId();
		    
		    if(nativeItemId > 0)
		    	addNativeObject0(nativeItemId);
		    
		    nativeItemId = items[i].getNativeExtraGuiId();
		    
		    if(nativeItemId > 0)
		    	addNativeObject0(nativeItemId);
		    
			  lastItemLayout = items[i].getLastItemLayout();
			}
			
			// With no focus requested, the first item gets focus.
			if(toFocus == null && numOfItems > 0)
				toFocus = items[0];
			
			updateObjects0();
			
	    if (toFocus != null)
	    	setFocusedItem0(toFocus.getNativeGuiId());
		}
		
		super.showNativeDisplayable();
	}
	
  void callShowNotify(Display d){
  	super.callShowNotify(d);

  	for(int i=0;i<numOfItems;++i)
  		items[i].callShowNotify();
  }

  void callHideNotify(Display d){
  	super.callHideNotify(d);
  
  	for(int i=0;i<numOfItems;++i)
  		items[i].callHideNotify();
  }
  
	void hideNativeDisplayable(){
		synchronized(Display.LCDUILock){
			for(int i=0;i<numOfItems;++i)
	  		items[i].deleteNativeObject();
			
			// The container id is captured before the superclass hide runs, and that captured
			// value is what removeContainerFromScreen0 receives.
			int containerGuiId = guiId;
			super.hideNativeDisplayable();			
			deleteContainer0();
			removeContainerFromScreen0(containerGuiId);
		}
	}
	
	void syncContent(int item){
		synchronized (Display.LCDUILock) {
			items[item].syncNativeObject();
		}
	}
	
	void updateItems(){
		redrawObjects0();
	}
	
	private native int createContainer0(final String title, final int itemCount);
	private native int getFocusedItem0();
	private native void setFocusedItem0(int itemId);
	private native void deleteContainer0();
	private native void removeContainerFromScreen0(int guiId);
	
	private native void insertNativeObject0(int beforeItemId, int itemId);
	private native void replaceNativeObject0(int oldItemId, int newItemId);
	private native void addNativeObject0(int itemId);
	private native void deleteNativeObject0(int itemId);
	
	private native void updateObjects0();
	private native void redrawObjects0();
}
