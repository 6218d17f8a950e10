/*
 * Holds screen size, color, pointer and key capabilities as fields; the constructor only calls
 * native init(), and no Java code here assigns them.
 */
package javax.microedition.lcdui;

class DeviceCaps {
  int width;
  int height;
  int fullscreenHeight;
  int displayDepth;
  int titleHeight;
  int tickerHeight;

  boolean displayIsColor;
  boolean pointerSupported;
  boolean motionSupported;
  boolean repeatSupported;
  boolean isDoubleBuffered;
  int numAlphaLevels;
  int keyCodeSelect;

  DeviceCaps() {
      init();
  }
  
  private native int init();

}
