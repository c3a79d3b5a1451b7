package com.ibm.collaboration.realtime.telephony;

/**
 * This is a base class for implementing a <code>CallListener</code>.
 *
 * @see CallListener
 */
public abstract class AbstractCallListener implements CallListener {
  
  /**
   * Protected so only subclasses can construct it; subclasses must still implement
   * processCallEvent.
   */
  protected AbstractCallListener() {
  }

}
