/** Device stand-in: natives of Texture. */
package com.norvovel.micro3d.v3;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class TextureNatives {
    static void initializeClass0() {
    }

    /** A texture is a BMP image; other data, or a BMP that does not decode, gives 0. */
    static int makeI(Texture t, byte[] data, boolean isForModel) {
        if (data.length < 2 || data[0] != 'B' || data[1] != 'M') {
            return 0;
        }
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            return img == null ? 0 : Handles.add(img);
        } catch (IOException e) {
            return 0;
        }
    }

    /** A disposed texture (p 0) is nothing to free. */
    static void closeI(Texture t) {
        Handles.close(t.p);
    }
}
