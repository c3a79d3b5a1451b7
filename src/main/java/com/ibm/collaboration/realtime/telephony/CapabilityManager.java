package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * Because it is also a CallListener, it can be registered through addListener on a Call or a
 * CallManager.
 */
public interface CapabilityManager extends Capability, CallListener {
  /**
   * Use this method to support adding a property change listener
   * to some set of capabilities.
   * @param propertyName It should
   * be a constant defined in {@link Capability} or in some
   * other class where the constant is defined to prevent
   * conflicts between defined property names.
   * @param listener
   */
  public void addPropertyChangeListener(
    String propertyName, 
    PropertyChangeListener listener); 

  /**
   * Use this method to support adding a property change listener
   * for all capabilities.
   */
  public void addPropertyChangeListener(PropertyChangeListener listener); 

  /**
   * Declared to throw, unlike isCapabilitySupported.
   */
  void broadcastSupportedCapabilities() throws TelephonyServiceException;

  String getCallId();

  /*
   * This method gets all the supported capabilities.
   * @see #addPropertyChangeListener(String, PropertyChangeListener)
   */
  Set<String> getSupportedCapabilities() throws TelephonyServiceException;

  boolean isCapabilitySupported(String capability);

  public void removePropertyChangeListener(PropertyChangeListener listener);
}
