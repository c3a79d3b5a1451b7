/*
 * Callback that ServiceHub calls for each service stored or removed. A runtime exception it throws
 * is logged, and the next listener still runs.
 */
package com.ibm.collaboration.realtime.servicehub;

/**
 * Told of services coming and going on the service hub. Declared as {@code listener} elements of
 * the {@link ServiceHub#EXTENSION_POINT} extension point, or added with
 * {@link ServiceHub#addServiceListener(ServiceListener)}.
 */
public interface ServiceListener {
	void handleServiceEvent(ServiceEvent event);
}
