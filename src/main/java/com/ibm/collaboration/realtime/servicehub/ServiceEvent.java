/*
 * Immutable record of one change on the service hub: the kind (SERVICE_REGISTERED or
 * SERVICE_UNREGISTERED), the type name the service is filed under, and the service object itself.
 * It is handed to every service listener.
 */
package com.ibm.collaboration.realtime.servicehub;

/**
 * Tells service listeners that a service was registered with, or removed from, the service hub.
 */
public class ServiceEvent {

	public static final int SERVICE_REGISTERED = 1;
	public static final int SERVICE_UNREGISTERED = 2;

	private final int type;
	private final String serviceType;
	private final Object service;

	public ServiceEvent(int type, String serviceType, Object service) {
		this.type = type;
		this.serviceType = serviceType;
		this.service = service;
	}

	public int getType() {
		return type;
	}

	public String getServiceType() {
		return serviceType;
	}

	public Object getService() {
		return service;
	}
}
