/*
 * Connects multimedia listeners to Canvas objects and shows or hides a listener item through its
 * paint or hide callbacks.
 */
package javax.microedition.lcdui;

import com.sun.mmedia.MMCreator;
import com.sun.mmedia.MMItemListener;

class MMCImp implements MMCreator {
    public void setMMCanvas(Canvas c, MMItemListener l) {
	c.addMMListener(l);
    }

    public void mmSetVideoCanvas(Canvas c) {
	c.setVideoCanvas();
    }

    /**
     * The object must be an MMItemListener, or the cast throws ClassCastException; showing calls
     * mmPaint with no Graphics context.
     */
    static void mmShow(Object c, boolean show) {
	if(show) {
	    ((MMItemListener)c).mmPaint(null);
	} else {
	    ((MMItemListener)c).mmHide();
	}
    }
}
