package com.ibm.collaboration.realtime.telephony.internal.number;

import com.ibm.collaboration.realtime.telephony.number.TelephoneNumberService;

/**
 * The internal interface of a telephone number service
 */
public interface TelephoneNumberServiceInternal extends TelephoneNumberService
{
    /**
     * Looks up the number service for one service provider id; the no-argument form returns a
     * default service.
     */
    public TelephoneNumberService getService(String serviceProviderId);

    public TelephoneNumberService getService();
}
