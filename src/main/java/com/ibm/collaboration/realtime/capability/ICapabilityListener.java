/*
 * Callback for capability changes, one call per CapabilityEvent.
 */
package com.ibm.collaboration.realtime.capability;

/**
 * Told of each change of the registered capabilities.
 */
public interface ICapabilityListener {

	void handleCapabilityEvent(CapabilityEvent event);
}
