package com.ibm.sametime.appshare.model;

import com.ibm.collaboration.realtime.appshare.host.AppshareHostingParameters;

public interface LightweightCapturer
{
  //this compare type is for a simple buffer-to-buffer comparison
  public static final int COMPARE_TO_PREVIOUS = 0;
  //this compare type compares against the baseline keyframe
  public static final int COMPARE_TO_BASELINE = 1;

  //these constants are for quality levels for the capturer
  public static final int QUALITY_HIGHEST =  1;
  public static final int QUALITY_NORMAL  =  2;
  public static final int QUALITY_LOWEST  =  3;

  public void moveCaptureArea(int xPos, int yPos);
  public void changeCaptureArea(int xOffset, int yOffset, int width, int height);
  /**
   * Sets the first area; moveCaptureArea and changeCaptureArea then adjust it.
   */
  public void startCapturing(int xOffset, int yOffset, int width, int height);
  public byte[] getImageUpdate(int xOffset, int yOffset, int width, int height, boolean uncompressed);
  /**
   * compareType takes COMPARE_TO_PREVIOUS or COMPARE_TO_BASELINE.
   */
  public boolean hasImageChanged(int xOffset, int yOffset, int width, int height, int compareType);
  public void updateKeyframe();
  public void resetBaselineKeyframe();
  public void stopCapturing();
  /**
   * Lower numbers mean higher quality, so QUALITY_HIGHEST is 1 and QUALITY_LOWEST is 3.
   */
  public void setQualityLevel(int qualityLevel);
  public void setBandwidthTracker(EffectiveNetworkBandwidth nw);
  public void bandwidthChanged(EffectiveNetworkBandwidth nw, int usage);
  public void setScreenSharingProperties(AppshareHostingParameters asParams);
  /**
   * isKeyboard separates key events from pointer events at x, y.
   */
  public boolean isEventInSharedArea(boolean isKeyboard, int x, int y);
  public void playKeyboardEvent(int eventType, int keyCode, int keyChar);

  /**
   * Frees the screen captures held for the share.
   */
  public default void cleanupScreenCaptures() {
    stopCapturing();
  }
}
