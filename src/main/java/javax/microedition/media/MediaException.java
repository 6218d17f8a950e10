/*
 * Checked exception a player throws when it cannot carry out a request, with an optional reason.
 */
package javax.microedition.media;

/**
 * Thrown when a player cannot do what is asked of it.
 */
public class MediaException extends Exception {
    public MediaException() {
    }

    public MediaException(String reason) {
        super(reason);
    }
}
