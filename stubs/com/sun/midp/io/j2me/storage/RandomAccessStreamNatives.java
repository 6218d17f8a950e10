/** Device stand-in: natives of RandomAccessStream. */
package com.sun.midp.io.j2me.storage;

import device.Storage;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;

class RandomAccessStreamNatives {
    /** Connector.READ: the file must exist and is not written. */
    private static final int READ = 1;

    private static final Hashtable files = new Hashtable();
    private static int lastHandle;

    static synchronized int open(String name, int mode) throws IOException {
        File f = Storage.file(name);
        if (mode == READ && !f.isFile()) {
            throw new IOException("no such file: " + name);
        }
        files.put(new Integer(++lastHandle),
                  new RandomAccessFile(f, mode == READ ? "r" : "rw"));
        return lastHandle;
    }

    static void write(int handle, byte[] data, int offset, int length)
            throws IOException {
        file(handle).write(data, offset, length);
    }

    static int read(int handle, byte[] data, int offset, int length)
            throws IOException {
        return file(handle).read(data, offset, length);
    }

    static int sizeOf(int handle) throws IOException {
        return (int) file(handle).length();
    }

    static synchronized void close(int handle) throws IOException {
        RandomAccessFile f = (RandomAccessFile) files.remove(new Integer(handle));
        if (f != null) {
            f.close();
        }
    }

    private static synchronized RandomAccessFile file(int handle)
            throws IOException {
        RandomAccessFile f = (RandomAccessFile) files.get(new Integer(handle));
        if (f == null) {
            throw new IOException("bad handle " + handle);
        }
        return f;
    }
}
