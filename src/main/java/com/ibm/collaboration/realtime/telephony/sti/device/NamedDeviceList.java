/*
 * Read view of a named ring list; NamedDeviceListInternal adds the setters.
 */
package com.ibm.collaboration.realtime.telephony.sti.device;

/**
 * An ordered list of device ids the telephony-integration service rings in turn, under a name.
 */
public interface NamedDeviceList {
	/** The service's id of the list; empty until the service has stored it. */
	String getId();

	String getName();

	/**
	 * Entries are Device ids.
	 */
	String[] getDeviceList();
}
