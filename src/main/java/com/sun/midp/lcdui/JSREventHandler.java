package com.sun.midp.lcdui;

/**
 * Receives the firmware's events of one type from the event thread.
 */
public interface JSREventHandler {
    /**
     * Handles one event.
     *
     * @param eventData the event's payload, its type left out
     */
    void handleEvent(int[] eventData);
}
