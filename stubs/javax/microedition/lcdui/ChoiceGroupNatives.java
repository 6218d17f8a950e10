/** Device stand-in: natives of ChoiceGroup. */
package javax.microedition.lcdui;

import device.Screen;
import device.Widget;

class ChoiceGroupNatives {
    /** The choice and label of a form-owned group belong to it, by its identHash. */
    private static int keep(ChoiceGroup g, Widget w) {
        w.owner = g.identHash;
        return w.id;
    }

    /** Takes the first n elements and flags; the highlight goes to the first selected one. */
    private static void fill(Widget w, int type, String[] elements, boolean[] selection, int n) {
        synchronized (Widget.class) {
            w.type = type;
            w.elements = new String[n];
            w.selected = new boolean[n];
            System.arraycopy(elements, 0, w.elements, 0, n);
            System.arraycopy(selection, 0, w.selected, 0, n);
            w.focus = 0;
            for (int i = n - 1; i >= 0; i--) {
                w.focus = selection[i] ? i : w.focus;
            }
        }
    }

    static int createNativeObject0(ChoiceGroup g, String title, int choiceType, String[] elements,
                                   int[] images, boolean[] selection, int numOfEls, boolean isList,
                                   boolean defaultSelect, int layout) {
        Widget w = Widget.create("choice", title);
        w.layout = layout;
        fill(w, choiceType, elements, selection, numOfEls);
        return isList ? w.id : keep(g, w);
    }

    static int createNativeLabel0(ChoiceGroup g, String label, int layout) {
        Widget w = Widget.create("label", label);
        w.layout = layout;
        return keep(g, w);
    }

    /** Destroys the widget guiId, or (guiId 0) those the item of that identHash made. */
    static void deleteNativeObject0(ChoiceGroup g, int guiId, int hash) {
        if (guiId != 0) {
            Widget.destroy(guiId);
            return;
        }
        Widget.destroyOwned(hash);
    }

    /** The form puts the components in its container; nothing more to present. */
    static void showNativeObject0(ChoiceGroup g, int guiId, int labelGuiId) {
    }

    /** Copies the widget's selection flags into selected. */
    static void getSelectedFlags0(ChoiceGroup g, int guiId, boolean[] selected, boolean isList) {
        synchronized (Widget.class) {
            Widget w = Widget.get(guiId);
            if (w != null) {
                System.arraycopy(w.selected, 0, selected, 0, Math.min(w.selected.length, selected.length));
            }
        }
    }

    /** A line break component, which the form's container owns. */
    static int showNativeStringItemText0(ChoiceGroup g, String text) {
        return Widget.create("text", text).id;
    }

    static void replaceIndex0(ChoiceGroup g, int guiId, int index, String text, int imageId,
                              int choiceType) {
        synchronized (Widget.class) {
            Widget w = Widget.get(guiId);
            if (w != null && index < w.elements.length) {
                w.elements[index] = text;
            }
        }
        Screen.repaint();
    }

    static void replaceAll0(ChoiceGroup g, int guiId, String label, int numOfEls, int choiceType,
                            String[] stringEls, int[] imageIds, boolean[] sel, boolean defaultSelect) {
        Widget w = Widget.get(guiId);
        if (w != null) {
            w.text = label;
            fill(w, choiceType, stringEls, sel, numOfEls);
        }
        Screen.repaint();
    }
}
