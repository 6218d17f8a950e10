/** Device stand-in: natives of ActionTable. */
package com.norvovel.micro3d.v3;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stand-in reads the head of an action table: the magic "MTRA", the number of actions, then
 * each action's frame count (unsigned 16-bit, little-endian). Data it cannot read so gives 0.
 */
class ActionTableNatives {
    static void initializeClass0() {
    }

    static int makeI(ActionTable t, byte[] array) {
        ByteBuffer in = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN);
        try {
            if (in.getInt() != ('M' | 'T' << 8 | 'R' << 16 | 'A' << 24)) {
                return 0;
            }
            int[] frames = new int[in.getShort() & 0xFFFF];
            for (int k = 0; k < frames.length; k++) {
                frames[k] = in.getShort() & 0xFFFF;
            }
            return Handles.add(frames);
        } catch (BufferUnderflowException e) {
            return 0;
        }
    }

    /** A disposed table (p 0) is nothing to free. */
    static void closeI(ActionTable t) {
        Handles.close(Handles.p(t));
    }

    static int getNA(ActionTable t) {
        return ((int[]) Handles.get(Handles.p(t))).length;
    }

    static int getNF(ActionTable t, int idx) {
        return ((int[]) Handles.get(Handles.p(t)))[idx];
    }
}
