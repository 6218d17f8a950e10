package javax.microedition.lcdui;

/**
 * A screen of choices. Its elements live in a <code>ChoiceGroup</code>
 * that the list owns.
 */
public class List extends Screen {
    /** The command that selecting an element of an IMPLICIT list fires. */
    public static final Command SELECT_COMMAND =
        new Command("", Command.SCREEN, 0);

    /** The command selecting an element fires. */
    private Command selectCommand = SELECT_COMMAND;

    /**
     * Creates an empty list.
     *
     * @param title the title
     */
    List(String title) {
        super(title);
    }

    /**
     * @return true if selecting an element fires the default
     *         SELECT_COMMAND
     */
    boolean defaultSelect() {
        return selectCommand == SELECT_COMMAND;
    }
}
