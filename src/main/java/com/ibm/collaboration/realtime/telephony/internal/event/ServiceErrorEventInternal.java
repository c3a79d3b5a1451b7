package com.ibm.collaboration.realtime.telephony.internal.event;

import com.ibm.collaboration.realtime.telephony.event.ServiceErrorEvent;

/**
 * Adds an extra reason code for a SUT contact URI the user gave that is not supported.
 */
public interface ServiceErrorEventInternal extends ServiceErrorEvent
{
    /**
     * <p>
     * A property value indicated that the SUT contact URI specified by the user is not supported.
     * </p>
     * 
     */
    public static final String REASON_UNSUPPORTED_SUT_ENDPOINT = "UNSUPPORTED_SUT_ENDPOINT";
}
