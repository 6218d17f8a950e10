package javax.microedition.lcdui;

/**
 * Receives the changes the user makes to the items of a <code>Form</code>.
 */
public interface ItemStateListener {
    /**
     * Called when the state of an item has changed.
     *
     * @param item the item
     */
    void itemStateChanged(Item item);
}
