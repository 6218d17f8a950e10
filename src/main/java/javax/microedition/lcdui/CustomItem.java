/*
 * Lets app code define an item on a native form: the item is measured through the abstract size
 * methods, painted into an offscreen Image whose native canvas is handed to native code, and sent
 * key, pointer and traversal events. Each call into app code runs under Display.calloutLock, and
 * anything it throws goes to Display.handleThrowable. callShowNotify sizes the image, delivers
 * sizeChanged before showNotify and the first paint, then replays a repaint that was deferred
 * while hidden. Paint height and pointer y are reduced by labelHeight, so app code sees only the
 * content area.
 */
package javax.microedition.lcdui;

public abstract class CustomItem extends Item {
  protected static final int TRAVERSE_HORIZONTAL = 1;
  protected static final int TRAVERSE_VERTICAL = 2;
  protected static final int KEY_PRESS = 4;
  protected static final int KEY_RELEASE = 8;
  protected static final int KEY_REPEAT = 16;
  protected static final int POINTER_PRESS = 32;
  protected static final int POINTER_RELEASE = 64;
  protected static final int POINTER_DRAG = 128;
  protected static final int NONE = 0;
  
  /**
   * Label height for the width last passed to callSizeChanged; it is 0 until then, so nothing is
   * subtracted from paint height or pointer y before the first size change.
   */
  private int labelHeight = 0;
  
  /**
   * Starts true so the first callShowNotify creates the image and delivers sizeChanged; it is
   * package-private, so other classes in the package can set it too.
   */
  boolean sizeChangeOccurred = true;
  /**
   * Region of the latest repaint requested while hidden; each new request overwrites it, so only
   * one region is replayed.
   */
  private int repaintX;
  private int repaintY;
  private int repaintW;
  private int repaintH;
  /**
   * Set by callShowNotify to let one repaint through before the owner reports itself shown;
   * repaint clears it after that paint.
   */
  private boolean shownOverride = false;
  private boolean repaintPending = false;
  /**
   * Set by invalidate; makes showNativeObject rebuild the image and callShowNotify deliver
   * sizeChanged.
   */
  private boolean invalidated = false;
  
  private Image mImage = null;
  /**
   * Minimum width and minimum height including the label; both start at 1, so an image can be
   * created before the first measurement.
   */
  private int mWidth = 1;
  private int mHeight = 1;
  /**
   * Image height: mHeight minus the label height, e.g. 40 - 12 = 28.
   */
  private int mHeightNoLabel = 1;
  /**
   * Set once sizes have been measured; showNativeObject subtracts the label only after that.
   */
  private boolean initialized = false;


  protected CustomItem(final String label) {
    super(label);
  }

  public int getGameAction(final int keyCode) {
    // A key with no game action yields -1, which is reported as IllegalArgumentException.
    int n = Display.getGameAction(keyCode);
    if (n == -1) {
      throw new IllegalArgumentException();
    }
    return n;
  }

  /**
   * Only key presses are reported; the method is final, so subclasses cannot announce pointer or
   * traversal support.
   */
  protected final int getInteractionModes() {
    return KEY_PRESS;
  }

  protected abstract int getMinContentWidth();

  protected abstract int getMinContentHeight();

  protected abstract int getPrefContentWidth(int height);

  protected abstract int getPrefContentHeight(int width);

  protected void sizeChanged(final int w, final int h) { }

  /**
   * Remeasures from the minimum sizes, not the preferred ones, and asks the owner to lay out
   * again; getOwner() is dereferenced, so the item must belong to an owner.
   */
  protected final void invalidate() {
    invalidated = true;
    mWidth = callMinimumWidth();
    mHeight = callMinimumHeight();
    initialized = true;
    getOwner().invalidate(this);
  }

  protected abstract void paint(Graphics g, int w, int h);

  protected final void repaint() {
    try {
      // Covers the whole item, label height included; any exception is passed to the handler
      // instead of reaching the app.
      repaint(0, 0, mWidth, mHeight);
    }
    catch(Exception e) {
      Display.handleThrowable(e);
    }
  }

  protected final void repaint(final int x, final int y, final int w, final int h) {
    if(!getOwner().isShown() && !shownOverride) {
      // remember the region and paint it once the item is shown
      repaintPending = true;
      repaintX = x;
      repaintY = y;
      repaintW = w;
      repaintH = h;
    } else {
      // Paints into the offscreen image with the clip set to the region; the full size is passed
      // and callPaint removes the label height, then updateItems pushes the result to the form.
      final Graphics g = mImage.getGraphics();
      g.setClip(x, y, w, h);
      callPaint(g, mWidth, mHeight);
      shownOverride = false;
      ((Form)getOwner()).updateItems();
    }
  }

  protected boolean traverse(final int dir, final int viewportWidth, final int viewportHeight, final int[] visRect_inout) {
    return false;
  }

  protected void traverseOut() { }

  protected void keyPressed(final int keyCode) { }

  protected void keyReleased(final int keyCode) { }

  protected void keyRepeated(final int keyCode) { }

  protected void pointerPressed(final int x, final int y) { }

  protected void pointerReleased(final int x, final int y) { }

  protected void pointerDragged(final int x, final int y) { }

  protected void showNotify() { }

  protected void hideNotify() { }
  
  void createNativeObject() {
  }
  
  void deleteNativeObject() {
    // The native resources are released by the item's identHash.
    deleteNativeObject0(identHash);
  }
  
  void showNativeObject(final int itemId) {
    int canvasPtr = 0;
    // Image height leaves out the label, e.g. mHeight 40 with label 12 gives a 40-wide-by-28 image
    // when mWidth is 40.
    mHeightNoLabel = mHeight;
    if(label != null && initialized) {
      mHeightNoLabel -= getLabelHeight(mWidth);
    }
    // The existing image is reused unless none exists or the item was invalidated.
    if(mImage == null || invalidated) {
      mImage = Image.createImage(mWidth, mHeightNoLabel);
    }
    mImage.getGraphics();
    canvasPtr = mImage.getNativeCanvas();
    showNativeObject0(canvasPtr, itemId, label);
  }

  void syncNativeObject() {
  }
  
  private native void showNativeObject0(int canvasPtr, int itemId, String label);
  private native void deleteNativeObject0(final int hash);

  int callGetLayout() {
    // Layout used when getLayout throws.
    int l = LAYOUT_LEFT | LAYOUT_TOP;
    try {
      synchronized(Display.calloutLock) {
        l = getLayout();
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
    return l;
  }

  int callPreferredWidth(final int height) {
    try {
      synchronized(Display.calloutLock) {
        return getPrefContentWidth(height);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
      // -1 marks a failed size callout.
      return -1;
    }
  }

  int callPreferredHeight(final int width) {
    try {
      synchronized(Display.calloutLock) {
        // Label height is added to the height but not to the width; content 30 and label 12 give
        // 42.
        return getPrefContentHeight(width) + getLabelHeight(width);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
      return -1;
    }
  }

  int callMinimumWidth() {
    try {
      synchronized(Display.calloutLock) {
        return getMinContentWidth();
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
      return -1;
    }
  }

  int callMinimumHeight() {
    try {
      synchronized(Display.calloutLock) {
        return getMinContentHeight() + getLabelHeight(-1);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
      return -1;
    }
  }

  void callSizeChanged(final int w, final int h) {
    // Stored before the callout so later paints and pointer events use the same offset; h 40 with
    // label 12 reaches the app as 28.
    labelHeight = getLabelHeight(w);
    try {
      synchronized(Display.calloutLock) {
        sizeChanged(w, h - labelHeight);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }

  void callPaint(final Graphics g, final int w, final int h) {
    try {
      // Color 0 is black, so each paint starts from the same color.
      g.setColor(0);
      synchronized(Display.calloutLock) {
        paint(g,w,h-labelHeight);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
    // Cleared even when paint threw.
    repaintPending = false;
  }

  boolean callKeyPressed(final int keyCode) {
    ItemCommandListener cl = null;
    Command defaultCmd = null;
    // Listener and default command are read under LCDUILock, then invoked only under calloutLock.
    synchronized(Display.LCDUILock) {
      cl = commandListener;
      defaultCmd = defaultCommand;
    }
    try {
      synchronized(Display.calloutLock) {
        // Select with both a listener and a default command fires that command, and keyPressed is
        // then not called.
        if(cl != null && defaultCmd != null && keyCode == Display.KEYCODE_SELECT) {
          cl.commandAction(defaultCmd, this);
        } else {
          keyPressed(keyCode);
        }
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
    // Reports the key as handled in every case.
    return true;
  }

  boolean callTraverse(final int dir, final int viewportWidth, final int viewportHeight, final int[] visRect_inout) {
    try {
      synchronized(Display.calloutLock) {
        return traverse(dir, viewportWidth, viewportHeight, visRect_inout);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
      return false;
    }
  }

  void callTraverseOut() {
    try {
      synchronized(Display.calloutLock) {
        traverseOut();
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }

  void callKeyReleased(final int keyCode) {
    try {
      synchronized(Display.calloutLock) {
        keyReleased(keyCode);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }

  void callKeyRepeated(final int keyCode) {
    try {
      synchronized(Display.calloutLock) {
        keyRepeated(keyCode);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }

  void callPointerPressed(final int x, final int y) {
    try {
      synchronized(Display.calloutLock) {
        // A press at y 15 under a 12-pixel label reaches the app as y 3; a press on the label
        // gives a negative y.
        pointerPressed(x, y - labelHeight);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }

  void callPointerReleased(final int x, final int y) {
    try {
      synchronized(Display.calloutLock) {
        pointerReleased(x, y - labelHeight);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }

  void callPointerDragged(final int x, final int y) {
    try {
      synchronized(Display.calloutLock) {
        pointerDragged(x, y - labelHeight);
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }

  void callShowNotify() {
    final int oldWidth = mWidth;
    final int oldHeight = mHeight;
    mWidth = callMinimumWidth();
    mHeight = callMinimumHeight();
    initialized = true;
    // A change in either minimum dimension counts as a size change.
    if(oldWidth != mWidth || oldHeight != mHeight) {
      sizeChangeOccurred = true;
    }
    mHeightNoLabel = mHeight;
    if(label != null) {
      mHeightNoLabel -= getLabelHeight(mWidth);
    }
    // The image is recreated only when missing or resized, and the form is told to refresh its
    // native displayable for the new image.
    if(mImage == null || sizeChangeOccurred) {
      mImage = Image.createImage(mWidth, mHeightNoLabel);
      ((Form)getOwner()).updateNativeDisplayable(this);
    }
    Graphics g = mImage.getGraphics();
    // sizeChanged must reach the app before showNotify and the first paint; callSizeChanged
    // takes the label off the whole height itself.
    if(invalidated || sizeChangeOccurred) {
      callSizeChanged(mWidth, mHeight);
      sizeChangeOccurred = false;
      invalidated = false;
    }
    super.callShowNotify();
    try {
      synchronized(Display.calloutLock) {
        showNotify();
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
    if(repaintPending) {
      // replay the repaint requested while the item was hidden
      shownOverride = true;
      repaint(repaintX, repaintY, repaintW, repaintH);
      repaintPending = false;
    } else {
      // With no deferred region, the whole item is painted.
      callPaint(g, mWidth, mHeight);
    }
    // A form that already shows the item (it was invalidated) redraws what was painted.
    if(getOwner().isShown()) {
      ((Form)getOwner()).updateItems();
    }
  }

  void callHideNotify() {
    // Base handling runs before the app's hideNotify.
    super.callHideNotify();
    try {
      synchronized(Display.calloutLock) {
        hideNotify();
      }
    }
    catch(Throwable thr) {
      Display.handleThrowable(thr);
    }
  }
}
