/*
 * Implements a VideoControl that keeps the display geometry for one OPA_VideoPlayer and forwards
 * clipped, scaled video rectangles to it. initDisplayMode must be called first, and most setters
 * throw until it is. Direct-video mode binds a Canvas through BasicPlayer.mmc, and GUI-primitive
 * mode hands out an MMItem. The flags playerVisible (set by the application) and canvasVisible
 * (set by mmPaint, cleared by mmHide) are shared by every drawing path: the native rectangle is
 * sent only when both are true and full screen is off. The paint callbacks fill the video area
 * with videoColor.
 */
package com.sun.mmedia;

import com.sonyericsson.mmedia.OPA_VideoPlayer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public class VidCtrl implements VideoControl, MMItemListener{
	 /**
	  * Receives every geometry, visibility, full-screen, snapshot and key call this control makes.
	  */
	 private  OPA_VideoPlayer player;


    // the item for GUI primitive mode
    private MMItem item;

    //Canvas
    private Canvas canvas;

    //set to true when the video is in fullscreen mode.
    public boolean fsmode;

    /**
     * Set true by close() and never cleared.
     */
    private boolean closed;

    //Display width of the window.
    private int displayWidth;
    //Display height of the window.
    private int displayHeight;
    //Display x co-ordinate of the window.
    private int displayX;
    //Display y co-ordinate of the window.
    private int displayY;

    //Source width of the video.
    private int sourceWidth;
    //Source height of the video.
    private int sourceHeight;

    //save the mode that the control is using. -1 if not initialized
    private int mode = -1;

    /**
     * True after any mmPaint call and false after mmHide; gates clipAndDraw and the repaint paths.
     */
    private boolean canvasVisible;

    /**
     * Starts false, so in direct-video mode nothing is drawn until setVisible(true); GUI-primitive
     * initialisation sets it true.
     */
    private boolean playerVisible;

    /**
     * Bound for horizontal clipping and the width reported in full screen.
     */
    static final int SCREEN_WIDTH  = 176;

    static final int SCREEN_HEIGHT = 220;

    /**
     * 220 - 38 = 182; vertical clipping uses this rather than SCREEN_HEIGHT, while full screen
     * still reports 220.
     */
    static final int CANVAS_HEIGHT = SCREEN_HEIGHT - 38;
    //background color for the video area
    private int videoColor ;
    /**
     * Handle and type are only passed on to the MMItem.
     */
    private int playerHandle = 0;
    private int playerType = 0;

    private int oldTranslateX;

    private int oldTranslateY;

    private int oldClipX;

    private int oldClipY;

    /**
     * Display size starts equal to the source size, and only the width is clamped: a 200x150
     * source gives a 176x150 display while sourceWidth stays 200.
     */
    public VidCtrl( OPA_VideoPlayer player, int width, int height , int playerHandle, int playerType) {
        this.player = player;
        
        
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.displayWidth = width;
        this.displayHeight = height;
        this.playerHandle = playerHandle;
        this.playerType = playerType;
        //clamp to the screen width
        if (displayWidth > SCREEN_WIDTH) {
            displayWidth = SCREEN_WIDTH;
        }

    }

    /**
     * One-shot: -1 means unset, and a second call throws even with the same mode. All validation
     * runs before the mode is stored, so a rejected call leaves the control uninitialised.
     */
    public Object initDisplayMode(int mode, Object container) {
        if (this.mode != -1) {
            throw new IllegalStateException("mode already set");
        }
        if (mode != USE_DIRECT_VIDEO && mode != USE_GUI_PRIMITIVE) {
            throw new IllegalArgumentException("unsupported mode");
        }
        if (mode == USE_DIRECT_VIDEO) {
            if (!(container instanceof Canvas)) {
                throw new IllegalArgumentException(
                        "container needs to be a Canvas");
            }
        } else {
            if ((container != null)
                    && !(container instanceof String && container
                            .equals("javax.microedition.lcdui.Item"))) {
                throw new IllegalArgumentException("container not valid");
            }
        }

        this.mode = mode;

        if (mode == USE_DIRECT_VIDEO) {
            this.canvas = (Canvas) container;
            BasicPlayer.mmc.setMMCanvas(this.canvas, this);
            BasicPlayer.mmc.mmSetVideoCanvas(this.canvas);
            // In direct-video mode the display object returned is this control itself.
            return this;
        } else // mode == USE_GUI_PRIMITIVE
        {
            playerVisible = true;
            return getItem();
        }

    }

    /**
     * Creates the MMItem lazily once and returns the same instance afterwards; throws unless the
     * mode is GUI primitive.
     */
    Object getItem() {
        if (mode != USE_GUI_PRIMITIVE) {
            throw new IllegalStateException(
                    "not initialized to the correct mode");
        }
        if (item == null) {
            item = new MMItem("Video",this, playerHandle,  playerType);
        }
        return (item);
    }

    public void setDisplayLocation(int x, int y) {
        checkState();

        // In GUI-primitive mode the location is ignored and not stored.
        if (mode == USE_DIRECT_VIDEO) {
            displayX = x;
            displayY = y;

            clipAndDraw(displayX, displayY, displayWidth, displayHeight);
        }
    }

    private void checkState() {
        if (mode == -1) {
            throw new IllegalStateException("initDisplayMode not called yet");
        }
    }

    /**
     * Clips the destination to the screen and scales the source cut proportionally with integer
     * division. Example with source and display width 176: dx=-20 gives srcX=20*176/176=20,
     * srcW=156, dstW=156, dstX=0. With dx=100, diff=100, so srcW and dstW both become 76.
     */
    private void clipAndDraw(int dx, int dy, int dw, int dh) {

        int srcX = 0;
        int srcY = 0;
        int srcW = sourceWidth;
        int srcH = sourceHeight;

        int dstX = dx;
        int dstY = dy;
        int dstW = dw;
        int dstH = dh;

        // Clip with screen and canvas
        if (dstX < 0) {
            srcX = -dstX * sourceWidth / dw;
            srcW = srcW - srcX; // scale src width
            dstW += dstX;
            dstX = 0;
        }
        if (dstY < 0) {
            srcY = -dstY * sourceHeight / dh;
            srcH = srcH - srcY; // scale src height
            dstH += dstY;
            dstY = 0;
        }
        if (dstX + dstW > SCREEN_WIDTH) {
            int diff = (dstW + dstX - SCREEN_WIDTH);
            srcW -= (diff * sourceWidth / dw); // scale src width
            dstW -= diff;
        }
        if (dstY + dstH > CANVAS_HEIGHT) {
            int diff = (dstH + dstY - CANVAS_HEIGHT);
            srcH -= (diff * sourceHeight / dh); // scale src height
            dstH -= diff;
        }
        // When hidden or in full screen, the computed rectangle is dropped.
        if (playerVisible && canvasVisible && !fsmode) {
            player.vidLoc(srcX, srcY, srcW, srcH, dstX, dstY, dstW, dstH);
            if (!closed) {
                if (player.getState() != Player.STARTED)
                    ;
            }
        }

    }

    public int getDisplayX() {
        return this.displayX;
    }

    public int getDisplayY() {
        return this.displayY;
    }

    /**
     * Showing requires the canvas to have been painted; otherwise, even for visible=true, the
     * native video is hidden. Without an item, mmPaint(null) redraws by reapplying the current
     * location.
     */
    public void setVisible(boolean visible) {
        checkState();
        playerVisible = visible;
        if (visible && canvasVisible) {
            if (item != null) item.callRepaint();
            else mmPaint(null);
        }
        else player.vidHide();
    }

    /**
     * Only GUI-primitive mode clamps the width; direct video relies on clipping instead.
     * vidSendSCE is called after every valid resize, changed or not.
     */
    public void setDisplaySize(int width, int height) throws MediaException {
        checkState();
        if (!(width >= 1 && height >= 1)) {
            throw new IllegalArgumentException("Invalid size");
        }
        this.displayWidth = width;
        this.displayHeight = height;
        if (mode == USE_GUI_PRIMITIVE) {
            if (displayWidth > SCREEN_WIDTH) {
                displayWidth = SCREEN_WIDTH;
            }
        }

        //see if we need to re-paint
        if (item != null && !fsmode && playerVisible && canvasVisible) {
                item.callRepaint();
        }
        else {
            setDisplayLocation(displayX, displayY);
        }
        player.vidSendSCE();
    }

    public void setDisplayFullScreen(boolean fullScreenMode)
            throws MediaException {
        checkState();

        // Computed before fsmode is overwritten, so the change notification fires only on a real
        // switch.
        boolean send = (fsmode != fullScreenMode);

        fsmode = fullScreenMode;
        if (canvasVisible && playerVisible){
            // Leaving full screen redraws through mmPaint(null), and the item is repainted as well
            // when one exists.
            if (fullScreenMode) player.vidFullScreen(); //full screen
            else mmPaint(null); //not full screen
        }

        //not full screen && playerVisible && canvas visible
        if (playerVisible && canvasVisible && !fullScreenMode && item != null) item.callRepaint();

        if (send)    {player.vidSendSCE();
        }
    }

    public int getDisplayWidth() {
        checkState();
        // Full screen reports the whole screen size regardless of the stored display size.
        if (fsmode) return SCREEN_WIDTH;
        return displayWidth;
    }
    /**
     * Unlike getDisplayHeight, this skips the state check and ignores full screen.
     */
    public int mmGetHeight(){
    	return displayHeight;
    }

    public int getDisplayHeight() {
        checkState();
        if (fsmode) return SCREEN_HEIGHT;
        return displayHeight;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        checkState();
        return player.vidGetSnapshot(imageType);
    }

    public synchronized void close() {
        closed = true;
    }

    /**
     * Clearing canvasVisible keeps later clipAndDraw calls from showing video until the next
     * mmPaint.
     */
    public final synchronized void mmHide() {


        player.vidHide();
        canvasVisible = false;
    }
    public void setVideoColor(int color){
    	videoColor = color;
    	
    }
    
    /**
     * Repeats clipAndDraw's clipping from the stored display fields but never calls the player; it
     * only fills the clipped destination with videoColor, and the source values are just printed.
     */
    public final synchronized void mmPaintVideoCanvas(Graphics g){
    	

        int srcX = 0;
        int srcY = 0;
        int srcW = sourceWidth;
        int srcH = sourceHeight;

        int dstX = displayX;
        int dstY = displayY;
        int dstW = displayWidth;
        int dstH = displayHeight;

        // Clip with screen

        if (dstX < 0) {
            srcX = -dstX * sourceWidth / displayWidth;
            srcW = srcW - srcX; // scale src width
            dstW+= dstX;
            dstX = 0;
        }
        if (dstY < 0) {
            srcY = -dstY * sourceHeight / displayHeight;
            srcH = srcH - srcY; // scale src height
            dstH+= dstY;
            dstY = 0;
        }

        if (dstX + dstW > SCREEN_WIDTH) {
            int diff = (dstW + dstX - SCREEN_WIDTH);
            srcW-= (diff * sourceWidth/displayWidth); // scale src width
            dstW-= diff;

        }

        if (dstY + dstH > CANVAS_HEIGHT) {
            int diff = (dstH + dstY - CANVAS_HEIGHT);
            srcH-= (diff * sourceHeight/displayHeight); // scale src height
            dstH-= diff;
        }
        System.out.println("paintVideoCanvas(), set videoColor ="+videoColor);
        System.out.println("srcX="+srcX+" srcY="+srcY+" srcW="+srcW+" srcH="+srcH);
        System.out.println("dstX="+dstX+" dstY="+dstY+" dstW="+dstW+" dstH="+dstH);        
		g.setColor(videoColor);
    	 g.fillRect(dstX, dstY, dstW, dstH);
 	
    }
    

    private int oldClipWidth = -1;

    private int oldClipHeight;

    /**
     * Marks the canvas visible first. Full screen is re-entered with any exception swallowed, and
     * a null Graphics only repositions the video.
     */
    public final synchronized void mmPaint(Graphics g) {
        canvasVisible = true;
        if (fsmode) {
            try {
                setDisplayFullScreen(true);
            } catch (Exception e) {
            }
            return;
        }

        if (g == null) {
            setDisplayLocation(displayX, displayY);
            if (!closed) {
                if (player.getState() != Player.STARTED)
                    ;
            }
            return;
        }

        int translateX = g.getTranslateX();
        int translateY = g.getTranslateY();
 	
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        int srcX = 0;
        int srcY = 0;
        int srcW = sourceWidth;
        int srcH = sourceHeight;

        int dstY = 0;
        int dstH = displayHeight;

        // Clip with screen
        if (clipY > displayHeight) {
            return;
        }

        if (-clipY > clipH) {
            return;
        }
        dstY = translateY;
        // Example with display and source height 150, clipY=50, clipH=200: dstH=100 and
        // srcY=150-100*150/150=50, so srcH=100.
        if (clipY > 0) {
            dstY+= clipY;
            dstH-= clipY;
            if (dstH > clipH) {
                dstH = clipH;
            }
            srcY = sourceHeight - dstH * sourceHeight / displayHeight;
            srcH = srcH - srcY; // scale src height
        } else {
            // Example: clipY=-10, clipH=100 gives dstH=90 and srcY=-60, so srcH=90 and srcY resets
            // to 0.
            if (dstH > (clipY + clipH)) {
                dstH = clipY + clipH;
                srcY = -(sourceHeight - dstH * sourceHeight / displayHeight);
                srcH += srcY;
                srcY = 0;
            }
        }
        if (dstH == 0) {
            return;
        }
        System.out.println("mmPaint(), set videoColor ="+videoColor);
        System.out.println("cw"+clipW+" ch"+clipH+" srcX"+srcX+" srcY"+srcY);
        System.out.println("srcW"+srcW+" srcH"+srcH+" dstY"+dstY+" dw"+
                displayWidth+" dstH"+dstH);
        g.setColor(videoColor); //video background color
       	 // Fills the whole clip size from the origin, not the computed band.
       	 g.fillRect(0,0,clipW,clipH);
        if (!closed) {
            if (player.getState() != Player.STARTED)
            		;
        }
    }
    
	public final boolean mmKeyPressed(int keycode){
		// Returns the player's own result for the key.
		return player.keyPressed(keycode);
	}
}
