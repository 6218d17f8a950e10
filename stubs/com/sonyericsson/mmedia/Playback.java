/** Device stand-in: one player's playback, as the audio server and the video device keep it. */
package com.sonyericsson.mmedia;

import device.EventQueue;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Times in ms. While it plays, the media time runs from a clock up to the
 * length, and the JSR event {5, code, pID, ms} is due at the stop time if
 * that comes first (stopped at time, 3), else at the end (end of media, 1).
 * The owner's lock guards the fields.
 */
class Playback {
    static final int END_OF_MEDIA = 1;
    static final int STOPPED_AT_TIME = 3;

    private static final Timer timer = new Timer("media clock", true);

    final int pID;
    private final Object lock;
    int level = 100;
    int stopTime = -1;
    int length;
    /** The media time while stopped; the clock's start offset while playing. */
    int position;
    long startedAt;
    boolean playing;
    private TimerTask next;

    Playback(int pID, Object lock) {
        this.pID = pID;
        this.lock = lock;
    }

    int mediaTime() {
        if (!playing) {
            return position;
        }
        long t = position + System.currentTimeMillis() - startedAt;
        return (int) Math.min(t, length);
    }

    /** Runs the clock on from the media time it stopped at. */
    void start() {
        startedAt = System.currentTimeMillis();
        playing = true;
        schedule();
    }

    /** Stops the clock at the media time it reached. */
    void stop() {
        position = mediaTime();
        playing = false;
        cancel();
    }

    void setStopTime(int ms) {
        stopTime = ms;
        if (playing) {
            cancel();
            schedule();
        }
    }

    /** Posts the next event when it is due. */
    void schedule() {
        final boolean stops = stopTime >= 0 && stopTime < length;
        final int at = stops ? Math.max(stopTime, mediaTime()) : length;
        next = new TimerTask() {
            public void run() {
                synchronized (lock) {
                    if (next != this) {
                        return;
                    }
                    next = null;
                    playing = false;
                    position = at;
                    if (stops) {
                        stopTime = -1;
                    }
                }
                ended();
                EventQueue.post(new int[] {EventQueue.JSR,
                        stops ? STOPPED_AT_TIME : END_OF_MEDIA, pID, at});
            }
        };
        timer.schedule(next, Math.max(0, at - mediaTime()));
    }

    void cancel() {
        if (next != null) {
            next.cancel();
            next = null;
        }
    }

    /** Called when the playback stops by itself, before its event is posted. */
    void ended() {
    }
}
