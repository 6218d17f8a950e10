/*
 * Java face of a native animation controller. Each public method logs its call and arguments
 * through Util3D.inv, makes any Java-side argument check, and then delegates to a private native
 * method. The public constructor creates the native object with makeI and registers it with
 * Util3D.addObj under CTYPE_AnimationController, while the package constructor hands an existing
 * pointer to Object3D. No values are kept in Java fields; all of them are read back from native
 * code.
 */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
    private native int makeI();

    native void closeI();

    native void NTVregisterCleanup();

    AnimationController(int ptr) {
        super(ptr);
    }

    public AnimationController() {
        Util3D.inv("AnimationController.<init>()");
        int result = makeI();
        Util3D.addObj(Util3D.CTYPE_AnimationController, result, this);
    }

    private native void NTVsetActiveInterval(int start, int end);

    public void setActiveInterval(int start, int end) {
        Util3D.inv("AnimationController.setActiveInterval()");
        Util3D.inv(1, start);
        Util3D.inv(2, end);

        // Equal ends pass, so (100, 100) is accepted; only start > end, as in (200, 100), goes to
        // Util3D.throwEx with TTYPE_Argument.
        if (start > end) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "start > end");
        }
        NTVsetActiveInterval(start, end);
    }

    private native int NTVgetActiveIntervalStart();

    public int getActiveIntervalStart() {
        Util3D.inv("AnimationController.getActiveIntervalStart()");
        return NTVgetActiveIntervalStart();
    }

    private native int NTVgetActiveIntervalEnd();

    public int getActiveIntervalEnd() {
        Util3D.inv("AnimationController.getActiveIntervalEnd()");
        return NTVgetActiveIntervalEnd();
    }

    private native void NTVsetSpeed(float speed, int time);

    public void setSpeed(float speed, int time) {
        Util3D.inv("AnimationController.setSpeed()");
        Util3D.inv(1, speed);
        Util3D.inv(2, time);
        NTVsetSpeed(speed, time);
    }

    private native float NTVgetSpeed();

    public float getSpeed() {
        Util3D.inv("AnimationController.getSpeed()");
        return NTVgetSpeed();
    }

    private native void NTVsetPosition(float sequenceTime, int time);

    public void setPosition(float sequenceTime, int time) {
        Util3D.inv("AnimationController.setPosition()");
        Util3D.inv(1, sequenceTime);
        Util3D.inv(2, time);
        NTVsetPosition(sequenceTime, time);
    }

    private native float NTVgetPosition(int time);

    /**
     * time is logged and then forwarded, and the native call returns the position for that time.
     */
    public float getPosition(int time) {
        Util3D.inv("AnimationController.getPosition()");
        Util3D.inv(1, time);
        return NTVgetPosition(time);
    }

    private native void NTVsetWeight(float weight);

    public void setWeight(float weight) {
        Util3D.inv("AnimationController.setWeight()");
        Util3D.inv(1, weight);

        // A weight of zero passes; only negative values such as -0.5 reach throwEx.
        if (weight < 0.0f) {
            Util3D.throwEx(Util3D.TTYPE_Argument, "weight < 0");
        }
        NTVsetWeight(weight);
    }

    private native float NTVgetWeight();

    public float getWeight() {
        Util3D.inv("AnimationController.getWeight()");
        return NTVgetWeight();
    }
}
