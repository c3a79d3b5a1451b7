package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;
import java.util.Set;

/**
 * A generic call service event interface providing information about Provider properties.
 */
public interface ProviderPropertiesEvent extends CallEvent
{
  /**
   * @return String - The provider's community id
   */
  String getCommunityId();
  
  /**
   * @return String - The provider's provider id
   */
  String getProviderId();

  /**
   * @return Set - The set of capabilities supported by this provider
   */
  Set<String> getSupportedCapabilities();

  /**
   * @return Properties - The provider properties
   */
  Properties getProperties();
  
}
