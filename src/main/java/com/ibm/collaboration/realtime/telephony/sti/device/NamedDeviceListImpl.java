/*
 * Mutable named device list that never holds a null id array, because the constructor and the
 * setter both replace null with an empty one.
 */
package com.ibm.collaboration.realtime.telephony.sti.device;

import java.util.Arrays;

/**
 * A named device list of the telephony-integration service.
 */
public class NamedDeviceListImpl implements NamedDeviceListInternal {
	private String id;
	private String name;
	private String[] deviceList;

	public NamedDeviceListImpl(String id, String name, String[] deviceList) {
		this.id = id;
		this.name = name;
		this.deviceList = deviceList != null ? deviceList : new String[0];
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes by the caller alter this list;
	 * STIService clones it before storing.
	 */
	public String[] getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(String[] deviceIds) {
		this.deviceList = deviceIds != null ? deviceIds : new String[0];
	}

	public String toString() {
		return "NamedDeviceList[id=" + id + " name=" + name + " devices=" + Arrays.toString(deviceList) + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
