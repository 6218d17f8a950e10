package javax.microedition.media;

/**
 * An object that hands out controls by name.
 */
public interface Controllable {
    /**
     * Returns a control by its interface name; a name without a package
     * means the package <code>javax.microedition.media.control</code>.
     *
     * @param controlType the control's interface name
     * @return the control, or null if there is none of that type
     */
    Control getControl(String controlType);
}
