/** Device stand-in: natives of Main. */
package com.sun.midp;

class MainNatives {
    /** The state kept for the next isolate. */
    static CommandState saved;

    static void saveCommandState(CommandState state) {
        saved = state;
    }

    /** A run of the MIDlet class (and descriptor) the start command names. */
    static void restoreCommandState(CommandState state) {
        state.nextCommand = 8;
        state.midletClassName = System.getProperty("midlet");
        state.descriptorName = System.getProperty("midlet.descriptor");
    }

    static void exitInternal(int status, int errMsgId) {
        if (errMsgId != 0) {
            System.err.println("exit " + status + ", message " + errMsgId);
        }
        System.exit(status);
    }
}
