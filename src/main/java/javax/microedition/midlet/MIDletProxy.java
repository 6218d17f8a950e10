package javax.microedition.midlet;

import com.sun.midp.midlet.MIDletState;

/**
 * Lets the scheduler call a MIDlet's protected life-cycle methods.
 */
class MIDletProxy extends MIDletState {
    /** The MIDlet. */
    private MIDlet midlet;

    MIDletProxy(MIDlet midlet) {
        super(midlet);
        this.midlet = midlet;
    }

    protected void startApp() throws Exception {
        midlet.startApp();
    }

    protected void pauseApp() {
        midlet.pauseApp();
    }

    protected void destroyApp(boolean unconditional) throws Exception {
        midlet.destroyApp(unconditional);
    }
}
