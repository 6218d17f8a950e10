/*
 * A global switch: Trace prints to standard output only while debug is true.
 */
package com.sonyericsson;

public abstract class DebugManager {

	public static boolean debug = false;

	public static void Trace(String message) {
		if (debug) {
			System.out.println(message);
		}
	}
}
