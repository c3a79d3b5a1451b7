/*
 * Adds setters for the fields Device exposes read-only: id, display number, kind and the assigned
 * flag.
 */
package com.ibm.collaboration.realtime.telephony.sti.device;

/**
 * A device whose service id and kind can be set.
 */
public interface DeviceInternal extends Device {
	void setId(String id);

	void setDisplayNumber(String displayNumber);

	/** Sets the kind: one of the TYPE_ constants of DeviceImpl. */
	void setType(int type);

	void setAssigned(boolean assigned);
}
