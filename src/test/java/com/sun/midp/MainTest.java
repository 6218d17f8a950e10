/*
 * Starts com.sun.midp.Main in a child JVM with a chosen MIDlet and checks what it prints and the
 * status it exits with. It then calls Main.getMsgIdForThrowable directly to see which property's
 * number each kind of throwable maps to. Leaving ends through its own Exit command by pressing the
 * second soft key itself. Failing throws from startApp so that Main's error path runs. The message
 * ids come from system properties, so the tests compare against those properties rather than fixed
 * numbers.
 */
package com.sun.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreFullException;

import org.junit.Test;

import device.Device;
import device.Screen;

public class MainTest {

    /** A MIDlet that shows a form and leaves by its Exit command, picked on the right soft key. */
    public static class Leaving extends MIDlet implements CommandListener {
        protected void startApp() {
            System.out.println("started " + getClass().getName());
            Form form = new Form("Leaving");
            form.addCommand(new Command("Exit", Command.EXIT, 1));
            form.setCommandListener(this);
            Display.getDisplay(this).setCurrent(form);
            // Pressing the soft key from startApp sends the form's only command to commandAction,
            // so the MIDlet ends without outside input.
            Screen.press(Device.KEY_SOFT2);
        }

        public void commandAction(Command c, Displayable d) {
            // Printing the label lets the test see in the output that the command arrived.
            System.out.println("command " + c.getLabel());
            notifyDestroyed();
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    /** A MIDlet whose start fails. */
    public static class Failing extends Leaving {
        protected void startApp() {
            // Throws an Error rather than an Exception, so the test sees how Main maps
            // OutOfMemoryError to a message id and an exit status.
            throw new OutOfMemoryError("test");
        }
    }

    /** Runs Main in its own JVM, as the start command does; returns its output and status. */
    static String[] runMain(String midlet) throws Exception {
        // The child runs the same java binary with the agent jar named by the agent.jar property
        // and the test class path, so the nested MIDlet classes load in it. Headless AWT needs no
        // display, and -Dmidlet names the class to run.
        ProcessBuilder pb = new ProcessBuilder(new String[] {
            System.getProperty("java.home") + "/bin/java",
            "-javaagent:" + System.getProperty("agent.jar"),
            "-Djava.awt.headless=true", "-Dmidlet=" + midlet,
            "-cp", System.getProperty("java.class.path"), "com.sun.midp.Main"});
        // Merging stderr into stdout lets one loop read everything, and reading to the end before
        // waitFor keeps the child from blocking on a full pipe.
        pb.redirectErrorStream(true);
        Process p = pb.start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        // Returns the output and the exit status as strings, so failed assertions can print the
        // output as their message.
        return new String[] {out.toString(), String.valueOf(p.waitFor())};
    }

    @Test
    public void startRunsTheMIDletAndExitsNormally() throws Exception {
        String[] r = runMain(Leaving.class.getName());
        assertTrue(r[0], r[0].contains("started " + Leaving.class.getName())
                   && r[0].contains("command Exit"));
        // The expected status is 2001 & 0xff, which is 209, because an exit status keeps only its
        // low eight bits.
        assertEquals(r[0], String.valueOf(2001 & 0xff), r[1]);
    }

    @Test
    public void throwableFromStartAppExitsWithItsMessageId() throws Exception {
        String[] r = runMain(Failing.class.getName());
        assertTrue(r[0], r[0].contains("OutOfMemoryError")
                   && r[0].contains("exit -1, message "
                                    + System.getProperty("java_outofmemory_txt")));
        // In the same way, an exit of -1 is seen as 255, and the output names the id read from
        // java_outofmemory_txt.
        assertEquals("255", r[1]);
    }

    @Test
    public void msgIdFollowsTheThrowableKind() {
        assertEquals(prop("java_corrupt_app_txt"),
                     Main.getMsgIdForThrowable(new ClassNotFoundException()));
        // EOFException and UTFDataFormatException are subclasses of IOException yet get the data
        // error id, so the more specific kinds win over the plain IOException case.
        assertEquals(prop("java_data_error_txt"),
                     Main.getMsgIdForThrowable(new EOFException()));
        assertEquals(prop("java_data_error_txt"),
                     Main.getMsgIdForThrowable(new UTFDataFormatException()));
        assertEquals(prop("java_netw_failure_txt"),
                     Main.getMsgIdForThrowable(new IOException()));
        assertEquals(prop("java_rmsoutofmemory_txt"),
                     Main.getMsgIdForThrowable(new RecordStoreFullException()));
        assertEquals(prop("java_default_error_txt"),
                     Main.getMsgIdForThrowable(new RuntimeException()));
    }

    @Test
    public void msgIdIsZeroWhenThePropertyIsMalformed() {
        String old = System.getProperty("java_default_error_txt");
        // A value that is not an integer makes the id 0 rather than an exception; the finally
        // block restores the old value for the other tests.
        System.setProperty("java_default_error_txt", "x");
        try {
            assertEquals(0, Main.getMsgIdForThrowable(new RuntimeException()));
        } finally {
            System.setProperty("java_default_error_txt", old);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException if the property is missing or not a number,
     * failing the test.
     */
    private static int prop(String name) {
        return Integer.parseInt(System.getProperty(name));
    }
}
