package com.ibm.collaboration.realtime.telephony;

/**
 * Contains data about the video.
 */
public interface CallVideoData {
  /**
   * Returns the bit rate.
   */
  int getBitRate();
  
  /**
   * Returns the frame rate.
   */
  int getFrameRate();
  
  /**
   * Returns the resolution height of the video.
   */
  int getResolutionHeight();
  
  /**
   * Returns the resolution width of the video.
   */
  int getResolutionWidth();
}
