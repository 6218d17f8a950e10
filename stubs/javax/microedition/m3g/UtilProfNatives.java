/** Device stand-in: natives of UtilProf. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/**
 * The size of the surface behind a Graphics (its image, or the screen) is the Graphics' own
 * maxWidth/maxHeight, read as the firmware reads an object's fields.
 */
class UtilProfNatives {
    static int NTVgetWidthFromTargetObject(Graphics target) {
        return ObjectTable.field(target, "maxWidth");
    }

    static int NTVgetHeightFromTargetObject(Graphics target) {
        return ObjectTable.field(target, "maxHeight");
    }
}
