/** Device stand-in: natives of DeviceControl. */
package com.nokia.mid.ui;

import device.Lights;

class DeviceControlNatives {
    static void backlightOn0() {
        Lights.setBacklight(true);
    }

    static void backlightOff0() {
        Lights.setBacklight(false);
    }
}
