/*
 * Links three displayables through commandAction, which tells them apart by the one that sent the
 * command. The form's Next opens the note box; the note's Next opens the colour list and its Back
 * returns to the form; any command from the list returns to the form. Every command from the form
 * prints the order first, Exit included. Edits on the form are printed through itemStateChanged.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The text and choice example: a form "Order" with a name field and a size
 * choice, then a text box for a note, then a list of colours. It prints
 * what it reads back from each.
 */
public class TextMIDlet extends MIDlet
        implements CommandListener, ItemStateListener {
    private Command next = new Command("Next", Command.SCREEN, 1);
    private Command back = new Command("Back", Command.BACK, 1);
    private Command exit = new Command("Exit", Command.EXIT, 1);

    private Form form = new Form("Order");
    private TextField name = new TextField("Name", "", 20, TextField.ANY);
    /**
     * EXCLUSIVE keeps exactly one entry selected, so getSelectedIndex gives a valid index for
     * getString.
     */
    private ChoiceGroup size = new ChoiceGroup("Size", Choice.EXCLUSIVE,
        new String[] {"Small", "Medium", "Large"}, null);
    private TextBox note = new TextBox("Note", "", 100, TextField.ANY);
    /**
     * Choosing an entry in an implicit list fires List.SELECT_COMMAND to the listener.
     */
    private List colour = new List("Colour", Choice.IMPLICIT,
        new String[] {"Red", "Green", "Blue"}, null);

    protected void startApp() {
        form.append(name);
        form.append(size);
        form.addCommand(next);
        form.addCommand(exit);
        form.setItemStateListener(this);
        form.setCommandListener(this);
        note.addCommand(next);
        note.addCommand(back);
        note.setCommandListener(this);
        colour.addCommand(back);
        colour.setCommandListener(this);
        Display.getDisplay(this).setCurrent(form);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void itemStateChanged(Item item) {
        if (item == name) {
            System.out.println("Name: " + name.getString());
        } else {
            // Any item other than name must be the size choice, the form's only other item.
            System.out.println("Size: " + size.getString(size.getSelectedIndex()));
        }
    }

    public void commandAction(Command c, Displayable d) {
        Display display = Display.getDisplay(this);
        if (d == form) {
            System.out.println("Order: " + name.getString() + ", "
                               + size.getString(size.getSelectedIndex()));
            if (c == exit) {
                destroyApp(true);
                notifyDestroyed();
            } else {
                display.setCurrent(note);
            }
        } else if (d == note) {
            System.out.println("Note: " + note.getString());
            // The cast gives both branches one type. Any command other than next, which here means
            // Back, returns to the form.
            display.setCurrent(c == next ? (Displayable) colour : form);
        } else {
            // Back also reaches this branch and returns to the form without printing.
            if (c == List.SELECT_COMMAND) {
                System.out.println("Colour: "
                    + colour.getString(colour.getSelectedIndex()));
            }
            display.setCurrent(form);
        }
    }
}
