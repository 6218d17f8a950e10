/*
 * Tests TextField and TextBox: keys typed on the simulated device through Screen, the edit calls
 * with their clamping and truncation, and the checks each input mode makes. Most text is traced
 * step by step, and the helpers key and throwsA are shared with other tests.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import device.Device;
import device.Screen;

/** TextField and TextBox: the user's edits on the device, the edit calls and the input modes. */
public class TextFieldTest {
    /**
     * Holds the strings the item state listener reports, at most 16.
     */
    final BlockingQueue seen = new ArrayBlockingQueue(16);

    @Test
    public void typedTextIsReadBackAndSelectTellsTheListener() throws Exception {
        Form form = new Form("F");
        TextField name = new TextField("Name", "Jo", 10, TextField.ANY);
        TextField city = new TextField("City", "", 10, TextField.ANY);
        form.append(name);
        form.append(new Spacer(10, 10));
        form.append(city);
        form.setItemStateListener(new ItemStateListener() {
            public void itemStateChanged(Item item) {
                seen.add(((TextField) item).getString());
            }
        });
        Display display = Display.getDisplay(new DisplayTest.App());
        display.setCurrent(form);
        Screen.type('e');
        Screen.type('y');
        // A backspace removes the y, leaving Jo plus e.
        Screen.type('\b');
        char[] chars = new char[10];
        assertEquals(3, name.size());
        assertEquals(3, name.getChars(chars));
        assertEquals("Joe", name.getString());
        Screen.type('l');
        // Index 4 is the end of "Joel", and the text typed next still lands after the "!", giving
        // "Joel!a".
        name.insert("!", 4);
        key(Device.KEY_SELECT);
        assertEquals("Joel!", seen.poll(5, TimeUnit.SECONDS));
        Screen.type('a');
        // The spacer takes no focus, so DOWN moves straight from the name field to the city field.
        key(Device.KEY_DOWN);  // past the spacer
        Screen.type('X');
        // Both fields are read after another form replaces this one.
        display.setCurrent(new Form("Next"));
        assertEquals("Joel!a", name.getString());
        assertEquals("X", city.getString());
    }

    @Test
    public void textBoxEditsTheShownTextAndItsRefresh() {
        TextBox box = new TextBox("Note", "ab", 5, TextField.ANY);
        Display.getDisplay(new DisplayTest.App()).setCurrent(box);
        // After this key the caret sits at 1, so x lands between a and b and the caret moves on to
        // 2.
        key(-3);
        Screen.type('x');
        assertEquals(2, box.getCaretPosition());
        assertEquals(3, box.size());
        assertEquals("axb", box.getString());
        box.setString("new");
        Screen.type('s');
        Screen.type('!');
        // setString leaves the caret at the end; the maximum size of 5 takes s and ! and drops ?.
        Screen.type('?');
        assertEquals("news!", box.getString());
    }

    @Test
    public void editCallsChangeTextAndCaret() {
        TextField f = new TextField(null, "hello", 10, TextField.ANY);
        f.insert("XY", 2);
        // Two chars from offset 1 give "12"; position 99 is past the end and clamps to 9, so they
        // are appended.
        f.insert(new char[] {'-', '1', '2'}, 1, 2, 99);
        assertEquals("heXYllo12", f.getString());
        assertEquals(9, f.getCaretPosition());
        f.delete(0, 2);
        char[] out = new char[10];
        assertEquals(7, f.getChars(out));
        assertEquals("XYllo12", new String(out, 0, 7));
        f.setChars("abc".toCharArray(), 1, 2);
        assertEquals(2, f.size());
        // Shrinking to 1 returns the size granted and cuts "bc" down to "b".
        assertEquals(1, f.setMaxSize(1));
        assertEquals("b", f.getString());
        // The returned 4096 shows the requested 5000 is capped.
        assertEquals(4096, f.setMaxSize(5000));
        f.setConstraints(TextField.NUMERIC);
        // Switching to NUMERIC clears text that does not fit the new mode.
        assertEquals("", f.getString());

        TextBox b = new TextBox(null, "hello", 10, TextField.ANY);
        b.insert("XY", 2);
        // A negative position clamps to 0, giving "12heXYllo"; delete(3, 2) then removes e and X.
        b.insert(new char[] {'1', '2'}, 0, 2, -4);
        b.delete(3, 2);
        assertEquals("12hYllo", b.getString());
        b.setChars("abc".toCharArray(), 0, 3);
        assertEquals(3, b.getChars(out));
        assertEquals(2, b.setMaxSize(2));
        b.setConstraints(TextField.DECIMAL);
        assertEquals(0, b.size());
    }

    @Test
    public void inputModesRuleTheTextHereAndOnTheDevice() {
        int[] modes = {TextField.ANY, TextField.EMAILADDR, TextField.URL, TextField.NUMERIC,
                       TextField.DECIMAL, TextField.PHONENUMBER};
        // Each good string is valid for the mode at the same index and is accepted with the
        // PASSWORD or INITIAL_CAPS_WORD modifier; ANY, EMAILADDR and URL have no bad case.
        String[] good = {"a b", "x@y.z", "http://h/", "-12", "-1.50", "+44*1#"};
        String[] bad = {null, null, null, "1-2", "1.2.3", "12a"};
        for (int i = 0; i < modes.length; i++) {
            TextField f = new TextField(null, good[i], 9, modes[i] | TextField.PASSWORD);
            TextBox b = new TextBox(null, "", 9, modes[i] | TextField.INITIAL_CAPS_WORD);
            if (bad[i] != null) {
                String s = bad[i];
                int m = modes[i];
                throwsA(IllegalArgumentException.class, () -> f.setString(s));
                throwsA(IllegalArgumentException.class, () -> b.setString(s));
                throwsA(IllegalArgumentException.class, () -> new TextField(null, s, 9, m));
            }
        }
        TextField f = new TextField(null, "1", 9, TextField.NUMERIC);
        throwsA(IllegalArgumentException.class, () -> f.insert("x", 0));
        // 6 names no input mode, and 0x400000 is not a TextField flag.
        throwsA(IllegalArgumentException.class, () -> f.setConstraints(6));
        throwsA(IllegalArgumentException.class, () -> new TextBox(null, "", 9, 0x400000));

        Form form = new Form("F");
        TextField n = new TextField(null, "1", 3, TextField.NUMERIC);
        form.append(n);
        Display.getDisplay(new DisplayTest.App()).setCurrent(form);
        String typed = "a2.34";
        for (int i = 0; i < typed.length(); i++) {
            Screen.type(typed.charAt(i));
        }
        // Typing a, 2, ., 3, 4 into "1" with room for 3: the letter and the dot do not fit
        // NUMERIC, 2 and 3 are appended, and 4 finds the field full.
        assertEquals("123", n.getString());
    }

    @Test
    public void badRangesAndSizesThrowAndKeepTheText() {
        TextField f = new TextField(null, "hello", 6, TextField.ANY);
        TextBox b = new TextBox(null, "hello", 6, TextField.ANY);
        char[] xyz = "xyz".toCharArray();
        // Each call goes out of range, past the maximum size of 6 or against a null, and none of
        // them may change the text.
        throwsA(StringIndexOutOfBoundsException.class, () -> f.delete(3, 3));
        throwsA(StringIndexOutOfBoundsException.class, () -> b.delete(-1, 1));
        throwsA(ArrayIndexOutOfBoundsException.class, () -> f.setChars(xyz, 2, 5));
        throwsA(ArrayIndexOutOfBoundsException.class, () -> b.setChars(xyz, -1, 2));
        throwsA(ArrayIndexOutOfBoundsException.class, () -> f.insert(xyz, 3, 1, 0));
        throwsA(NullPointerException.class, () -> b.insert(null, 0, 1, 0));
        throwsA(IllegalArgumentException.class, () -> f.insert("ab", 0));
        throwsA(IllegalArgumentException.class, () -> b.setString("1234567"));
        throwsA(IllegalArgumentException.class, () -> f.setMaxSize(0));
        throwsA(IllegalArgumentException.class, () -> new TextBox(null, null, 0, 0));
        throwsA(IllegalArgumentException.class, () -> new TextField(null, "text", 3, 0));
        assertEquals("hello", f.getString());
        assertEquals("hello", b.getString());
    }

    /** A key goes down and up again. */
    static void key(int keyCode) {
        Screen.press(keyCode);
        Screen.release(keyCode);
    }

    /** Runs r and checks that it throws exactly a c. */
    static void throwsA(Class c, Runnable r) {
        Throwable got = null;
        try {
            r.run();
        } catch (Throwable t) {
            got = t;
        }
        assertEquals(c, got == null ? null : got.getClass());
    }
}
