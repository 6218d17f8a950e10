/** Device stand-in: the storage folder that temp files and RandomAccessStream share. */
package device;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Storage names are file names in one folder under java.io.tmpdir, made
 * anew for each run of the device.
 */
public class Storage {
    private static File root;

    /** Returns the file of a storage name. */
    public static synchronized File file(String name) {
        if (root == null) {
            try {
                root = Files.createTempDirectory("device-storage").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e.toString());
            }
            root.deleteOnExit();
        }
        File f = new File(root, name);
        f.deleteOnExit();
        return f;
    }
}
