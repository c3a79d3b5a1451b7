package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * This interface is used in conjunction with the CallManager class.
 * It supports the use of a service api instance using the call event
 * model when an incoming call from an endpoint is waiting for acceptance.
 * @see CallManager#addIncomingCallHandler
 */
public interface IncomingCallHandler {
  
  /**
   * handleIncomingCall must return one of these, as its javadoc states. They are Strings, so
   * compare them with equals.
   */
  public static final String ACTION_DEFAULT = "default";
  public static final String ACTION_ACCEPT = "accept";
  public static final String ACTION_REJECT = "reject";
  public static final String ACTION_IGNORE = "ignore";
  
  /**
   * This method provides an incoming call event to be processed by the handler.
   * @return a value of one of the ACTION constants indicating the disposition
   * to be made of the call
   */
  String handleIncomingCall(IncomingCallEvent incomingCallEvent) 
    throws TelephonyServiceException;
  
}
