package javax.microedition.lcdui;

/**
 * Receives the commands the user picks on an <code>Item</code>.
 */
public interface ItemCommandListener {
    /**
     * Called when the user picks a command of an item.
     *
     * @param c the command
     * @param item the item it was picked on
     */
    void commandAction(Command c, Item item);
}
