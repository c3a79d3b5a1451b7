package com.ibm.collaboration.realtime.telephony.event;

/**
 * A generic call service event interface for communicating information about the availability of a phone service or one of its features.
 */
public interface ServiceEvent extends CallEvent {

    /**
     * Service is available
     */
    String EVENT_SERVICE_AVAILABLE = "serviceAvailable";

    /**
     * Service unavailable
     */
    String EVENT_SERVICE_UNAVAILABLE = "serviceUnavailable";

    /**
     * Service has updated
     */
    String EVENT_SERVICE_UPDATED = "serviceUpdated";

    /**
     * Reason: service unavailable due to logout
     */
    String REASON_UNAVAILABLE_LOGOUT = "unavailableLogout";    

    /**
     * Service type of Softphone (i.e. Softphone function like "Talk to Me" works)
     */
    String SERVICE_TYPE_SOFTPHONE = "typeSoftphone";
    
    /**
     * Service type of Telephony (i.e. Placing a call works)
     */
    String SERVICE_TYPE_TELEPHONY = "typeTelephony";
    
    /**
     * Service type of Audio and/or Video (i.e. codecs are loaded etc.)
     */
    String SERVICE_TYPE_AUDIO_VIDEO = "typeAudioVideo";
    
    /**
     * Get service type
     *
     * @return
     * One of the service type with name prefix 'SERVICE_TYPE_' defined in this interface
     */
    String getServiceType();
    
    /**
     * Set service type
     *
     * @param serviceType 
     * One of the service type with name prefix 'SERVICE_TYPE_' defined in this interface
     */
    void setServiceType(String serviceType);
    
    /** 
     * Get community ID of the provider generating this event
     * @return the community ID
     */    
    String getCommunityId();

    /**
     * Get Provider ID of the provider generating this event
     * @return the provider ID
     */    
    String getProviderId();

    /**
     * Set Community ID of the provider
     * 
     * @param communityId
     */
    
    void setCommunityId(String communityId);
    
    /**
     * Set provider ID
     * 
     * @param providerId
     */
    void setProviderId(String providerId);

}
