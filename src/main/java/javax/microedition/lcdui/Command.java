/*
 * An immutable value that holds a label, one of eight type constants and a priority. The
 * constructor checks its arguments, and the getters only return what it stored.
 */
package javax.microedition.lcdui;

/**
 * A command that the user can pick on a <code>Displayable</code> or an
 * <code>Item</code>. Only its label, type and priority are kept; what it
 * does is up to the listener.
 */
public class Command {
    /** A command that goes to another screen. */
    public static final int SCREEN = 1;

    /** A command that goes back to the previous screen. */
    public static final int BACK = 2;

    /** A command that cancels the current screen. */
    public static final int CANCEL = 3;

    /** A command that accepts the current screen. */
    public static final int OK = 4;

    /** A command that asks for help. */
    public static final int HELP = 5;

    /** A command that stops what is running. */
    public static final int STOP = 6;

    /** A command that leaves the application. */
    public static final int EXIT = 7;

    /** A command that belongs to the focused item. */
    public static final int ITEM = 8;

    /** The label. */
    private String label;

    /** The type, SCREEN..ITEM. */
    private int commandType;

    /** The priority: lower values are more important. */
    private int priority;

    /**
     * Creates a command.
     *
     * @param label the label
     * @param commandType the type, SCREEN..ITEM
     * @param priority the priority, lower values are more important
     *
     * @exception NullPointerException if label is null
     * @exception IllegalArgumentException if the type is not one of the
     *            types above
     */
    public Command(String label, int commandType, int priority) {
        // The label is checked before the type, so Command(null, 0, 1) throws NullPointerException
        // rather than IllegalArgumentException.
        if (label == null) {
            throw new NullPointerException();
        }
        // The types form the range SCREEN (1) to ITEM (8), so 0 and 9 fail. The priority is not
        // checked and may be any int, negative ones included.
        if (commandType < SCREEN || commandType > ITEM) {
            throw new IllegalArgumentException();
        }
        this.label = label;
        this.commandType = commandType;
        this.priority = priority;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the type
     */
    public int getCommandType() {
        return commandType;
    }

    /**
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }
}
