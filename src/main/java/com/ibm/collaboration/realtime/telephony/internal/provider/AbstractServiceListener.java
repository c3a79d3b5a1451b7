/*
 * Implements each service callback as a no-op, letting subclasses override just the service events
 * they handle.
 */
package com.ibm.collaboration.realtime.telephony.internal.provider;

import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;

public class AbstractServiceListener implements ServiceListener
{
    public void handleServiceAvailable(ServiceEvent event) {}
    public void handleServiceUnavailable(ServiceEvent event) {}
    public void handleServiceUpdated(ServiceEvent event) {}
}
