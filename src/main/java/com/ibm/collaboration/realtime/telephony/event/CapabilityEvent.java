package com.ibm.collaboration.realtime.telephony.event;

/**
 * A generic call service event interface about a change in a provider capability.  
 */
public interface CapabilityEvent extends CallEvent
{

  /*
   * @return the name of the capability for which we are reporting support status.
   */
  String getCapability();

  /**
   * @return true if the specified capability is currently supported by this provider
   */  
  boolean isSupported();
}
