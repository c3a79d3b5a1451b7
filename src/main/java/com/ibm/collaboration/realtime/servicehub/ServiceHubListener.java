/*
 * Callback for hub-level events, such as INITIALIZED after ServiceHub.init.
 */
package com.ibm.collaboration.realtime.servicehub;

public interface ServiceHubListener {
	void handleServiceHubEvent(ServiceHubEvent event);
}
