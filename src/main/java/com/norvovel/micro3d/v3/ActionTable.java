/*
 * Wraps a native action table handle built from a byte array, given directly or read whole from a
 * class resource, and answers action and frame counts through native calls on that handle. The
 * constructors set the handle in p and throw if native creation returns 0. dispose releases the
 * handle and resets p to 0. The count queries check p first, so a disposed table reports no
 * actions.
 */
package com.norvovel.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ActionTable {
    // Native action table handle; 0 when not created or disposed
    private int p;
    
    static {
        initializeClass0();
    }
    
    private static native void initializeClass0();
    
    private native int makeI(byte[] array);
    
    private native void closeI();
    
    private final native int getNA();
    
    private final native int getNF(final int idx);
    
    /**
     * A null array throws the shared NullPointerException from Util3D. A zero handle from makeI
     * throws the shared RuntimeException, so a table that finishes construction holds a nonzero
     * handle.
     */
    public ActionTable(final byte[] array) {
        if (array == null) {
            throw Util3D.npe;
        }
        this.p = this.makeI(array);
        if (this.p == 0) {
            throw Util3D.rue;
        }
    }
    
    public ActionTable(final String name) throws IOException {
        if (name == null) {
            throw Util3D.npe;
        }
        InputStream resourceAsStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] array = null;
        try {
            resourceAsStream = this.getClass().getResourceAsStream(name);
            if (resourceAsStream == null) {
                throw Util3D.ioe;
            }
            // available() only sizes the buffer, and 128 is used when it reports 0 or less, so a
            // 300-byte resource is read in chunks of 128, 128 and 44 bytes until read returns 0 or
            // -1.
            int available = resourceAsStream.available();
            if (available <= 0) {
                available = 128;
            }
            byteArrayOutputStream = new ByteArrayOutputStream(available);
            array = new byte[available];
            int count = 0;
            while ((count = resourceAsStream.read(array)) > 0) {
                byteArrayOutputStream.write(array, 0, count);
            }
            // Each stream is set to null right after it is closed, so the finally block closes
            // only a stream that an exception left open.
            resourceAsStream.close();
            resourceAsStream = null;
            byteArrayOutputStream.close();
            array = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream = null;
            if (array.length == 0) {
                throw Util3D.ioe;
            }
            this.p = this.makeI(array);
            if (this.p == 0) {
                throw Util3D.rue;
            }
        }
        finally {
            try {
                if (resourceAsStream != null) {
                    resourceAsStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            }
            finally {
                resourceAsStream = null;
                byteArrayOutputStream = null;
                array = null;
            }
        }
    }
    
    public final void dispose() {
        this.closeI();
        this.p = 0;
    }
    
    public final int getNumAction() {
        return this.getNumActions();
    }
    
    public final int getNumActions() {
        if (this.p == 0) {
            return 0;
        }
        return this.getNA();
    }
    
    public final int getNumFrame(final int idx) {
        return this.getNumFrames(idx);
    }
    
    public final int getNumFrames(final int idx) {
        // The range is checked against getNumAction, so on a disposed table, where the count is 0,
        // every index throws IllegalArgumentException.
        if (idx < 0 || idx >= this.getNumAction()) {
            throw Util3D.iae;
        }
        if (this.p == 0) {
            return 0;
        }
        return this.getNF(idx);
    }
}
