/** Device stand-in: natives of Form. */
package javax.microedition.lcdui;

import java.util.Hashtable;

import device.Screen;
import device.Widget;

class FormNatives {
    /** The native container of each form. */
    private static final Hashtable containers = new Hashtable();

    private static Widget container(Form f) {
        Integer id = (Integer) containers.get(f);
        return id == null ? null : Widget.get(id.intValue());
    }

    static int createContainer0(Form f, String title, int itemCount) {
        Widget w = Widget.create("form", null);
        w.title = title;
        containers.put(f, new Integer(w.id));
        return w.id;
    }

    static int getFocusedItem0(Form f) {
        Widget w = container(f);
        return w == null ? 0 : w.focus;
    }

    static void setFocusedItem0(Form f, int itemId) {
        Widget w = container(f);
        if (w != null) {
            w.focus = itemId;
        }
    }

    static void deleteContainer0(Form f) {
        Integer id = (Integer) containers.remove(f);
        if (id != null) {
            Widget.destroy(id.intValue());
        }
    }

    static void removeContainerFromScreen0(Form f, int guiId) {
        Screen.hide(guiId);
    }

    static void insertNativeObject0(Form f, int beforeItemId, int itemId) {
        Widget w = container(f);
        if (w != null) {
            w.insert(beforeItemId, itemId);
        }
    }

    static void replaceNativeObject0(Form f, int oldItemId, int newItemId) {
        Widget w = container(f);
        if (w != null) {
            w.replace(oldItemId, newItemId);
        }
    }

    static void addNativeObject0(Form f, int itemId) {
        insertNativeObject0(f, 0, itemId);
    }

    static void deleteNativeObject0(Form f, int itemId) {
        Widget w = container(f);
        if (w != null) {
            w.remove(itemId);
        }
    }

    static void updateObjects0(Form f) {
        Screen.repaint();
    }

    static void redrawObjects0(Form f) {
        Screen.repaint();
    }
}
