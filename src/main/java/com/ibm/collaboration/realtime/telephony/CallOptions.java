package com.ibm.collaboration.realtime.telephony;

import java.util.Properties;

/**
 * Created by CallFactory.createCallOptions and passed to startCall, connectCall and
 * connectIncomingCall.
 */
public interface CallOptions {
  
  /**
   * A value meaning there is no maximum video bit rate specified.
   */
  public static final int MAXIMUM_VIDEO_BIT_RATE_UNSPECIFIED = 0;
  
  Properties getProperties();
  
  /**
   * @see #MAXIMUM_VIDEO_BIT_RATE_UNSPECIFIED
   */
  int getMaximumVideoBitRate();

  /**
   * Set with setVideoCall; the maximum bit rate applies only to video.
   */
  boolean isVideoCall();
  
  /**
   * Sets additional properties used by the call.
   */
  void setProperties(Properties callProperties);
  
  /**
   * Sets the maximum video bit rate.
   * @see #MAXIMUM_VIDEO_BIT_RATE_UNSPECIFIED
   */
  void setMaximumVideoBitRate(int newMaximumVideoBitRate);
  
  void setVideoCall(boolean isVideoCall);
  
}
