package com.ibm.collaboration.realtime.telephony.event;

import java.util.Properties;

/**
 * A generic call service event interface for communicating information about phone calls.
 * A provider can define any number of providers specific properties
 * that may be of use to the client.
 */
public interface CallPropertiesEvent extends CallEvent
{
  /**
   * Gets properties where keys and values are provider specific.
   * 
   * @return properties String, String[] - The provider-defined properties.
   */
  Properties getProperties();

  /**
   * Sets properties where keys and values are provider specific.
   * 
   * @param properties
   * String, String[] - The provider-defined properties.
   */
  void setProperties(Properties properties);
}
