/*
 * Defines the player contract: state numbers that rise from UNREALIZED through STARTED, with
 * CLOSED at 0 below them all; the transitions realize, prefetch, start, stop, deallocate and
 * close; the media time and duration in microseconds, with TIME_UNKNOWN for an unknown time; and
 * the listeners that receive PlayerListener events.
 */
package javax.microedition.media;

/**
 * Plays media through the life cycle UNREALIZED, REALIZED, PREFETCHED,
 * STARTED and CLOSED. Times are in microseconds.
 */
public interface Player extends Controllable {
    int CLOSED = 0;
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;

    /** A time that is not known. */
    long TIME_UNKNOWN = -1;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    void start() throws MediaException;

    void stop() throws MediaException;

    void deallocate();

    void close();

    long setMediaTime(long now) throws MediaException;

    long getMediaTime();

    int getState();

    long getDuration();

    String getContentType();

    void addPlayerListener(PlayerListener playerListener);

    void removePlayerListener(PlayerListener playerListener);
}
