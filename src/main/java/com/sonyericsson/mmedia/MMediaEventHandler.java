/*
 * Dispatches native media events to players. Element 0 is the event code and element 1 is a player
 * id, looked up with BasicPlayer.get. End of media and stop at time pass the millisecond time in
 * element 2 to the SEMCPlayer. Sound-data errors send an ERROR event with a fixed message, and
 * unknown codes are only printed when debugging. An id with no player is ignored, and only stop at
 * time prints a warning for it.
 */
package com.sonyericsson.mmedia;

import com.sonyericsson.DebugManager;
import com.sun.midp.lcdui.JSREventHandler;
import com.sun.mmedia.BasicPlayer;

import javax.microedition.media.PlayerListener;

public class MMediaEventHandler implements JSREventHandler {

    private static final int MM_EOM_EVENT = 1;
    private static final int MM_ERROR_IN_SOUND_DATA_EVENT = 2;
    private static final int MM_STOPPED_AT_TIME_EVENT = 3;

    public void handleEvent(int[] eventData) {
        if (DebugManager.debug) {
            for (int i = 0; i < eventData.length; i++) {
                System.out.println("EventData[" + i + "] = " + eventData[i]);
            }
        }

        switch (eventData[0]) {
        case MM_EOM_EVENT: {
            if (DebugManager.debug) {
                System.out.println("MMediaEventhandler : Got MM_EOM_EVENT event");
            }
            int playerID = eventData[1];
            int mediaTimeinMillis = eventData[2];
            // The cast gives access to endOfMedia, and it throws ClassCastException if the id maps
            // to a player of another type.
            SEMCPlayer p = (SEMCPlayer)BasicPlayer.get(playerID);
            if (p != null) {
                p.endOfMedia(mediaTimeinMillis);
            }
            break;
        }
        case MM_ERROR_IN_SOUND_DATA_EVENT: {
            if (DebugManager.debug) {
                System.out.println("MMediaEventhandler : Got MM_ERROR_IN_SOUND_DATA_EVENT event");
            }
            int playerID = eventData[1];
            BasicPlayer p = BasicPlayer.get(playerID);
            if (p != null) {
                // Only the player id is read for this event, and any further elements are ignored.
                p.sendEvent(PlayerListener.ERROR, new String("Error in Sound Data"));
            }
            break;
        }
        case MM_STOPPED_AT_TIME_EVENT: {
            if (DebugManager.debug) {
                System.out.println("MMediaEventhandler : Got MM_STOPPED_AT_TIME_EVENT event");
            }
            int playerID = eventData[1];
            int mediaTimeinMillis = eventData[2];
            SEMCPlayer p = (SEMCPlayer)BasicPlayer.get(playerID);
            if (p != null) {
                p.stoppedAtTime(mediaTimeinMillis);
            }
    		  else {
    		      System.out.println("Warning : MM_STOPPED_AT_TIME_EVENT for unknown player"); 
    		  }
            break;
    		  }  
        default: {// unhandled event
            if (DebugManager.debug) {
                System.out.println("MMediaEventhandler : Unhandled Event " + eventData.toString());
            }
        }
        }
    }
}
