/*
 * Gives a canvas an off-screen image the size of the full screen, and copies that image to the
 * display through native flush calls or paint. The image is created lazily on first use by
 * getGraphics or by either flushGraphics. Creation and flushing are guarded by one static lock
 * shared by every instance. Key states are read natively and read as zero while the canvas is not
 * shown.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The J2ME GameCanvas Class
 */
public abstract class GameCanvas extends Canvas {
	/**
	 * Bit masks for the getKeyStates result, and several can be set at once; for example,
	 * UP_PRESSED | FIRE_PRESSED is 2 | 256 = 258.
	 */
	public static final int UP_PRESSED = 2;
	public static final int DOWN_PRESSED = 64;
	public static final int LEFT_PRESSED = 4;
	public static final int RIGHT_PRESSED = 32;

	public static final int FIRE_PRESSED = 256;
	public static final int GAME_A_PRESSED = 512;
	public static final int GAME_B_PRESSED = 1024;
	public static final int GAME_C_PRESSED = 2048;
	public static final int GAME_D_PRESSED = 4096;

	/**
	 * Read once from GameDeviceCaps in the static initializer; every buffer and the blank fill in
	 * paint use this size.
	 */
	private static final int FULLSCREEN_HEIGHT;
	private static final int FULLSCREEN_WIDTH;

	private Image offscreenBuffer;
	boolean suppressKeyEvents;
	static final Object lock;

	protected GameCanvas(final boolean suppressKeyEvents) {
		this.suppressKeyEvents = suppressKeyEvents;
	}

	protected Graphics getGraphics() {
		synchronized (GameCanvas.lock) {
			if (null == this.offscreenBuffer) {
				System.gc();

				this.offscreenBuffer = Image.createImage(FULLSCREEN_WIDTH,
						FULLSCREEN_HEIGHT);
			}
		}

		// Each call asks the shared buffer for a Graphics, so every Graphics returned draws into
		// the same image.
		return this.offscreenBuffer.getGraphics();
	}

	public int getKeyStates() {
		if (!isShown()) {
			return 0;
		}

		return nativeGetKeyStates();
	}

	public void paint(final Graphics graphics) {
		// Until a buffer exists, the screen is filled with white instead.
		if (null == this.offscreenBuffer) {
			graphics.setColor(0xFFFFFF);
			graphics.fillRect(0, 0, GameCanvas.FULLSCREEN_WIDTH,
					GameCanvas.FULLSCREEN_HEIGHT);
		} else {
			graphics.drawImage(this.offscreenBuffer, 0, 0, Graphics.LEFT
					| Graphics.TOP);
		}
	}

	public void flushGraphics(final int x, final int y, final int width,
			final int height) {
		synchronized (lock) {
			// A width or height of zero or less, or a hidden canvas, returns without creating the
			// buffer or flushing.
			if ((width < 1) || (height < 1) || !isShown()) {
				return;
			} else {
				if (offscreenBuffer == null) {
					System.gc();

					offscreenBuffer = Image.createImage(
							GameCanvas.FULLSCREEN_WIDTH,
							GameCanvas.FULLSCREEN_HEIGHT);
				}

				flushRect0(offscreenBuffer, x, y, width, height);
			}
		}
	}

	public void flushGraphics() {
		synchronized (lock) {
			if (isShown()) {
				if (offscreenBuffer == null) {
					System.gc();

					offscreenBuffer = Image.createImage(
							GameCanvas.FULLSCREEN_WIDTH,
							GameCanvas.FULLSCREEN_HEIGHT);
				}

				flush0(offscreenBuffer);
			}
		}
	}

	private native void flush0(Image im);

	private native void flushRect0(Image im, int x, int y, int w, int h);

	private native int nativeGetKeyStates();

	static {
		// Help the GC
		GameDeviceCaps gdc = new GameDeviceCaps();
		FULLSCREEN_WIDTH = gdc.width;
		FULLSCREEN_HEIGHT = gdc.height;
		gdc = null; // For the GC.

		lock = new Object();
	}
}
