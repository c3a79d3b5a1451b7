package com.ibm.collaboration.realtime.telephony.service;

/**
 * Defines the behaviors that a Click-to-Call service provider must implement.
 */
public interface ClickToCallServiceProvider extends CallServiceProvider {
	/**
	 * Service type name of this interface, taken from its class name.
	 */
    public static final String SERVICE_TYPE = ClickToCallServiceProvider.class.getName();
}
