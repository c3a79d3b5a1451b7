/*
 * Reports the pointer's current position, its cursor image bytes and a cursor id.
 */
package com.ibm.collaboration.realtime.appshare.spi;

public interface MouseCapturer 
{
  public ASPoint getCurrentPosition();
  public byte[] getCursorImage(boolean getId);
  public long getCursorId();
}
