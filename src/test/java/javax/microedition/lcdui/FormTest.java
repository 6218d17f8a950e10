/*
 * Checks that a shown Form's native widget children follow every change to its item list, and
 * checks Form's ownership, index, null and size errors. show puts a displayable on a new MIDlet's
 * Display. contents turns the native children into one comma-separated string, so a single
 * assertion covers their order and kinds. The tests in the middle check how items share layout
 * groups after inserts and deletes.
 */
package javax.microedition.lcdui;

import static javax.microedition.lcdui.TextFieldTest.throwsA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import device.Widget;

public class FormTest {
    /** Shows a displayable on a new MIDlet's Display. */
    static Display show(Displayable d) {
        Display display = Display.getDisplay(new DisplayTest.App());
        display.setCurrent(d);
        return display;
    }

    /** The texts of the shown form's native components, in order; "\n" is "/". */
    static String contents(Displayable f) {
        StringBuffer s = new StringBuffer();
        Widget w = Widget.get(f.guiId);
        for (int i = 0; i < w.children.size(); i++) {
            Widget c = Widget.get(((Integer) w.children.elementAt(i)).intValue());
            // A child id with no widget reads "dead", a gauge reads "gauge" plus its value, and a
            // component without text reads as its kind.
            s.append(i > 0 ? "," : "").append(c == null ? "dead" : "gauge".equals(c.kind)
                ? "gauge" + c.value : c.text == null ? c.kind : c.text.replace('\n', '/'));
        }
        return s.toString();
    }

    @Test
    public void shownFormHoldsItsItemsInOrderAfterEveryChange() {
        StringItem b = new StringItem(null, "b");
        Form f = new Form("F", new Item[] {new StringItem(null, "a"), b});
        f.append("d");
        f.insert(2, new StringItem("L", "c"));
        show(f);
        // The constructor gives a, b, append adds d, and insert at 2 puts the labelled item before
        // it. Its label becomes "/L" and its text "c" is a separate component.
        assertEquals("a,b,/L,c,d", contents(f));
        // The insert gives z, a, b, L c, d. Deleting index 2 removes b, set replaces the labelled
        // item with y, and the spacer shows up as its kind.
        f.insert(0, new StringItem(null, "z"));
        f.delete(2);
        f.set(2, new StringItem(null, "y"));
        f.append(new Spacer(1, 1));
        assertEquals("z,a,y,d,spacer", contents(f));
        assertEquals(5, f.size());
        // b was deleted, so it belongs to no form and can be added again.
        assertSame(b, new Form(null, new Item[] {b}).get(0));
        f.deleteAll();
        assertEquals(0, f.size());
        assertEquals("", contents(f));
    }

    @Test
    public void itemsLeaveTheFormAndTheirGroupsStayWhole() {
        // D1: set on a form not shown releases the replaced item.
        StringItem a = new StringItem(null, "a");
        Form f = new Form(null, new Item[] {a});
        f.set(0, new StringItem(null, "b"));
        // This append would throw if a were still owned by f after being replaced.
        new Form(null).append(a);

        // D2: a non-groupable item splits a run that a non-groupable item follows.
        StringItem s1 = new StringItem(null, "1"), s2 = new StringItem(null, "2");
        f = new Form(null, new Item[] {s1, s2, new Spacer(1, 1)});
        f.insert(1, new Spacer(2, 2));
        // Different layout objects mean s1 and s2 now sit in separate groups.
        assertNotSame(s1.layouts[0], s2.layouts[0]);

        // D3: deleting the item between two runs joins the whole run after it.
        StringItem s3 = new StringItem(null, "3"), s4 = new StringItem(null, "4");
        f = new Form(null, new Item[] {s1 = new StringItem(null, "1"), new Spacer(1, 1), s3, s4});
        f.delete(1);
        assertSame(s1.layouts[0], s3.layouts[0]);
        assertSame(s1.layouts[0], s4.layouts[0]);
        // After the spacer goes, s1, s3 and s4 share one group of three.
        assertEquals(3, ((TaGLayout) s1.layouts[0]).getSize());
    }

    @Test
    public void componentOfTheSecondToLastItemGoesBeforeTheLastItem() {
        // D5: with the item array full, the last item is the anchor.
        StringItem c = new StringItem(null, null);
        Form f = new Form(null, new Item[] {new StringItem(null, "a"), new StringItem(null, "b"),
                                            c, new StringItem(null, "d")});
        show(f);
        // c had no text, so its component appears only now and must go between b and d.
        c.setText("c");
        assertEquals("a,b,c,d", contents(f));
    }

    @Test
    public void buildingRulesThrow() {
        // An item that already belongs to f cannot be added again anywhere, not even through a
        // constructor.
        StringItem owned = new StringItem(null, "x");
        Form f = new Form(null, new Item[] {owned});
        Runnable[] bad = {
            () -> f.append(owned), () -> f.insert(0, owned), () -> f.set(0, owned),
            () -> new Form(null, new Item[] {owned}),
        };
        for (int i = 0; i < bad.length; i++) {
            throwsA(IllegalStateException.class, bad[i]);
        }
        // f holds one item: insert may use 0 or 1 only, and set, delete and get only 0.
        Runnable[] index = {
            () -> f.insert(2, new Spacer(0, 0)), () -> f.insert(-1, new Spacer(0, 0)),
            () -> f.set(1, new Spacer(0, 0)), () -> f.delete(1), () -> f.get(-1),
        };
        for (int i = 0; i < index.length; i++) {
            throwsA(IndexOutOfBoundsException.class, index[i]);
        }
        Runnable[] nulls = {
            () -> f.append((Item) null), () -> f.append((String) null),
            () -> f.append((Image) null), () -> new Form(null, new Item[] {null}),
        };
        for (int i = 0; i < nulls.length; i++) {
            throwsA(NullPointerException.class, nulls[i]);
        }
        // D8: the item limit is the IllegalStateException the javadoc promises.
        int max = Integer.parseInt(System.getProperty("max_form_items"));
        // Fills f with empty string items up to the limit.
        while (f.size() < max) {
            f.append("");
        }
        throwsA(IllegalStateException.class, () -> f.append(""));
        // The refused append leaves the size at the limit.
        assertEquals(max, f.size());
    }
}
