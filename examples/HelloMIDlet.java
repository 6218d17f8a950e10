/*
 * Shows one form with a greeting. Its only command is Exit, which commandAction answers by calling
 * destroyApp itself and then notifyDestroyed, since the platform does not call destroyApp when a
 * MIDlet ends itself.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * The example MIDlet: a form "Hello" with a greeting and an Exit command
 * that ends the MIDlet.
 */
public class HelloMIDlet extends MIDlet implements CommandListener {
    private Command exit = new Command("Exit", Command.EXIT, 1);

    protected void startApp() {
        Form form = new Form("Hello");
        form.append(new StringItem("Greeting", "Hello, world!"));
        form.addCommand(exit);
        form.setCommandListener(this);
        Display.getDisplay(this).setCurrent(form);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exit) {
            destroyApp(true);
            notifyDestroyed();
        }
    }
}
