/** Device stand-in: natives of Gauge. */
package javax.microedition.lcdui;

import java.lang.reflect.Field;

import device.Device;
import device.Screen;
import device.Widget;

class GaugeNatives {
    /** The gauge widget keeps value and maximum; the keys move an interactive one. */
    static int createNativeObject0(Gauge g, int value, int maxValue, boolean interactive) {
        synchronized (Widget.class) {
            Widget w = component(g, "gauge", null);
            w.value = value;
            w.max = maxValue;
            w.interactive = interactive;
            return w.id;
        }
    }

    static int createNativeLabel0(Gauge g, String label) {
        return component(g, "label", label).id;
    }

    static int showNativeStringItemText0(Gauge g, String text) {
        return component(g, "text", text).id;
    }

    static void showNativeObject0(Gauge g, int destId, int labelId) {
    }

    static void deleteNativeObject0(Gauge g, int identHash) {
        Widget.destroyOwned(identHash);
    }

    /** Writes the widget's value into the gauge's field; without a widget it stays. */
    static void syncNativeObject0(Gauge g, int guiId) {
        Widget w = Widget.get(guiId);
        if (w == null) {
            return;
        }
        try {
            Field value = Gauge.class.getDeclaredField("value");
            value.setAccessible(true);
            value.setInt(g, w.value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    static void setNonIAGaugeValue0(Gauge g, int guiId, int value, int maxValue, int percentage) {
        set(guiId, value, maxValue);
    }

    static void setIAGaugeValue0(Gauge g, int guiId, int value) {
        Widget w = Widget.get(guiId);
        set(guiId, value, w == null ? 0 : w.max);
    }

    /** The bar is one line of text. */
    static int getGaugeBarHeight0(Gauge g) {
        return Device.FONT_HEIGHT;
    }

    private static void set(int guiId, int value, int maxValue) {
        synchronized (Widget.class) {
            Widget w = Widget.get(guiId);
            if (w != null) {
                w.value = value;
                w.max = maxValue;
            }
        }
        Screen.repaint();
    }

    /** A widget that belongs to the gauge. */
    private static Widget component(Gauge g, String kind, String text) {
        synchronized (Widget.class) {
            Widget w = Widget.create(kind, text);
            w.owner = g.identHash;
            return w;
        }
    }
}
