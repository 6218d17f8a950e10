/*
 * Subclass of MIDletState placed in the MIDlet's own package, so it can reach the protected
 * startApp and forward the scheduler's call to it.
 */
package javax.microedition.midlet;

import com.sun.midp.midlet.MIDletState;

/**
 * Lets the scheduler call a MIDlet's protected startApp.
 */
class MIDletProxy extends MIDletState {
    MIDletProxy(MIDlet midlet) {
        super(midlet);
    }

    protected void startApp() throws Exception {
        getMIDlet().startApp();
    }
}
