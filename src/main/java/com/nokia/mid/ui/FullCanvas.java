/*
 * A Canvas that turns on full-screen mode when it is built and refuses commands. It maps the
 * negative key codes for the soft keys, the call keys and the arrows itself, and passes any other
 * code to Canvas. The native display setup runs before full-screen mode is set.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public abstract class FullCanvas extends Canvas {
	public static final int KEY_SOFTKEY1 = -6;
	public static final int KEY_SOFTKEY2 = -7;	
	public static final int KEY_SOFTKEY3 = -5;
	public static final int KEY_SEND     = -10;
	public static final int KEY_END = -11;
	public static final int KEY_UP_ARROW = -1;
	public static final int KEY_DOWN_ARROW = -2;
	public static final int KEY_LEFT_ARROW = -3;
	public static final int KEY_RIGHT_ARROW = -4;
	
	protected FullCanvas(){
		super();
		setDisplayDimensions();
		setFullScreenMode(true);
	}
	public void addCommand(Command command){
		// Adding a command or setting a listener always throws IllegalStateException.
		throw new IllegalStateException(); 
	}
	public void setCommandListener(CommandListener l) {
		throw new IllegalStateException(); 
	}
	public int getGameAction(int keyCode) {
		// Send, End and the first two soft keys give game action 0, and the arrows give their
		// direction. Other codes take the Canvas result, and a result of -1 becomes
		// IllegalArgumentException.
		int gameAction = -1;
		switch(keyCode){
		case KEY_SEND:
		case KEY_END:
						gameAction = 0;
		     break;
		case KEY_UP_ARROW:
		              gameAction = UP;
			break;
		case KEY_DOWN_ARROW:
	          gameAction = DOWN;
	          break;
		case KEY_LEFT_ARROW:
	              gameAction = LEFT;
	          break;
	case KEY_RIGHT_ARROW:
	          gameAction = RIGHT;
	          break;
		case KEY_SOFTKEY1:
		case KEY_SOFTKEY2:
	   			      gameAction=0;
	          break;
		default:
						gameAction = super.getGameAction(keyCode);
		}
		if(gameAction == -1 ) {
			throw new IllegalArgumentException();
			}
		return gameAction;
	}
	public String getKeyName(int keyCode){
		String name;
		switch(keyCode){
			case KEY_SOFTKEY1:
			case KEY_SOFTKEY2:
						// Both soft keys are named "-", and End is named "Back".
						name="-";
						break;
		case KEY_SEND:
						name="Send";
			               break;
	case KEY_END:
						name="Back";
						break;
	
		default:
						name =  super.getKeyName(keyCode);
		}
		return name;
		
	}
	private static native void setDisplayDimensions();
}
