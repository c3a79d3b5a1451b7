package com.ibm.collaboration.realtime.telephony.internal.service;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * Provides access to CallServiceProvider instances for internal use.
 */
public interface CallServiceProviderFacade {

    /**
     * Returns a call service provider instance based on the call identifier.
     * @param impl_callId A call identifier.
     * @return An instance of a call service provider interface.
     * @throws TelephonyServiceException If a call service provider could not be instantiated for the call.
     */
    public CallServiceProvider getCallServiceProvider(CallId impl_callId) throws TelephonyServiceException;

}
