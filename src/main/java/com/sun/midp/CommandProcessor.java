/*
 * Handles the commands Main leaves to it by setting the next command to 1, whatever the state held
 * before.
 */
package com.sun.midp;

/**
 * Performs the commands that Main does not handle itself.
 */
public class CommandProcessor {
    /**
     * Prevent instances from being created.
     */
    private CommandProcessor() {
    }

    /**
     * Performs the command of the given state. The only other command the
     * platform names is 1, set after a local class has run: nothing is left
     * to run, and so is any command this isolate does not know.
     *
     * @param state command state
     */
    static void perform(CommandState state) {
        // Overwrites any earlier value; the descriptor and class names in the state are left as
        // they were.
        state.nextCommand = 1;
    }
}
