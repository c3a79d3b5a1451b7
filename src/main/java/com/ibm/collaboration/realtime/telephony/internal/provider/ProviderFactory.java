/*
 * Abstract entry point for getting a service provider manager and the meeting conference settings
 * manager, the latter possibly throwing TelephonyServiceException. getInstance returns whatever
 * ProviderFactoryInternal.getInstanceInternal supplies.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.provider.ProviderFactoryInternal;

public abstract class ProviderFactory
{
    public abstract ServiceProviderManager createServiceProviderManager();

    public abstract MeetingConferenceSettingsManager getMeetingConferenceSettingsManager()
            throws TelephonyServiceException;

    public static ProviderFactory getInstance()
    {
        return ProviderFactoryInternal.getInstanceInternal();
    }
}
