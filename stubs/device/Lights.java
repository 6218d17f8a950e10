/** Device stand-in: the backlight and the vibrator. */
package device;

public class Lights {
    private static boolean backlight = true;
    private static long flashEnd;
    private static long vibraEnd;

    /** Turns the backlight on or off. */
    public static synchronized void setBacklight(boolean on) {
        backlight = on;
    }

    public static synchronized boolean backlight() {
        return backlight;
    }

    /** Flashes the backlight for ms milliseconds; 0 stops it. */
    public static synchronized void flash(int ms) {
        flashEnd = System.currentTimeMillis() + ms;
    }

    public static synchronized boolean flashing() {
        return System.currentTimeMillis() < flashEnd;
    }

    /** Vibrates for ms milliseconds; 0 stops it. */
    public static synchronized void vibrate(int ms) {
        vibraEnd = System.currentTimeMillis() + ms;
    }

    public static synchronized boolean vibrating() {
        return System.currentTimeMillis() < vibraEnd;
    }
}
