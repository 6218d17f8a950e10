/*
 * Keeps the strings, images, optional per-element fonts and selection state of a choice widget in
 * parallel Java arrays, and mirrors them into a native GUI object. Public mutators take
 * Display.LCDUILock, validate their input, change the arrays through insertImpl, setImpl or
 * delete, and then call recreate. recreate either replaces the native content in place or asks the
 * owning screen to rebuild its view. Multiple-choice groups keep one boolean per element, while
 * exclusive, implicit and popup groups keep a single selectedIndex, which is -1 when there are no
 * elements. The owner drives native creation, showing and deletion, and syncNativeObject and
 * callKeyPressed pull the user's selection back from the native side.
 */
package javax.microedition.lcdui;

public class ChoiceGroup extends Item implements Choice {
    /**
     * Cap on the element count, read once from the max_list_choices system property when the class
     * loads; the constructor and insertImpl throw OutOfMemoryError rather than exceed it.
     */
    private static final int	 MAX_SIZE = Integer.parseInt(System.getProperty("max_list_choices"));

    static final int PREFERRED_IMG_W = 12;
    static final int PREFERRED_IMG_H = 12;

    /**
     * Count of live elements; the arrays may be longer because insertImpl grows them in steps of
     * four, and only slots below this count are meaningful.
     */
    private int numOfEls;
    /**
     * Used only by single-selection types; for MULTIPLE groups no shown path changes it, so it
     * stays -1.
     */
    private int selectedIndex = -1;
    private int choiceType;
    private int fitPolicy;

    /**
     * stringEls and imageEls are parallel arrays of equal length and are shifted together on every
     * insert and delete.
     */
    private String[] stringEls; 
    private Image[] imageEls;
    /**
     * Allocated only for MULTIPLE groups and null for the other types.
     */
    private boolean[] selEls;
    private int height;
    /**
     * Null until setFont is first called, and may be shorter than numOfEls; getFont treats missing
     * slots as the default font.
     */
    private Font[] fontEls;


    public ChoiceGroup(String label, int choiceType) {
    	// Starts empty, so an exclusive or popup group has selectedIndex -1 until its first
    	// insert.
    	this(label, choiceType, new String[0], null);
    }

    public ChoiceGroup(String label, int choiceType, String[] stringElements,
		       Image[] imageElements) {
    	this(label, choiceType, stringElements, imageElements, false);
    }

    /**
     * Only this package-private constructor can build an IMPLICIT group, by passing implicit as
     * true; the public constructors pass false, so IMPLICIT is rejected there.
     */
    ChoiceGroup(String label, int choiceType, String[] stringElements,
		Image[] imageElements, boolean implicit) {
        super(label);

        // Images are optional, but when given they must pair one-to-one with the strings; a null
        // stringElements array raises NullPointerException at its first length access.
        if (imageElements != null && stringElements.length != imageElements.length) 
	    { throw new IllegalArgumentException(); }

        // Rejects any type other than the four choice kinds, and rejects IMPLICIT unless the
        // implicit flag is set.
        if ((choiceType != Choice.MULTIPLE) 
            && (choiceType != Choice.EXCLUSIVE) 
            && (choiceType != Choice.IMPLICIT || !implicit)
            && (choiceType != Choice.POPUP))			{
	    throw new IllegalArgumentException();
	}

        if (stringElements.length > MAX_SIZE) {
	    throw new OutOfMemoryError("Exceed platform limit "+MAX_SIZE);
	}

	synchronized (Display.LCDUILock) {

	this.choiceType = choiceType;
	numOfEls  = stringElements.length;

	stringEls = new String[numOfEls];
	imageEls = new Image[numOfEls];

        switch (choiceType) {
	case Choice.MULTIPLE:
	    selEls = new boolean[numOfEls];

	    // Unselect all choice elements
	    for (int i = 0; i < numOfEls; i++) {
		selEls[i] = false;
	    }
	    break;
	case Choice.EXCLUSIVE:
	case Choice.IMPLICIT:
	case Choice.POPUP:
	    // Select the first element so the selected index is not -1
	    if (numOfEls > 0) {
		selectedIndex = 0;
	    }
	// The single-selection cases fall through to this break.
	default:
	    break;
	} 
	    
	for (int i=0; i<numOfEls; i++) {
	    Image img = (imageElements == null) ? null : imageElements[i];
	    // Only a null string is rejected; a null image is allowed and simply leaves that element
	    // without a picture.
	    checkNull(stringElements[i], img);
	    stringEls[i] = stringElements[i];
	    imageEls[i] = img;
	}

	}//LCDUILock
    }


    //-----------------------------PUBLIC METHODS
    public int size() {
        return numOfEls;
    }

    public String getString(int elementNum) {
	synchronized (Display.LCDUILock) {
	    checkIndex(elementNum);
	    return stringEls[elementNum];
	}
    }

    public Image getImage(int elementNum) {
	synchronized (Display.LCDUILock) {
	    checkIndex(elementNum);
	    return imageEls[elementNum];
	}
    }

    public int append(String stringPart, Image imagePart) {
	synchronized (Display.LCDUILock) {
	    checkNull(stringPart, imagePart);
	    // Appending is an insert at the current count, so the returned index equals the old size.
	    return insertImpl(numOfEls, stringPart, imagePart);
	}
    }

    public void insert(int elementNum, String stringElement, Image imageElement) {
	synchronized (Display.LCDUILock) {
	    // elementNum equal to numOfEls is accepted and behaves like append.
	    if (elementNum < 0 || elementNum > numOfEls) {
		throw new IndexOutOfBoundsException();
	    } /* endif */

	    checkNull(stringElement, imageElement);

	    insertImpl(elementNum, stringElement, imageElement);
	}
    } 

    public void delete(int elementNum) {
    	synchronized (Display.LCDUILock) {
	    checkIndex(elementNum);

            // Deleting the last element needs no shift; its slot is cleared below.
            if (elementNum != numOfEls - 1) {
                System.arraycopy(stringEls, elementNum + 1, stringEls, elementNum, numOfEls - elementNum - 1);
                System.arraycopy(imageEls, elementNum + 1, imageEls, elementNum, numOfEls - elementNum - 1);
		if (choiceType == Choice.MULTIPLE) {
		    System.arraycopy(selEls, elementNum + 1, selEls, elementNum, numOfEls - elementNum - 1);
		} /* endif */
            } /* endif */

            // The fonts move with their elements, like the arrays above.
            if (fontEls != null && elementNum < fontEls.length) {
                // fontEls keeps its length; the freed tail slot is nulled, so getFont returns the
                // default there.
                System.arraycopy(fontEls, elementNum + 1, fontEls, elementNum, fontEls.length - elementNum - 1);
                fontEls[fontEls.length - 1] = null;
            }

            stringEls[numOfEls - 1] = null;
            imageEls[numOfEls - 1] = null;

	    if (choiceType == Choice.MULTIPLE) {
		selEls[numOfEls - 1] = false;
	    } // Unselect the element

            numOfEls--;

            if (numOfEls == 0) {
                selectedIndex = -1;
	    } /* endif */

	    // Keeps the same element selected. With three elements and selection at 2, deleting 0
	    // moves it to 1. Deleting the selected last element leaves numOfEls 2 equal to
	    // selectedIndex, so it moves to 1. Deleting a selected middle element keeps the index,
	    // which then names the following element.
	    if (choiceType != Choice.MULTIPLE) {
                if (elementNum < selectedIndex) {
                    selectedIndex--;
		} else if (elementNum == selectedIndex && selectedIndex == numOfEls) {
		    selectedIndex = numOfEls - 1;
		}
	    } /* endif */

            recreate();
        }
    }

    public void deleteAll() {
    	synchronized (Display.LCDUILock) {
	for (int x = 0; x < numOfEls; x++) {
	    stringEls[x] = null;
	    if (imageEls != null) {
		imageEls[x] = null;
	    } /* endif */
	    if (fontEls != null && x < fontEls.length) {
		fontEls[x] = null;
	    }
	} /* end for */

	// For MULTIPLE groups selEls keeps its length, and each later insert clears the flag at its
	// own slot.
	numOfEls = 0;
	selectedIndex = -1;

	recreate(); 
	}
    }

    public void set(int elementNum, String stringPart, Image imagePart) {
	synchronized (Display.LCDUILock) {
	    checkIndex(elementNum);
	    checkNull(stringPart, imagePart);
	    // A null imagePart is allowed and removes the element's image.
	    setImpl(elementNum, stringPart, imagePart);
	}
    }

    public boolean isSelected(int elementNum) {
        synchronized (Display.LCDUILock) {
            checkIndex(elementNum);
            // Single-selection types answer by comparing with selectedIndex, because they have no
            // selEls array.
            return (choiceType == Choice.MULTIPLE) ? selEls[elementNum] : (selectedIndex == elementNum);
        }
    }

    public int getSelectedIndex() {
	return selectedIndex;
    }

    public int getSelectedFlags(boolean[] selectedArray_return) {
    	synchronized (Display.LCDUILock) {
            // The caller's array may be longer than numOfEls; the extra slots are cleared below.
            checkFlag(selectedArray_return); 
            int selectedNum = 0;

            if (choiceType == Choice.MULTIPLE) {

                // Copy the existent elements.
                System.arraycopy(selEls, 0, selectedArray_return, 0, numOfEls);

		for (int i = 0; i < numOfEls; i++) {
		    if (selEls[i]) {
			selectedNum++;
		    } /* endif */
		}

		// The rest of array should be false.
                for (int i = numOfEls; i < selectedArray_return.length; i++) {
                    selectedArray_return[i] = false;
                }

            } else {

                // Single-selection groups report at most one true flag, so the return value is 0
                // or 1.
                for (int i = 0; i < selectedArray_return.length; i++) {
                    selectedArray_return[i] = false;
                }
                if (selectedIndex != -1) {
                    selectedArray_return[selectedIndex] = true;
                    selectedNum = 1;
                }
            }
            return selectedNum;
        }
    }

    public void setSelectedIndex(int elementNum, boolean selected) {
    	synchronized (Display.LCDUILock) {
            checkIndex(elementNum);

            switch (choiceType) {

            case Choice.EXCLUSIVE :
            case Choice.IMPLICIT :
            case Choice.POPUP:

		// Deselecting the current element is ignored, so a single-selection group keeps its
		// selection. Deselecting any other element changes nothing but still refreshes the native
		// view.
		if (selectedIndex == elementNum && !selected) {
		    return;
		}

		if (selected) {
		    selectedIndex = elementNum;
		}
                recreate();
                break;
            case Choice.MULTIPLE:
                selEls[elementNum] = selected;
                recreate();
                break;
            default:
                break;
            }
        }
    }

    public void setSelectedFlags(boolean[] selectedArray) {
    	synchronized (Display.LCDUILock) {
	    checkFlag(selectedArray);

            // With no elements there is nothing to select, even when the array is non-empty.
            if (numOfEls == 0) {
                return;
            }

            if (choiceType != Choice.MULTIPLE) {

		// Picks the first true flag, or element 0 when none is set. For example, {false, true,
		// true} selects 1, and all false selects 0.
		int i = 0;
                while(i < numOfEls && !selectedArray[i]) {
                    i++;
		}
                if (i == numOfEls) {
                    i = 0;
                }
                // setSelectedIndex takes the same lock again, which Java monitors allow for the
                // owning thread.
                setSelectedIndex(i, true);
            } else {
                System.arraycopy(selectedArray, 0, selEls, 0, numOfEls);
                recreate();
            }
        }
    }

    public void setFitPolicy(int fitPolicy) {
	if (fitPolicy < Choice.TEXT_WRAP_DEFAULT || fitPolicy > Choice.TEXT_WRAP_OFF) {
	    throw new IllegalArgumentException();
	} /* endif */

	synchronized (Display.LCDUILock) {
	    // The policy is only stored; nothing native is updated here.
	    if (this.fitPolicy != fitPolicy) {
		this.fitPolicy = fitPolicy;
	    }
	}
    }

    public int getFitPolicy() {
	return fitPolicy;
    }

    public void setFont(int elementNum, Font font) {
    	synchronized (Display.LCDUILock) {
	    checkIndex(elementNum);
	    // Created lazily with numOfEls slots, and regrown after elements were added past its end.
	    // For example, with 5 elements and 3 slots, a new 5-slot array keeps the first three
	    // fonts.
	    if (fontEls == null || fontEls.length < numOfEls) {
		Font[] newFontEls = new Font[numOfEls];
		if (fontEls != null) {
		    System.arraycopy(fontEls, 0, newFontEls, 0, fontEls.length);
		}
		fontEls = newFontEls;
	    }
	    fontEls[elementNum] = font;
	}
    }

    public Font getFont(int elementNum) {
        synchronized (Display.LCDUILock) {
	    checkIndex(elementNum);
	    if (fontEls != null && elementNum < fontEls.length && fontEls[elementNum] != null) {
		return fontEls[elementNum];
	    } else {
		return Screen.CONTENT_FONT;
	    }
	}
    }

    public void setLabel(String label) {
    	synchronized (Display.LCDUILock) {
	    // Wraps the superclass setter in the UI lock.
	    super.setLabel(label);
	}
    }


    //----------------------------PACKAGE METHODS 
    int callMinimumWidth() {
        // Sizes are fixed at 100 in both dimensions, whatever the content or the offered width and
        // height.
        return 100;
    }

    int callPreferredWidth(int h) {
	return callMinimumWidth();
    }

    int callMinimumHeight() {
        return 100;
    }

    int callPreferredHeight(int width) {
	return 100;
    }

    void callPaint(Graphics g, int w, int h) {
    }

    boolean callTraverse(int dir, int viewportWidth, int viewportHeight,
			 int[] visRect) {
	return true;
    }

    void callTraverseOut() {
    }

    boolean callKeyPressed(int keyCode) {
	boolean changed = true;

        synchronized (Display.LCDUILock) {
	    // The low byte of keyCode carries the newly selected index
	    if(choiceType == Choice.IMPLICIT) {
		// Values above 255 report a change. For example, keyCode 0x103 selects 3 and returns true,
		// while keyCode 3 selects 3 and returns false.
		if(keyCode <= 255) {
		    changed = false;
		}
		selectedIndex = (keyCode&0x00ff);
	    } else if(choiceType != Choice.EXCLUSIVE && choiceType != Choice.POPUP){
		// Multiple-choice groups read every check state from the native widget into selEls instead
		// of decoding keyCode.
		getSelectedFlags0(itemGuiId, selEls, (getOwner() instanceof List));
	    } /*endif*/ else {
		// Exclusive and popup groups take the new index from the low byte, as implicit ones do,
		// and always report a change.
		selectedIndex = (keyCode&0x00ff);
	    } /*endif*/
        }
	
	return changed;
    }

    int getType() {
	return choiceType;
    }


    //---------------NATIVE CREATION STUFF 
    void createNativeObject( ) {

            // Image id 0 stands for an element without an image.
            int [] image_ids = new int[numOfEls];
	    for(int i=0; i<numOfEls; i++) {
		image_ids[i] =
		    imageEls[i] == null ? 0: imageEls[i].getNativeID();
	    }
            boolean [] selection = new boolean[numOfEls];
	    int layout = getLayout();
	    // selection is exactly numOfEls long, which checkFlag accepts, and is filled for either
	    // kind of group.
	    getSelectedFlags(selection);

            String title = getLabel();
            if (title == null) {
                title = "";
	    }

	    boolean defaultSelect = false;
	    if(getOwner() instanceof List) {
		// Only a List owner supplies the defaultSelect flag; any other owner passes false.
		defaultSelect = ((List) getOwner()).defaultSelect();
	    }

            itemGuiId = createNativeObject0(title,choiceType,stringEls, 
					    image_ids,selection, numOfEls, (getOwner() instanceof List), 
					    defaultSelect, layout);


	    if (title == null) {
		itemLabelGuiId = 0;
	    } else {
		StringBuffer labelBuffer = new StringBuffer();
        	Object obj = getOwner();
		// Only a Form owner gets a separate native label, and that label starts with a newline
		// unless this item is the form's first.
		if (obj instanceof Form) {
        	    if (((Form) obj).get(0) != this) {
	            	labelBuffer.append("\n");                
            	    }
                                                                                
                    labelBuffer.append(title);
		    itemLabelGuiId = 
			createNativeLabel0(labelBuffer.toString(), layout);
		}
	    }
    } 

    void deleteNativeObject( ) {

	    // Under a Form the native item is identified by identHash instead of its gui id.
	    if (getOwner() instanceof Form) {
		deleteNativeObject0(0, identHash);
	    } else {
		deleteNativeObject0(itemGuiId, 0);
	    }

	    // Clearing the ids lets recreate and setLabelImpl treat the widget as not built.
	    itemGuiId = 0;
	    itemLabelGuiId = 0;
	    extraItemGuiId = 0;
    }

    void showNativeObject(int itemID) {

	    boolean leadingLineFeed = false, trailingLineFeed = false;
	    boolean lastItemLayoutEndsWithNewLine = false;

	    int layout = getLayout();
	    int lastItemLayout = getLastItemLayout();
	    leadingLineFeed = (layout & LAYOUT_NEWLINE_BEFORE) != 0;
        	          	
            lastItemLayoutEndsWithNewLine = 
		(lastItemLayout & LAYOUT_NEWLINE_AFTER) != 0;

            // The leading newline is emitted only when the previous item did not already end with
            // one, so the line break is not doubled.
            if (leadingLineFeed && !lastItemLayoutEndsWithNewLine) {
		extraItemGuiId =
                    showNativeStringItemText0("\n");
            }

	    showNativeObject0(itemGuiId, itemLabelGuiId);
	    // Records that this item ended without a newline, unless the trailing newline below
	    // overrides it.
	    setLastItemLayout(0);

            trailingLineFeed = (layout & LAYOUT_NEWLINE_AFTER) != 0;

            if (trailingLineFeed) {
		extraItemGuiId =
                    showNativeStringItemText0("\n");
		// Tells the next item that a line break was already emitted.
		setLastItemLayout(LAYOUT_NEWLINE_AFTER);
            }
    }
    
    

    //-------------SYNCHRONIZATION STUFF
    void syncNativeObject() {
        // Only multiple-choice state is pulled back; single selections arrive through
        // callKeyPressed.
        if (choiceType == Choice.MULTIPLE) {
            getSelectedFlags0(itemGuiId, selEls, (getOwner() instanceof List));
	} /* endif */
    }

    void setLabelImpl(String label) {
	// Before the native widget exists there is nothing to update.
	if (itemGuiId==0) {
	    return;
	}
        // A Form rebuilds this item itself; any other owner stores the label here and then
        // replaces the whole native content.
        if (owner instanceof Form) {
            ((Form) owner).updateNativeDisplayable(this);
        } else {
	    this.label = label;
	    recreate();
	}
    }

    //------------PRIVATE
    private void setImpl(int elementNum, String stringPart, Image imagePart) {
        boolean isList = (getOwner() instanceof List);

        stringEls[elementNum] = stringPart;
	imageEls[elementNum] = imagePart;
	
        // A List with a live widget replaces only the changed entry natively; any other owner gets
        // a full recreate.
        if (isList) {
            if (itemGuiId != 0) {
            	int image_id = 
		    (imageEls[elementNum] == null) ? 0 : imageEls[elementNum].getNativeID();
                replaceIndex0(itemGuiId, elementNum, stringEls[elementNum],
			      image_id, choiceType);
            } /* endif */
        } else {
            recreate();
        }
    }
  

    private int insertImpl(int elementNum, String stringPart, Image imagePart) {
        // Checked before anything moves, so a rejected insert leaves the arrays unchanged.
        if (numOfEls >= MAX_SIZE) {
	    throw new OutOfMemoryError("Exceed platform limit "+MAX_SIZE);
	}

        // Full arrays grow by four slots and copy around the gap in one pass. For example, with 4
        // of 4 used and an insert at 1, slot 0 is copied, then slots 1 to 3 move to 2 to 4,
        // leaving slot 1 free in an 8-slot array.
        if (numOfEls == stringEls.length) {

            String[] newstringEls = new String[stringEls.length + 4];
            System.arraycopy(stringEls, 0, newstringEls, 0, elementNum);
            System.arraycopy(stringEls, elementNum, newstringEls, elementNum + 1, numOfEls - elementNum);
            stringEls = newstringEls;

            Image[] newimageEls = new Image[imageEls.length + 4];

            System.arraycopy(imageEls, 0, newimageEls, 0, elementNum);
            System.arraycopy(imageEls, elementNum, newimageEls, elementNum + 1, numOfEls - elementNum);
            imageEls = newimageEls;

        } else {

            // Otherwise the tail is shifted up by one in place to open the slot at elementNum.
            System.arraycopy(stringEls, elementNum, stringEls, elementNum + 1, numOfEls - elementNum);
            System.arraycopy(imageEls, elementNum, imageEls, elementNum + 1, numOfEls - elementNum);

        }

        if (choiceType == Choice.MULTIPLE) {
            if (selEls.length == numOfEls) {

                boolean[] newSelEls = new boolean[numOfEls+ 4];

                System.arraycopy(selEls, 0, newSelEls, 0, elementNum);
                System.arraycopy(selEls, elementNum, newSelEls, elementNum + 1, numOfEls - elementNum);

                selEls = newSelEls;

            } else {

                System.arraycopy(selEls, elementNum, selEls, elementNum + 1, numOfEls - elementNum);

            }

            // A new element always starts unselected.
            selEls[elementNum] = false;

        } /* endif */

        // Fonts shift only when the insert lands inside the font array; past its end the new
        // element has no font entry, and getFont returns the default.
        if (fontEls != null && elementNum < fontEls.length) {
            Font[] newFontEls = new Font[fontEls.length + 1];
            System.arraycopy(fontEls, 0, newFontEls, 0, elementNum);
            System.arraycopy(fontEls, elementNum, newFontEls, elementNum + 1, fontEls.length - elementNum);
            fontEls = newFontEls;
        }

        numOfEls++;

	if (choiceType != Choice.MULTIPLE) {
            // Single-selection types keep the selection on the same element when inserting at or before
            // it. On an empty choice the index is -1, so the first inserted element becomes
            // selected at 0.
            if (elementNum <= selectedIndex || selectedIndex == -1) {
                // For example, with selection at 2, inserting at 1 moves it to 3, while inserting
                // at 3 leaves it at 2.
                selectedIndex++;
	    } /* endif */
	} /* endif */

        stringEls[elementNum] = stringPart;
        imageEls[elementNum] = imagePart;
        recreate();
        return elementNum;
    }

   private void recreate() {
       Screen owner = getOwner();

       // Without an owner only the Java arrays change.
       if (owner != null) {
	   if(!(owner instanceof Form)) {
               int [] image_ids = new int[numOfEls];
               for(int i=0; i<numOfEls; i++) {
                   image_ids[i] =
                       imageEls[i] == null ? 0: imageEls[i].getNativeID();
               }
               boolean [] selection = new boolean[numOfEls];
               getSelectedFlags(selection);

	       // With a live native widget the full content is pushed in place and the owner's
	       // commands are refreshed; otherwise the owner rebuilds its native view.
	       if(stringEls != null && itemGuiId != 0) {
		   boolean defaultSelect = false;
		   if(getOwner() instanceof List) {
		       defaultSelect = ((List) getOwner()).defaultSelect();
		   }

		   replaceAll0(itemGuiId, label, numOfEls, choiceType, 
				stringEls, image_ids, selection, defaultSelect);
		   owner.updateCommandSet();
	       } else
		   owner.updateNativeDisplayable();
	   } else
	       ((Form)owner).updateNativeDisplayable(this);
       }
    }

    private void checkIndex(int elementNum) {
		// Valid indexes run from 0 to numOfEls - 1, so any index is rejected on an empty group.
		if (elementNum < 0 || elementNum >= numOfEls) {
	throw new IndexOutOfBoundsException();
	}
    }

    private void checkNull(String stringPart, Image imagePart) {
    // Images are allowed to be null; only a missing string is an error.
    if (stringPart == null) {
        throw new NullPointerException();
    }
    }

    private void checkFlag(boolean[] flag) {
        if (flag == null) {
	    throw new NullPointerException();
	}

        // Arrays longer than numOfEls are accepted; a shorter one cannot hold a flag for each
        // element.
        if (flag.length < numOfEls) {
	    throw new IllegalArgumentException();

        }
    }

    //----------------------------NATIVE METHODS
    private native int createNativeObject0(String title, int choiceType, String []elements,
					   int []images, boolean []selection, int numOfEls,
					   boolean isList, boolean defaultSelect, int layout);
    private native int createNativeLabel0(String label, int layout);
    private native void deleteNativeObject0(int guiId, int hash);
    private native void showNativeObject0(int guiId, int labelGuiId);

    private native void getSelectedFlags0(int guiId, boolean[] selected, boolean isList);
    private native int showNativeStringItemText0(String text);
    /**
     * setImpl uses this for single-entry updates of a List instead of the full replaceAll0
     * rebuild.
     */
    private native void replaceIndex0(int guiId, int index, String text, int imageId, int choiceType);
    private native void replaceAll0(int guiId, String label, int numOfEls, int choiceType,
				    String []stringEls, int []image_ids, boolean []sel, boolean defaultSelect);
}
