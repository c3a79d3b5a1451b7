package com.ibm.collaboration.realtime.telephony;

/**
 * This is a base class for implementing an <code>IncomingCallHandler</code>.
 *
 * @see IncomingCallHandler
 */
public abstract class AbstractIncomingCallHandler implements IncomingCallHandler {
  
  /**
   * Protected so only subclasses can construct it; subclasses must still implement
   * handleIncomingCall.
   */
  protected AbstractIncomingCallHandler() {
  }

}
