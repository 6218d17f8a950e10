package javax.microedition.io;

/**
 * A connection with streams both ways.
 */
public interface StreamConnection extends InputConnection, OutputConnection {
}
