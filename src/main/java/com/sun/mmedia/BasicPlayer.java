/*
 * Drives the standard Player states UNREALIZED, REALIZED, PREFETCHED, STARTED and CLOSED. Each
 * public step runs the earlier steps first, calls its do* hook and only then moves state, so a
 * hook that throws leaves the state unchanged. A static table maps each player's id to the player
 * until close removes it. Listeners are copied before each event is delivered, and events go out
 * without the player's monitor held.
 */
package com.sun.mmedia;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.StopTimeControl;
import javax.microedition.media.protocol.DataSource;
import javax.microedition.media.protocol.SourceStream;

/**
 * The Player life cycle that all players share. Each step checks and moves
 * the state; subclasses do the work of the step in the do* methods. Every
 * player gets an id at creation, the key of its natives and of the native
 * events that <code>get</code> maps back to the player.
 */
public abstract class BasicPlayer implements Player, StopTimeControl {
    /** The duration of media whose length is not known. */
    public static final long DURATION_UNKNOWN = TIME_UNKNOWN;

    /** The bridge to lcdui's canvases, registered by lcdui. */
    static MMCreator mmc;

    /** The live players by id. */
    private static Hashtable players = new Hashtable();

    /**
     * Last id handed out; ids start at 1 and are assigned under the players lock.
     */
    private static int lastPID;

    /** This player's id. */
    protected int pID;

    /**
     * The checks below use the Player constants' order UNREALIZED < REALIZED < PREFETCHED <
     * STARTED; CLOSED is the lowest, so chkClosed must exclude it first.
     */
    protected int state = UNREALIZED;

    /** The stop time in microseconds; RESET for none. */
    protected long stopTime = RESET;

    /** The data source, or null for a player without one. */
    protected DataSource source;

    /** The source's stream, connected before realize. */
    protected SourceStream stream;

    /**
     * Guarded by its own lock, not the player's, so sendEvent can copy it without the player's
     * monitor.
     */
    private Vector listeners = new Vector(2);

    public BasicPlayer() {
        // The id and the table entry are made under one lock, so two players never share an id.
        synchronized (players) {
            pID = ++lastPID;
            players.put(new Integer(pID), this);
        }
    }

    /**
     * @return the live player of the id, or null if it is closed or unknown
     */
    public static BasicPlayer get(int pID) {
        // Integer keys compare by value, so a fresh Integer finds the stored entry.
        return (BasicPlayer) players.get(new Integer(pID));
    }

    /**
     * Registers the bridge to lcdui's canvases.
     *
     * @param creator the bridge
     */
    public static void setMMCreator(MMCreator creator) {
        mmc = creator;
    }

    /**
     * Hands the player its connected data source and the source's first
     * stream; called once, before realize.
     */
    public void setSource(DataSource source) {
        this.source = source;
        // Only the first stream of the source is used.
        stream = source.getStreams()[0];
    }

    /**
     * @param unrealized true if UNREALIZED is illegal too
     * @exception IllegalStateException if the player is CLOSED (or UNREALIZED)
     */
    protected void chkClosed(boolean unrealized) {
        if (state == CLOSED || (unrealized && state == UNREALIZED)) {
            throw new IllegalStateException(state == CLOSED
                    ? "player is closed" : "player is not realized");
        }
    }

    public synchronized void realize() throws MediaException {
        chkClosed(false);
        // Calling it again once realized does nothing; state moves only after doRealize succeeds.
        if (state < REALIZED) {
            doRealize();
            state = REALIZED;
        }
    }

    public synchronized void prefetch() throws MediaException {
        chkClosed(false);
        if (state < PREFETCHED) {
            // The monitor is reentrant, so realize may be called while this thread already holds
            // it.
            realize();
            doPrefetch();
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        chkClosed(false);
        if (state < STARTED) {
            // From UNREALIZED this runs doRealize, doPrefetch and doStart in that order.
            prefetch();
            // A false result leaves the player PREFETCHED.
            if (!doStart()) {
                throw new MediaException("cannot start");
            }
            state = STARTED;
            // The STARTED event carries the media time at which playing began.
            sendEvent(PlayerListener.STARTED, new Long(getMediaTime()));
        }
    }

    public synchronized void stop() throws MediaException {
        chkClosed(false);
        if (state == STARTED) {
            // The time is read before doStop, so STOPPED carries the position at which playing
            // stopped.
            long time = getMediaTime();
            doStop();
            state = PREFETCHED;
            sendEvent(PlayerListener.STOPPED, new Long(time));
        }
    }

    /**
     * Stops a started player and releases what prefetch acquired; an
     * UNREALIZED or REALIZED player is left as it is.
     */
    public synchronized void deallocate() {
        chkClosed(false);
        if (state == STARTED) {
            try {
                stop();
            } catch (MediaException e) {
                // doStop throws nothing
            }
        }
        // Also reached right after the stop above, which leaves the player PREFETCHED;
        // doDeallocate then moves it to REALIZED.
        if (state == PREFETCHED) {
            doDeallocate();
            state = REALIZED;
        }
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                // A second close returns at once and sends no second CLOSED event.
                return;
            }
            deallocate();
            // CLOSED is set under the lock first, so calls made during the rest of close fail in
            // chkClosed.
            state = CLOSED;
        }
        // Outside the player's monitor: doClose takes the video control's,
        // which painting takes before the player's.
        doClose();
        if (source != null) {
            source.disconnect();
        }
        // After this, get returns null for the id.
        players.remove(new Integer(pID));
        // Listeners are still registered, so they get CLOSED with null data.
        sendEvent(PlayerListener.CLOSED, null);
    }

    public int getState() {
        // Read without the lock, so a call made during a state change may see the old state.
        return state;
    }

    public long getDuration() {
        chkClosed(false);
        return doGetDuration();
    }

    public long getMediaTime() {
        chkClosed(false);
        return doGetMediaTime();
    }

    public long setMediaTime(long now) throws MediaException {
        // Unlike getMediaTime, this needs at least REALIZED.
        chkClosed(true);
        return doSetMediaTime(now);
    }

    /**
     * @return the content type of the data source
     */
    public String getContentType() {
        chkClosed(true);
        // A player without a source has no content type and returns null.
        return source == null ? null : source.getContentType();
    }

    public Control getControl(String type) {
        chkClosed(true);
        if (type == null) {
            throw new IllegalArgumentException("null control type");
        }
        if (type.indexOf('.') == -1) {
            // Example: "VolumeControl" becomes "javax.microedition.media.control.VolumeControl"; a
            // name with a dot is used as given.
            type = "javax.microedition.media.control." + type;
        }
        return doGetControl(type);
    }

    public void addPlayerListener(PlayerListener l) {
        chkClosed(false);
        // Null and a listener already added are ignored, so each listener gets each event once.
        if (l != null && !listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public void removePlayerListener(PlayerListener l) {
        chkClosed(false);
        listeners.removeElement(l);
    }

    /**
     * Delivers an event to the listeners. At the end of media a started
     * player is back in PREFETCHED.
     */
    public void sendEvent(String event, Object data) {
        // END_OF_MEDIA moves a started player back to PREFETCHED before listeners hear of it.
        if (event.equals(PlayerListener.END_OF_MEDIA)) {
            synchronized (this) {
                if (state == STARTED) {
                    state = PREFETCHED;
                }
            }
        }
        PlayerListener[] l;
        // The snapshot lets a listener add or remove listeners during delivery; a removed one may
        // still get the current event.
        synchronized (listeners) {
            l = new PlayerListener[listeners.size()];
            listeners.copyInto(l);
        }
        for (int i = 0; i < l.length; i++) {
            l[i].playerUpdate(this, event, data);
        }
    }

    /**
     * @exception IllegalStateException if the player is started and a stop
     *            time is already set
     */
    public synchronized void setStopTime(long stopTime) {
        chkClosed(true);
        // A stop time may be changed freely unless the player is started and already has one.
        if (state == STARTED && this.stopTime != RESET) {
            throw new IllegalStateException("stop time already set");
        }
        // The field is set before the hook runs, so getStopTime already returns the new value
        // inside doSetStopTime.
        this.stopTime = stopTime;
        doSetStopTime(stopTime);
    }

    public long getStopTime() {
        return stopTime;
    }

    /**
     * Starts or stops the player's time base, as SEMCPlayer does when the
     * native player stops at its stop time. The media time of these players
     * comes from the native player, so there is no clock to move.
     */
    protected void updateTimeBase(boolean started) {
    }

    /**
     * The do* life-cycle hooks run under the player's monitor, through the synchronized public
     * steps; doClose is the exception.
     */
    protected abstract void doRealize() throws MediaException;

    protected abstract void doPrefetch() throws MediaException;

    /**
     * @return false if the player could not start
     */
    protected abstract boolean doStart();

    protected abstract void doStop();

    protected abstract void doDeallocate();

    /**
     * Runs after state is CLOSED and without the player's monitor; close calls it once.
     */
    protected abstract void doClose();

    /**
     * Called without the player's lock and only when the player is neither CLOSED nor UNREALIZED.
     */
    protected abstract long doSetMediaTime(long now) throws MediaException;

    /**
     * @return the media time in microseconds
     */
    protected abstract long doGetMediaTime();

    /**
     * @return the duration in microseconds, or DURATION_UNKNOWN
     */
    protected abstract long doGetDuration();

    /**
     * @param type the control's fully qualified interface name
     */
    protected abstract Control doGetControl(String type);

    /**
     * @return the level applied
     */
    protected abstract int doSetLevel(int level);

    /**
     * Called under the player's monitor, after stopTime has been updated.
     */
    protected abstract void doSetStopTime(long stopTime);
}
