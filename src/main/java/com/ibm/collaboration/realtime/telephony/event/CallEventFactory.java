/*
 * Declares one creator per call event interface, and callers reach a concrete factory only through
 * getInstance, which hands back whatever CallEventFactoryInternal.getInstanceInternal supplies;
 * the event objects are then built by that subclass.
 */
package com.ibm.collaboration.realtime.telephony.event;

import com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal;

import java.util.Properties;
import java.util.Set;

/**
 * Abstract factory for creating {@link CallEvent} instances.
 */
public abstract class CallEventFactory {

    public abstract CallEvent createCallEvent();

    public abstract CallPropertiesEvent createCallPropertiesEvent();

    public abstract CallStartedEvent createCallStartedEvent();

    public abstract IncomingCallEvent createIncomingCallEvent();

    public abstract ParticipantAddedEvent createParticipantAddedEvent();

    public abstract PropertyChangeEvent createPropertyChangeEvent();

    public abstract ProviderPropertiesEvent createProviderPropertiesEvent(
            Properties providerProperties, Set<String> supportedProperties);

    /**
     * The arguments carry the provider's old community ID, provider ID, properties and
     * capabilities, so the caller must capture them before applying the change.
     */
    public abstract ProviderPropertiesChangedEvent createProviderPropertiesChangedEvent(
            String oldCommunityId, String oldProviderId, Properties oldProperties,
            Set<String> oldSupportedCapabilities);

    /**
     * This and the two other ServiceEvent creators share one return type, so the Java type alone
     * cannot tell their events apart.
     */
    public abstract ServiceEvent createServiceAvailableEvent();

    public abstract ServiceErrorEvent createServiceErrorEvent();

    public abstract ServiceEvent createServiceEvent();

    public abstract ServiceEvent createServiceUnavailableEvent();

    /**
     * Gets the single instance of the CallEventFactory.
     * 
     * @return CallEventFactory the singleton instance.
     */
    public static CallEventFactory getInstance() {
        // Every call delegates, so the factory returned depends entirely on the internal class.
        return CallEventFactoryInternal.getInstanceInternal();
    }

    public abstract CapabilityEvent createCapabilityEvent(String capability, boolean supported);
}
