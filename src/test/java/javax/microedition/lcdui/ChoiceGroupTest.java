/*
 * Drives ChoiceGroup and List in two ways: by simulated key presses on a shown Form or List, and
 * by direct element and selection calls. Listeners add the items, commands and indices they
 * receive to seen, which is polled with a five-second limit. The native side is checked by looking
 * up the Widget for a guiId. The later tests fix how the selection, per-element fonts and form
 * line breaks behave after inserts, deletes and layout changes.
 */
package javax.microedition.lcdui;

import static javax.microedition.lcdui.TextFieldTest.key;
import static javax.microedition.lcdui.TextFieldTest.throwsA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import device.Device;
import device.Screen;
import device.Widget;

/** ChoiceGroup and List: the user's selection on the device, the element calls and their errors. */
public class ChoiceGroupTest {
    /**
     * JUnit makes a new test object per test, so every test starts with an empty queue.
     */
    final BlockingQueue seen = new ArrayBlockingQueue(16);

    static String[] abc() {
        return new String[] {"a", "b", "c"};
    }

    @Test
    public void userSelectionReachesTheGroupsAndTheListener() throws Exception {
        ChoiceGroup one = new ChoiceGroup("One", Choice.EXCLUSIVE, abc(), null);
        ChoiceGroup many = new ChoiceGroup("Many", Choice.MULTIPLE, abc(), null);
        Form form = new Form("F");
        form.append(one);
        form.append(many);
        form.setItemStateListener(new ItemStateListener() {
            public void itemStateChanged(Item item) {
                seen.add(item);
            }
        });
        Display.getDisplay(new DisplayTest.App()).setCurrent(form);
        // Focus starts on "a" of One; down and select pick "b", index 1.
        key(Device.KEY_DOWN);
        key(Device.KEY_SELECT);
        assertSame(one, seen.poll(5, TimeUnit.SECONDS));
        assertEquals(1, one.getSelectedIndex());
        // From One's "b", three downs pass "c" and Many's "a" and land on Many's "b", which select
        // turns on.
        key(Device.KEY_DOWN);
        key(Device.KEY_DOWN);
        key(Device.KEY_DOWN);
        key(Device.KEY_SELECT);
        assertSame(many, seen.poll(5, TimeUnit.SECONDS));
        boolean[] flags = new boolean[3];
        // The return value counts the selected elements: 1.
        assertEquals(1, many.getSelectedFlags(flags));
        assertArrayEquals(new boolean[] {false, true, false}, flags);
    }

    @Test
    public void implicitListFiresTheSelectCommandAndShowsChanges() throws Exception {
        List list = new List("L", Choice.IMPLICIT, abc(), null);
        list.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                seen.add(c);
                seen.add(new Integer(((List) d).getSelectedIndex()));
            }
        });
        Display.getDisplay(new DisplayTest.App()).setCurrent(list);
        // Down, down, up leaves the focus on index 1, and select fires SELECT_COMMAND with that
        // index.
        key(Device.KEY_DOWN);
        key(Device.KEY_DOWN);
        key(Device.KEY_UP);
        key(Device.KEY_SELECT);
        assertSame(List.SELECT_COMMAND, seen.poll(5, TimeUnit.SECONDS));
        assertEquals(new Integer(1), seen.poll(5, TimeUnit.SECONDS));
        list.set(0, "z", null);
        list.append("d", null);
        // The native widget's element texts must follow set and append.
        assertArrayEquals(new String[] {"z", "b", "c", "d"}, Widget.get(list.guiId).elements);
    }

    @Test
    public void elementAndSelectionCalls() {
        ChoiceGroup g = new ChoiceGroup(null, Choice.POPUP);
        // A new POPUP group is empty, so nothing is selected.
        assertEquals(-1, g.getSelectedIndex());
        assertEquals(0, g.append("b", null));
        // The elements go a, b, then a, b, c, and set turns them into a, b, d.
        g.insert(0, "a", null);
        g.append("c", null);
        g.set(2, "d", null);
        assertEquals("d", g.getString(2));
        assertNull(g.getImage(2));
        g.setSelectedIndex(2, true);
        // Deselecting in a single-choice group does nothing, so element 2 stays selected.
        g.setSelectedIndex(2, false);
        assertTrue(g.isSelected(2));
        // Only the first true flag counts, so {false, true, true, true} selects index 1 alone.
        g.setSelectedFlags(new boolean[] {false, true, true, true});
        boolean[] flags = new boolean[4];
        assertEquals(1, g.getSelectedFlags(flags));
        assertArrayEquals(new boolean[] {false, true, false, false}, flags);
        // With every flag false, element 0 becomes selected.
        g.setSelectedFlags(new boolean[3]);
        assertEquals(0, g.getSelectedIndex());
        // After the selected element 0 is deleted, the new element 0 is the selected one.
        g.delete(0);
        assertEquals(0, g.getSelectedIndex());
        g.setFitPolicy(Choice.TEXT_WRAP_OFF);
        assertEquals(Choice.TEXT_WRAP_OFF, g.getFitPolicy());
        // An element without its own font reports the default font.
        assertSame(Font.getDefaultFont(), g.getFont(1));
        g.deleteAll();
        assertEquals(0, g.size());

        // A MULTIPLE list may pass an array of three null images.
        List many = new List(null, Choice.MULTIPLE, abc(), new Image[3]);
        many.setSelectedFlags(new boolean[] {true, false, true});
        many.delete(0);
        // In a MULTIPLE choice getSelectedIndex is -1 even when elements are selected. After the
        // delete the flags are "b" false and "c" true.
        assertEquals(-1, many.getSelectedIndex());
        assertFalse(many.isSelected(0));
        assertTrue(many.isSelected(1));
    }

    @Test
    public void badArgumentsThrow() {
        ChoiceGroup g = new ChoiceGroup(null, Choice.EXCLUSIVE, abc(), null);
        // IMPLICIT is for List only, POPUP is for ChoiceGroup only, and 0 is not a choice type.
        throwsA(IllegalArgumentException.class, () -> new ChoiceGroup(null, Choice.IMPLICIT));
        throwsA(IllegalArgumentException.class, () -> new List(null, Choice.POPUP));
        throwsA(IllegalArgumentException.class, () -> new List(null, 0));
        // Type 1 (EXCLUSIVE) with two images for three strings has mismatched lengths.
        throwsA(IllegalArgumentException.class, () -> new ChoiceGroup(null, 1, abc(), new Image[2]));
        throwsA(NullPointerException.class, () -> new List(null, 1, new String[] {"a", null}, null));
        // Index 3 lies past a, b, c. An insert may go at index 3 but not at 4.
        throwsA(IndexOutOfBoundsException.class, () -> g.getString(3));
        throwsA(IndexOutOfBoundsException.class, () -> g.insert(4, "x", null));
        throwsA(NullPointerException.class, () -> g.append(null, null));
        throwsA(NullPointerException.class, () -> g.getSelectedFlags(null));
        // The flags array must be at least as long as the group.
        throwsA(IllegalArgumentException.class, () -> g.setSelectedFlags(new boolean[2]));
        throwsA(IllegalArgumentException.class, () -> g.setFitPolicy(3));
        // 257 elements exceed the 256 limit. The size is checked before the null strings, so
        // OutOfMemoryError comes first.
        throwsA(OutOfMemoryError.class, () -> new ChoiceGroup(null, 2, new String[257], null));
        // Grows the group from 3 to 256 elements, so the next append is the 257th.
        for (int i = 3; i < 256; i++) {
            g.append("x", null);
        }
        throwsA(OutOfMemoryError.class, () -> g.append("x", null));
    }

    /** lcdui-items.md D14: inserting at the selected index moved the selection to the new element. */
    @Test
    public void insertAtTheSelectionKeepsTheSelectedElement() {
        ChoiceGroup g = new ChoiceGroup(null, Choice.EXCLUSIVE, abc(), null);
        g.setSelectedIndex(1, true);
        // "b" moves from index 1 to 2, and the selection must move with it.
        g.insert(1, "x", null);
        assertEquals("b", g.getString(g.getSelectedIndex()));
    }

    /**
     * lcdui-items.md D15: the fonts did not move with their elements. Font
     * has only the default font yet, so a second one is made directly.
     */
    @Test
    public void fontsMoveWithTheirElements() throws Exception {
        // The constructor is not accessible, so reflection makes a Font that is a different object
        // from the default.
        Constructor c = Font.class.getDeclaredConstructor(int.class, int.class, int.class);
        c.setAccessible(true);
        Font f = (Font) c.newInstance(new Object[] {new Integer(0), new Integer(0), new Integer(0)});
        ChoiceGroup g = new ChoiceGroup(null, Choice.MULTIPLE, abc(), null);
        g.setFont(1, f);
        // The font on "b" must follow it to index 2, and after "x" and "a" are deleted to index 0,
        // while "c" keeps the default.
        g.insert(0, "x", null);
        assertSame(f, g.getFont(2));
        g.delete(0);
        g.delete(0);
        assertSame(f, g.getFont(0));
        assertSame(Font.getDefaultFont(), g.getFont(1));
    }

    /** lcdui-items.md D12: the line break of a dropped LAYOUT_NEWLINE_AFTER stayed in the form. */
    @Test
    public void layoutChangeTakesTheLineBreakAway() {
        ChoiceGroup g = new ChoiceGroup(null, Choice.EXCLUSIVE, abc(), null);
        g.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        Form form = new Form("F");
        form.append(g);
        Display.getDisplay(new DisplayTest.App()).setCurrent(form);
        g.setLayout(Item.LAYOUT_DEFAULT);
        Widget container = Widget.get(form.guiId);
        // No child may be a dead widget id or a leftover "\n" line-break component.
        for (int i = 0; i < container.children.size(); i++) {
            Widget w = Widget.get(((Integer) container.children.elementAt(i)).intValue());
            assertFalse(w == null || "\n".equals(w.text));
        }
    }
}
