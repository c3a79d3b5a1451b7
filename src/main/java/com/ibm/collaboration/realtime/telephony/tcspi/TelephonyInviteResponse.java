/*
 * Pairs a CallId with a TelephonyInviteInternal and returns both to the service caller as one
 * immutable value. Both fields are final and set once in the constructor, and neither is checked
 * for null.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInviteInternal;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;

/**
 * Returned to the service caller.
 */
public class TelephonyInviteResponse {

  private final CallId _callId;
  private final TelephonyInviteInternal _ti;

  public TelephonyInviteResponse(CallId ci, TelephonyInviteInternal ti) {
    super();
    _callId = ci;
    _ti = ti;
  }

  public CallId getCallId() {
    return _callId;
  }

  public TelephonyInviteInternal getTelephonyInvite() {
    return _ti;
  }
}
