/** Device stand-in: natives of UtilProf. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.GraphicsNatives;

/** The size of the surface behind a Graphics: its image's, or the shown canvas's. */
class UtilProfNatives {
    static int NTVgetWidthFromTargetObject(Graphics target) {
        return GraphicsNatives.target(target).getWidth();
    }

    static int NTVgetHeightFromTargetObject(Graphics target) {
        return GraphicsNatives.target(target).getHeight();
    }
}
