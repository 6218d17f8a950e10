/** Device stand-in: the native widgets (containers, labels, texts, images), kept in one model. */
package device;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A native widget; the model's lock is Widget.class. Ids are small ints from one counter (0 = none). A
 * container keeps the ids of its components in order, its focus, title
 * and the command set pushed to it. A component may keep a value and its
 * maximum (a gauge's; an image's or a custom item's surface id), take the user's changes
 * (an interactive gauge), and belong to an item (its identity hash, 0 for none).
 */
public class Widget {
    private static int counter;
    private static final Hashtable widgets = new Hashtable();

    public final int id;
    public final String kind;
    public String text;
    public int layout;
    public int value;
    public int max;
    public boolean interactive;
    public int owner;

    /** A canvas's Java object, whose fields the device reads as the firmware did. */
    public Object canvas;

    /** Container state. */
    public final Vector children = new Vector();
    public int focus;
    public String title;
    public String[] commandLabels = new String[0];
    public int[] commandTypes = new int[0];
    public int[] commandPriorities = new int[0];

    /** Editor state (its chars are text): caret, capacity and TextField constraints. */
    public int caret;
    public int maxSize;
    public int constraints;

    /** Choice state: elements, their selection and Choice type; focus is the highlighted element. */
    public String[] elements = new String[0];
    public boolean[] selected = new boolean[0];
    public int type;

    private Widget(int id, String kind, String text) {
        this.id = id;
        this.kind = kind;
        this.text = text;
    }

    /** Creates a widget and returns it. */
    public static synchronized Widget create(String kind, String text) {
        Widget w = new Widget(++counter, kind, text);
        widgets.put(new Integer(w.id), w);
        return w;
    }

    /** Returns the widget of an id, or null. */
    public static synchronized Widget get(int id) {
        return (Widget) widgets.get(new Integer(id));
    }

    /** Destroys a widget and, for a container, its components. */
    public static synchronized void destroy(int id) {
        Widget w = (Widget) widgets.remove(new Integer(id));
        if (w != null) {
            for (int i = 0; i < w.children.size(); i++) {
                widgets.remove(w.children.elementAt(i));
            }
        }
    }

    /** Destroys the widgets that belong to an item (owner 0, no item, destroys none). */
    public static synchronized void destroyOwned(int owner) {
        Object[] all = owner == 0 ? new Object[0] : widgets.values().toArray();
        for (int i = 0; i < all.length; i++) {
            if (((Widget) all[i]).owner == owner) {
                destroy(((Widget) all[i]).id);
            }
        }
    }

    /** Appends a component, or inserts it before another (0 or absent: append). */
    public void insert(int before, int child) {
        synchronized (Widget.class) {
            int at = children.indexOf(new Integer(before));
            children.insertElementAt(new Integer(child), at < 0 ? children.size() : at);
        }
    }

    /** Puts a component in the place of another. */
    public void replace(int old, int child) {
        synchronized (Widget.class) {
            int at = children.indexOf(new Integer(old));
            if (at >= 0 && old != child) {
                children.setElementAt(new Integer(child), at);
                destroy(old);
            }
        }
    }

    /** Removes a component and destroys it. */
    public void remove(int child) {
        synchronized (Widget.class) {
            children.removeElement(new Integer(child));
            destroy(child);
        }
    }
}
