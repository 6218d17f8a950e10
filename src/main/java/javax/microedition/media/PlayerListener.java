package javax.microedition.media;

/**
 * Receives the events of the players it is added to.
 */
public interface PlayerListener {
    /** The player has started; the data is the media time (Long). */
    String STARTED = "started";

    /** The player has stopped; the data is the media time (Long). */
    String STOPPED = "stopped";

    /** The player stopped at its stop time; the data is the media time (Long). */
    String STOPPED_AT_TIME = "stoppedAtTime";

    /** The end of the media was reached; the data is the media time (Long). */
    String END_OF_MEDIA = "endOfMedia";

    /** The duration is now known; the data is the duration (Long). */
    String DURATION_UPDATED = "durationUpdated";

    /** The volume changed; the data is the VolumeControl. */
    String VOLUME_CHANGED = "volumeChanged";

    /** The video size changed; the data is the VideoControl. */
    String SIZE_CHANGED = "sizeChanged";

    /** An error happened; the data is its description (String). */
    String ERROR = "error";

    /** The player was closed. */
    String CLOSED = "closed";

    /**
     * Called for each event of the player.
     *
     * @param player the player the event belongs to
     * @param event the event, one of the constants above
     * @param eventData the event's data
     */
    void playerUpdate(Player player, String event, Object eventData);
}
