/** Device stand-in: natives of ShutdownHook. */
package com.nokia.mid.ui;

class ShutdownHookNatives {
    /** Nothing of the device needs cleaning when the VM ends. */
    static void registerCleanup(ShutdownHook h) {
    }
}
