/*
 * Holds shared, preallocated exception instances that the other classes throw for null arguments,
 * missing or empty resources, failed native creation and bad indices, plus native integer sqrt,
 * sin and cos functions.
 */
package com.norvovel.micro3d.v3;

import java.io.IOException;

public class Util3D {
    static final IOException ioe;
    static final NullPointerException npe;
    static final RuntimeException rue;
    static final IllegalArgumentException iae;
    static final ArrayIndexOutOfBoundsException aie;
    static final RuntimeException rueD;
    
    private Util3D() {
    }
    
    public static final native int sqrt(final int value);
    
    public static final native int sin(final int angle);
    
    public static final native int cos(final int angle);
    
    static {
        ioe = new IOException();
        npe = new NullPointerException();
        rue = new RuntimeException();
        iae = new IllegalArgumentException();
        aie = new ArrayIndexOutOfBoundsException();
        rueD = new RuntimeException("already disposed");
    }
}
