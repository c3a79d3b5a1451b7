/*
 * Reads the mouse position, cursor image and cursor id for the appshare host, with each method
 * forwarding straight to a static native method.
 */
package com.ibm.sametime.appshare.host.windows;

import com.ibm.collaboration.realtime.appshare.spi.ASPoint;
import com.ibm.collaboration.realtime.appshare.spi.MouseCapturer;

public class NativeMouseCapturer implements MouseCapturer {

  /**
   * X and Y come from two separate native calls, so a move between them can pair coordinates read
   * at two instants.
   */
  public ASPoint getCurrentPosition() {
    return new ASPoint(nativeGetMouseX(), nativeGetMouseY());
  }
  
  public byte[] getCursorImage(boolean includeShape) {
    return nativeGetCursorBytes(includeShape);
  }
 
  public long getCursorId() {
    return nativeGetCursorId();
  }  
  
  public native static int nativeGetMouseX();
  
  public native static int nativeGetMouseY();
  
  public native static byte[] nativeGetCursorBytes(boolean includeShape);
  
  public native static long nativeGetCursorId();

}
