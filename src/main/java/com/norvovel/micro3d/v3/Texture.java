/*
 * Wraps a native texture handle created from a byte array, given directly or read whole from a
 * class resource, together with the isModel flag passed to native creation. The constructors throw
 * if the handle comes back 0. dispose releases the handle and resets p to 0. Both fields are
 * package-visible.
 */
package com.norvovel.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Texture {
    /**
     * Records the flag given to makeI. It is assigned only after a nonzero handle is obtained.
     */
    boolean isModel;
    // Native texture handle; 0 when not created or disposed
    int p;
    
    static {
        initializeClass0();
    }
    
    private static native void initializeClass0();
    
    private native int makeI(final byte[] data, final boolean isForModel);
    
    private native void closeI();
    
    public Texture(final byte[] array, final boolean isModel) {
        if (array == null) {
            throw Util3D.npe;
        }
        this.p = this.makeI(array, isModel);
        if (this.p == 0) {
            throw Util3D.rue;
        }
        this.isModel = isModel;
    }
    
    public Texture(final String name, final boolean isModel) throws IOException {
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
            // The reported available size only sets the first buffer size, and 128 is used when it
            // is 0 or less. The loop ends when read returns 0 or -1.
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
            resourceAsStream.close();
            resourceAsStream = null;
            byteArrayOutputStream.close();
            array = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream = null;
            if (array.length == 0) {
                throw Util3D.ioe;
            }
            this.p = this.makeI(array, isModel);
            if (this.p == 0) {
                throw Util3D.rue;
            }
            this.isModel = isModel;
        }
        finally {
            // Closes only the streams that an exception left open, because the normal path sets
            // each one to null after closing it. The inner finally then clears the locals even if
            // a close throws.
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
}
