/*
 * Keeps the ticker text twice: the string as given, for getString, and a copy with every newline
 * turned into a space, for native code. Both are written under Display.LCDUILock, and a null
 * string throws NullPointerException.
 */
package javax.microedition.lcdui;

public class Ticker {
	private String message;
	private String nativeMessage;
	private int tickerId;

	public Ticker(final String string) {
		synchronized (Display.LCDUILock) {
			if (string == null) {
				throw new NullPointerException();
			}

			this.message = string;
			this.nativeMessage = string.replace('\n', ' ');
		}
	}

	public void setString(final String string) {
		synchronized (Display.LCDUILock) {
			this.setupText(string);
		}
	}

	public String getString() {
		return this.message;
	}

	private final void setupText(final String string) {
		if (string == null) {
			throw new NullPointerException();
		}

		this.message = string;
		this.nativeMessage = string.replace('\n', ' ');
		// Only setString pushes text to native code; the constructor stores the text without
		// making this call.
		this.updateNativeTicker0(this.nativeMessage);
	}

	native void updateNativeTicker0(String str);
}
