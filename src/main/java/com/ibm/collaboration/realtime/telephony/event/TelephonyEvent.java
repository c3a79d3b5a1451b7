package com.ibm.collaboration.realtime.telephony.event;

import java.io.Serializable;

/**
 * A base call service event interface.
 */
public interface TelephonyEvent extends Serializable {
    /**
     * Unknown event type.
     */
    String EVENT_UNKNOWN = "unknown"; //$NON-NLS-1$

    /**
     * Service error event.
     */
    String EVENT_SERVICE_ERROR = "callServiceError"; //$NON-NLS-1$

    /**
     * Provider-specific event.
     */
    String EVENT_PROVIDER = "provider"; //$NON-NLS-1$

    /**
     * Get the event type.
     * 
     * @return java.lang.String
     */
    String getEventType();

    /**
     * Set the event type.
     * 
     * @param eventType -
     *            The type of event that this call event represents
     */
    void setEventType(String eventType);

    /**
     * Get the provider data.
     * 
     * @return The provider data.
     */
    Object getProviderData();

    /**
     * Set the provider data.
     * @param providerData
     */
    void setProviderData(Object providerData);

    /**
     * Get the details string.
     * @return the details string
     */
    String getDetails();
    
    /**
     * Set the details string
     */
    void setDetails( String details );

}
