/*
 * Declares the single callback through which call events reach a listener; the handler may throw
 * TelephonyServiceException.
 */
package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

public interface CallListener {
  void processCallEvent(CallEvent event) throws TelephonyServiceException;
}
