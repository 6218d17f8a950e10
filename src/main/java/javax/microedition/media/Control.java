package javax.microedition.media;

/**
 * A control of a player or data source, obtained with
 * <code>Controllable.getControl</code>.
 */
public interface Control {
}
