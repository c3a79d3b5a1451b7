package com.ibm.collaboration.realtime.telephony;

/**
 * The status values are Strings, so compare them with equals rather than by reference.
 */
public interface CallStatus extends Status {
  /**
   * The call has been aborted.
   */
  public static final String STATUS_ABORTED = "aborted";
  
  /**
   * Ready for the start of a call.
   */
  public static final String STATUS_READY = "ready";
  
  /**
   * The call is terminated.
   */
  public static final String STATUS_TERMINATED = "terminated";
  
  /**
   * The call was transferred.
   */
  public static final String STATUS_TRANSFERRED = "transferred";
  
}
