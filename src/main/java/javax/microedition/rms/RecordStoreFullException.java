/*
 * Checked exception for a record store with no room left, with an optional message.
 */
package javax.microedition.rms;

/**
 * Thrown when a record store is full.
 */
public class RecordStoreFullException extends Exception {
    public RecordStoreFullException() {
    }

    public RecordStoreFullException(String message) {
        super(message);
    }
}
