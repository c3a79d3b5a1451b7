package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;
import java.util.Set;

/**
 * A generic call service event interface providing information about the change in Provider properties.
 */
public interface ProviderPropertiesChangedEvent extends ProviderPropertiesEvent
{
  /**
   * @return Properties - The provider properties
   */
  Properties getProperties();

  /**
   * @return the set of capabilities supported by the provider.
   */
  Set<String> getSupportedCapabilities();
}
