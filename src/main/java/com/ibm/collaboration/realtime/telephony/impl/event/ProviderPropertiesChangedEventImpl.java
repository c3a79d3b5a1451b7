package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesChangedEvent;

import java.util.Properties;
import java.util.Set;

/**
 * This class defines an implementation of the ProviderPropertiesChangedEvent
 * interface.
 *
 */
public class ProviderPropertiesChangedEventImpl extends ProviderPropertiesEventImpl
    implements ProviderPropertiesChangedEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates a new provider properties changed event.
     * 
     * @param providerName The supplier name.
     * @param version The version.
     * @param properties This object stores properties as <name,value> pairs.
     * @param supportedCapabilities The capabilities supported by this provider.
     */
    ProviderPropertiesChangedEventImpl(String providerName,
                                       String version,
                                       Properties properties,
                                       Set<String> supportedCapabilities)
    {
        super(providerName, version);
        // Properties and capabilities are set after the base constructor, so the base class values
        // are overwritten here.
        super.setProperties(properties);
        super.setSuppportedCapabilities(supportedCapabilities);
        // The type is set last, after the superclass has built the event.
        super.setEventType("providerPropertyChange"); //$NON-NLS-1$
    }
}
