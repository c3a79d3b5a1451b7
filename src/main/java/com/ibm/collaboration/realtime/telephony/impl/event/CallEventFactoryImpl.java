/*
 * Builds the concrete call, service, capability, provider and video event objects for
 * CallEventFactoryInternal, returning a new instance on every call. The call-event constructors
 * shown are package-private, so this factory in the same package is how other code obtains them.
 * Some events come with a fixed event type: the call-started, incoming-call, participant-added,
 * capability and provider-properties-changed constructors set it themselves, and the service
 * available and unavailable methods set it here after construction. The plain call,
 * call-properties and property-change events are returned with no type for the caller to set.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.CallStartedEvent;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ParticipantAddedEvent;
import com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesChangedEvent;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal;
import com.ibm.collaboration.realtime.telephony.internal.event.VideoEvent;

import java.util.Properties;
import java.util.Set;

/**
 * <p>This class defines the factory for creating call event objects.</p>
 *
 */
public class CallEventFactoryImpl extends CallEventFactoryInternal
{
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createCallEvent()
     */
    public CallEvent createCallEvent()
    {
        // All strings start null and all flags false; a later setCallId throws on a null or blank
        // ID.
        return new CallEventImpl();
    }
    
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createCallPropertiesEvent()
     */
    public CallPropertiesEvent createCallPropertiesEvent()
    {
        // getProperties returns null until setProperties is called.
        return new CallPropertiesEventImpl();
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createCallStartedEvent()
     */
    public CallStartedEvent createCallStartedEvent()
    {
        // The constructor fixes the type "callStarted". Until setAddresses is called, getAddresses
        // returns an empty list and isConferenceCall returns false; a second setAddresses call
        // throws. Three addresses make a conference call, two do not.
        return new CallStartedEventImpl();
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createCapabilityEvent(java.lang.String, boolean)
     */
    public CapabilityEvent createCapabilityEvent(String capability,
                                                 boolean isSupported)
    {
        // A null capability makes the constructor throw InvalidParameterException before the type
        // "capability" is set.
        return new CapabilityEventImpl(capability, isSupported);
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createIncomingCallEvent()
     */
    public IncomingCallEvent createIncomingCallEvent()
    {
        // The type is fixed as "incomingCall" and the action starts as "default"; the called
        // address list stays null until set.
        return new IncomingCallEventImpl();
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createParticipantAddedEvent()
     */
    public ParticipantAddedEvent createParticipantAddedEvent()
    {
        // The type is fixed as "participantAdded"; the initiator and moderator flags start false.
        return new ParticipantAddedEventImpl();
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createPropertyChangeEvent()
     */
    public PropertyChangeEvent createPropertyChangeEvent()
    {
        // No type is set; setProperty later needs a non-null value and a non-null, non-blank name.
        return new PropertyChangeEventImpl();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createProviderPropertiesEvent(java.util.Properties, java.util.Set)
     */
    public ProviderPropertiesEvent createProviderPropertiesEvent(Properties properties,
                                                                 Set<String> supportedCapabilities)
    {
        return new ProviderPropertiesEventImpl(properties, supportedCapabilities);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createProviderPropertiesChangedEvent(java.lang.String, java.lang.String, java.util.Properties, java.util.Set)
     */
    public ProviderPropertiesChangedEvent createProviderPropertiesChangedEvent(String providerName,
                                                                               String version,
                                                                               Properties properties,
                                                                               Set<String> supportedCapabilities)
    {
        // The name and version go to the superclass constructor, then properties and capabilities
        // are applied through setters, and the type becomes "providerPropertyChange".
        return new ProviderPropertiesChangedEventImpl(providerName, version, properties, supportedCapabilities);
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createServiceAvailableEvent()
     */
    public ServiceEvent createServiceAvailableEvent()
    {
        // The same plain service event as createServiceEvent, made distinct only by the type set
        // next.
        ServiceEvent event = new ServiceEventImpl();
        event.setEventType("serviceAvailable"); //$NON-NLS-1$
        return event;
    }
    
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createServiceErrorEvent()
     */
    public ServiceErrorEvent createServiceErrorEvent()
    {
        // No event type is set here, unlike the available and unavailable variants.
        return (new ServiceErrorEventImpl());
    }
    
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createServiceEvent()
     */
    public ServiceEvent createServiceEvent()
    {
        // Returned with no type, for callers that set their own.
        return (new ServiceEventImpl());
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createServiceUnavailableEvent()
     */
    public ServiceEvent createServiceUnavailableEvent()
    {
        ServiceEvent event = new ServiceEventImpl();
        // Only this type string separates it from the event built by createServiceAvailableEvent.
        event.setEventType("serviceUnavailable"); //$NON-NLS-1$
        return event;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.event.CallEventFactoryInternal#createVideoEvent()
     */
    public VideoEvent createVideoEvent()
    {
        // Returned exactly as constructed, with nothing set here.
        return new VideoEventImpl();
    }
}
