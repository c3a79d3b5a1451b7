/*
 * Writable side of NamedDeviceList, adding setters for the id, the name and the device ids.
 */
package com.ibm.collaboration.realtime.telephony.sti.device;

/**
 * A named device list that can be changed.
 */
public interface NamedDeviceListInternal extends NamedDeviceList {
	void setId(String id);

	void setName(String name);

	void setDeviceList(String[] deviceIds);
}
