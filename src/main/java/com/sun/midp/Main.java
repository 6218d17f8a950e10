package com.sun.midp;

import com.sun.midp.dev.DevMIDletSuiteImpl;
import com.sun.midp.io.j2me.http.Protocol;
import com.sun.midp.midletsuite.Installer;
import com.sun.midp.rms.RecordStoreFile;
import com.sun.midp.security.SecurityToken;

import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStoreFullException;

/**
 * Main class for the platform. This class is the host of the implementation of
 * the Isolate's main loop.
 */
public class Main { 
    /**
     * Prevent instances from being created.
     */
    private Main() {
    }

    /**
     * An internal SecurityToken used during java initialization to protect
     * sensitive native functions from being called by non-trusted code.
     */
    private static SecurityToken internalSecurityToken;

    /**
     * "main" for MIDlet isolates.
     */
    public static void main(String[] args) {
        CommandState state = new CommandState();

        try {
            // Runs first so the token is handed out before any command is restored or performed.
            initializeInternalSecurity();

            restoreCommandState(state);

            // Command 8 is handled here, and nextCommand is then set to 1 before the state is
            // saved. All other commands go to CommandProcessor.
            if (state.nextCommand == 8) {
                runLocalClass(state);
                state.nextCommand = 1;
            } else {
                CommandProcessor.perform(state);
            }
        } catch (Throwable t) {
            handleThrowable(t);
        }

        // This sits after the try/catch, so the state is saved whether the command finished or
        // handleThrowable returned.
        saveCommandState(state);

        exitInternal(2001, 0);
    }

    /**
     * Tries to obtain message ID by Throwable type.
     *
     * @param t Throwable to convert
     * @return message ID or 0 if input parameter is not recognized
     */
    public static int getMsgIdForThrowable(Throwable t) {
        int errMsgId = 0;

        try {
            String errMsgIdStr;
            // The order matters. EOFException, UnsupportedEncodingException and
            // UTFDataFormatException are IOExceptions, so they must be tested before the general
            // IOException branch or they would map to the network-failure message.
            if (t instanceof ClassNotFoundException) {
                errMsgIdStr = System.getProperty("java_corrupt_app_txt");
            } else if (t instanceof OutOfMemoryError) {
                errMsgIdStr = System.getProperty("java_outofmemory_txt");
            } else if (t instanceof EOFException ||
                    t instanceof UnsupportedEncodingException ||
                    t instanceof UTFDataFormatException) {
                errMsgIdStr = System.getProperty("java_data_error_txt");
            } else if (t instanceof IOException) {
                errMsgIdStr = System.getProperty("java_netw_failure_txt");
            } else if (t instanceof RecordStoreFullException) {
                errMsgIdStr = System.getProperty("java_rmsoutofmemory_txt");
            } else {
                errMsgIdStr = System.getProperty("java_default_error_txt");
            }

            // A missing property gives null, and parseInt then throws; the catch below turns that
            // into 0.
            errMsgId = Integer.parseInt(errMsgIdStr);
        } catch (Throwable thr) {
            // a missing or malformed ID leaves the result at 0
        }

        return errMsgId;
    }

    /**
     * Prints out the stack trace of the given throwable and exits this
     * isolate with -1.
     *
     * @param t Throwable to be handled
     */
    static void handleThrowable(Throwable t) {
        t.printStackTrace();

        // try and map throwables to error messages
        int errMsgId = getMsgIdForThrowable(t);

        // Request the abnormal exit of this isolate
        exitInternal(-1, errMsgId);
    }

    /**
     * Initializes the SecurityToken created by Main and passes it to
     * classes that will use that security token to allow/deny sensitive
     * system functions.
     */
    private static void initializeInternalSecurity() {
        // SEC: Main.internalSecurityToken is considered sensitive and must
        // NEVER leave the confines of this class/package.
        internalSecurityToken = new SecurityToken(null);
        // Every holder receives the same token instance.
        Installer.initSecurityToken(internalSecurityToken);
        RecordStoreFile.initSecurityToken(internalSecurityToken);
        Protocol.
            initSecurityToken(internalSecurityToken);
        com.sun.midp.io.j2me.https.Protocol.
            initSecurityToken(internalSecurityToken);
        com.sun.midp.io.j2me.ssl.Protocol.
            initSecurityToken(internalSecurityToken);
    }

    /**
     * Runs midlet from local class.
     *
     * @param state Command state
     */
    private static void runLocalClass(CommandState state) {
        try {
            DevMIDletSuiteImpl midletSuite = new DevMIDletSuiteImpl(
                                    state.descriptorName, state.midletClassName);
            midletSuite.schedule();

        } catch (Throwable t) {
            handleThrowable(t);
        }

    }

    /**
    * Saves the command state.
    *
    * @param state the command state
    */
    private static native void saveCommandState(CommandState state);

    /**
     * Fills in the command state.
     *
     * @param state Command state object
     */
    private static native void restoreCommandState(CommandState state);

    /**
     * Exits this isolate with the given status.
     *
     * @param status status
     * @param errMsgId optional message ID
     */
    private static native void exitInternal(int status, int errMsgId);
}
