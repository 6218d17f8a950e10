/** Device stand-in: natives of SEMCPlayer. */
package com.sonyericsson.mmedia;

import com.sun.midp.security.SecurityToken;

import device.Storage;

class SEMCPlayerNatives {
    static void nativeInitializeClass() {
    }

    static SecurityToken nativeGetSecurityToken() {
        return new SecurityToken(null);
    }

    /** Storage names are made from the player id and the extension. */
    static String nativeGetTempStorageFileName(int pID, String extension) {
        return "mm" + pID + "." + extension;
    }

    static void nativeRemoveTempStorageFile(String name) {
        Storage.file(name).delete();
    }

    /** The stand-in's files go with the storage folder at exit. */
    static void nativeRegisterCleanup(SEMCPlayer player) {
    }
}
