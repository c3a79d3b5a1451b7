package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;

/**
 * This interface is used to notify listeners of changes to a ServiceProvider
 * that is being managed by a TelephonyService. ServiceListeners can be added
 * to a TelephonyService's ServiceProviderManager.
 *
 * @see ServiceProviderManager#addServiceListener(ServiceListener)
 */
public interface ServiceListener
{
    /**
     * Called when a new ServiceProvider becomes available.
     * @param event the ServiceEvent triggering the event
     */
    public void handleServiceAvailable(ServiceEvent event);

    /**
     * Called when a new ServiceProvider becomes unavailable.
     * @param event the ServiceEvent triggering the event
     */
    public void handleServiceUnavailable(ServiceEvent event);

    /**
     * Called when a ServiceProvider is updated.
     * @param event the ServiceEvent triggering the event
     */
    public void handleServiceUpdated(ServiceEvent event);
}
