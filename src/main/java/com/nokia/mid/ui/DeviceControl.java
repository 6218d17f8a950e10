/*
 * Static device controls: backlight switching goes to native code, while flashing and vibration go
 * to the Display of the MIDlet that the scheduler reports as current. All public methods
 * synchronize on the class.
 */
package com.nokia.mid.ui;

import com.sun.midp.midlet.MIDletState;
import com.sun.midp.midlet.Scheduler;

import javax.microedition.lcdui.Display;

public class DeviceControl {
	private DeviceControl(){
	}
	public synchronized static void setLights(int num,int level){
		// Only light 0 with a level from 0 to 100 passes; level 0 switches the backlight off and
		// any other level switches it on, so levels 1 and 100 act alike.
		if (num == 0 && level >= 0 && level <=100){
			if (level == 0){
				backlightOff0();
			}else{
				backlightOn0();
			}
		}else{
			throw new IllegalArgumentException();
		}
	}
	public synchronized static void flashLights(long duration){
		if (duration < 0){
			throw new IllegalArgumentException();
		}
		MIDletState current = Scheduler.getScheduler().getCurrent();
		Display display  = Display.getDisplay(current.getMIDlet());
		display.flashBacklight((int)duration);
	}
	public synchronized static void startVibra(int freq,long duration){
		if (duration < 0 || freq <0 || freq > 100 ){
			throw new IllegalArgumentException();
		}
		MIDletState current = Scheduler.getScheduler().getCurrent();
		Display display  = Display.getDisplay(current.getMIDlet());
		display.vibrate((int)duration);
	}
	public synchronized static void stopVibra(){
		MIDletState current = Scheduler.getScheduler().getCurrent();
		Display display  = Display.getDisplay(current.getMIDlet());
		display.vibrate(0);
	}
	private native static void backlightOn0();
	private native static void backlightOff0();
}
