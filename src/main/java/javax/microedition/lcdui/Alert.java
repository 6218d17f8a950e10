package javax.microedition.lcdui;

/**
 * A screen that shows a message to the user for a while.
 */
public class Alert extends Screen {
    /**
     * Creates an alert with a title.
     *
     * @param title the title
     */
    public Alert(String title) {
        super(title);
    }
}
