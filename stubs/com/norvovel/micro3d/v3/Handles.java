/** Device stand-in: the 3D helper library's table of native objects (textures, action tables). */
package com.norvovel.micro3d.v3;

import java.util.HashMap;
import java.util.Map;

/** Handles are small ints from one counter; 0 is none. */
final class Handles {
    private static final Map<Integer, Object> table = new HashMap<Integer, Object>();
    private static int counter;

    private Handles() {
    }

    static synchronized int add(Object o) {
        table.put(++counter, o);
        return counter;
    }

    static synchronized Object get(int h) {
        return table.get(h);
    }

    static synchronized void close(int h) {
        table.remove(h);
    }

    /** The handle in an object's private field p, read as native code reads fields. */
    static int p(Object o) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField("p");
            f.setAccessible(true);
            return f.getInt(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
