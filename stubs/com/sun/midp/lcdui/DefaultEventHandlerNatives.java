/** Device stand-in: natives of DefaultEventHandler. */
package com.sun.midp.lcdui;

import device.EventQueue;

class DefaultEventHandlerNatives {
    static int[] readNativeEvent() {
        while (true) {
            try {
                return EventQueue.next();
            } catch (InterruptedException e) {
                // keep waiting, as the firmware's read does
            }
        }
    }
}
