package javax.microedition.lcdui;

/**
 * Receives the commands the user picks on a <code>Displayable</code>.
 */
public interface CommandListener {
    /**
     * Called when the user picks a command.
     *
     * @param c the command
     * @param d the displayable it was picked on
     */
    void commandAction(Command c, Displayable d);
}
