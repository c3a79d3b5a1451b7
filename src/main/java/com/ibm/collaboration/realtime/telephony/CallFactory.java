package com.ibm.collaboration.realtime.telephony;

import com.ibm.collaboration.realtime.telephony.impl.CallFactoryInternal;
import com.ibm.collaboration.realtime.telephony.media.MediaEventManager;

/**
 * Abstract factory for the API objects; callers get an instance only through getInstance.
 */
public abstract class CallFactory {
  
  /**
   * Delegates to CallFactoryInternal.getInstanceInternal, so whether the instance is shared is
   * decided there.
   */
  public static CallFactory getInstance() {
    return CallFactoryInternal.getInstanceInternal();
  }
  
  public abstract Address createAddress();
  
  public abstract CallManager createCallManager();
  
  /**
   * This method will create a CallManager with a specific
   * service type.
   */
  public abstract CallManager createCallManager(String serviceType);
  
  public abstract CallOptions createCallOptions();
  
  public abstract CallRecordingOptions createCallRecordingOptions();
  
  public abstract EndpointDescriptor createEndpointDescriptor();
  
  /**
   * This method will create an EndpointDescriptor for a specific
   * service type.
   */
  public abstract EndpointDescriptor createEndpointDescriptor(String serviceType);
  
  public abstract MediaEventManager createMediaEventManager();
  
}
