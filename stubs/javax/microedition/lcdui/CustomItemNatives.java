/** Device stand-in: natives of CustomItem. */
package javax.microedition.lcdui;

import device.Widget;

class CustomItemNatives {
    /** A "custom" widget showing the item's image (its surface), after a label widget if any. */
    static void showNativeObject0(CustomItem item, int canvasPtr, int itemId, String label) {
        Widget w = Widget.create("custom", null);
        w.value = canvasPtr;
        item.itemGuiId = w.id;
        item.itemLabelGuiId = label == null ? 0 : Widget.create("label", label).id;
    }

    static void deleteNativeObject0(CustomItem item, int hash) {
        Widget.destroy(item.itemGuiId);
        Widget.destroy(item.itemLabelGuiId);
        item.itemGuiId = 0;
        item.itemLabelGuiId = 0;
    }
}
