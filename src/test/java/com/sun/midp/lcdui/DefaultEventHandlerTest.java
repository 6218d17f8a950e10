package com.sun.midp.lcdui;

import static org.junit.Assert.assertArrayEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import device.EventQueue;

public class DefaultEventHandlerTest {
    @Test
    public void jsrEventReachesItsRecipientWithoutItsType() throws Exception {
        final BlockingQueue got = new ArrayBlockingQueue(4);
        DefaultEventHandler.setJSREventRecipient(EventQueue.JSR, new JSREventHandler() {
            public void handleEvent(int[] eventData) {
                got.add(eventData);
            }
        }, null);
        EventQueue.post(new int[] {9, 1});
        EventQueue.post(new int[] {EventQueue.JSR, 1, 7, 250});
        assertArrayEquals(new int[] {1, 7, 250}, (int[]) got.poll(5, TimeUnit.SECONDS));
    }
}
