// Stands in for the client toolkit's event of the reflector finder service: the reflector list, or a path id for an address.
package com.lotus.sametime.reflector;

import java.util.EventObject;

public class ReflectorEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final ReflectorInfo[] reflectors;
	private final ReflectorInfoWithId[] reflectorsWithIds;
	private final String ipAddress;
	private final int pathId;

	public ReflectorEvent(Object source, ReflectorInfo[] reflectors, ReflectorInfoWithId[] reflectorsWithIds, String ipAddress, int pathId) {
		super(source);
		this.reflectors = reflectors;
		this.reflectorsWithIds = reflectorsWithIds;
		this.ipAddress = ipAddress;
		this.pathId = pathId;
	}

	public ReflectorInfo[] getReflectorList() {
		return reflectors;
	}

	public ReflectorInfoWithId[] getReflectorsWithIds() {
		return reflectorsWithIds;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public int getReflectorPathId() {
		return pathId;
	}
}
