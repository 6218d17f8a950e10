/*
 * Abstract source of a player's media. It keeps the locator given at construction, and subclasses
 * supply the content type, the connection and the streams, which a player reads after connect and
 * then start; controls come through Controllable.
 */
package javax.microedition.media.protocol;

import java.io.IOException;

import javax.microedition.media.Controllable;

/**
 * Where a player's media data comes from: connected, then started, it
 * hands out its streams.
 */
public abstract class DataSource implements Controllable {
    private String sourceLocator;

    /**
     * @param locator the locator of the media, or null
     */
    public DataSource(String locator) {
        sourceLocator = locator;
    }

    public String getLocator() {
        return sourceLocator;
    }

    /**
     * @return the content type of the media, or null if not known
     */
    public abstract String getContentType();

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract void start() throws IOException;

    public abstract SourceStream[] getStreams();
}
