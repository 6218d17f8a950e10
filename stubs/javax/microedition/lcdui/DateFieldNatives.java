/** Device stand-in: natives of DateField. */
package javax.microedition.lcdui;

import java.text.SimpleDateFormat;
import java.util.Date;

import device.Widget;

class DateFieldNatives {
    static int showNativeLabel0(DateField d, String label) {
        return Widget.create("label", label).id;
    }

    /** The date as text, in the fields of its mode. */
    static int showNativeDate0(DateField d, long date, boolean isSet, int mode) {
        String format = mode == DateField.DATE ? "yyyy-MM-dd"
            : mode == DateField.TIME ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return Widget.create("date", isSet ? new SimpleDateFormat(format).format(new Date(date))
                                           : format.replaceAll("[a-zA-Z]", "-")).id;
    }
}
