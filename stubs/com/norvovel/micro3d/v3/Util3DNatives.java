/** Device stand-in: natives of Util3D. */
package com.norvovel.micro3d.v3;

/** Integer math in the library's units: 4096 per turn, 4096 = 1.0. */
class Util3DNatives {
    /** The integer square root (rounded down); 0 for a negative value. */
    static int sqrt(int value) {
        return value <= 0 ? 0 : (int) Math.sqrt(value);
    }

    static int sin(int angle) {
        return (int) Math.round(4096 * Math.sin(angle * Math.PI / 2048));
    }

    static int cos(int angle) {
        return (int) Math.round(4096 * Math.cos(angle * Math.PI / 2048));
    }
}
