/** Device stand-in: natives of MediaPrefs. */
package com.sun.midp;

class MediaPrefsNatives {
    /**
     * The device's media configuration: the feature mask and, with it, the
     * polyphony (system properties mmedia_features, mmedia_polyphony).
     */
    static int getFeaturesFromMMediaConfiguration() {
        MediaPrefs.polyphony = Integer.getInteger("mmedia_polyphony", 0).intValue();
        return Integer.getInteger("mmedia_features", 0).intValue();
    }
}
