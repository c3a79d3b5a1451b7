package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.CapabilitiesList;

/**
 * One login of a person (a person may be logged in from several clients).
 */
public interface IPersonLogin {

	String getLoginId();

	CapabilitiesList getCapabilities();

	/** The login's value of the capability, or null. */
	default String getCapablityValue(String capability) {
		CapabilitiesList list = getCapabilities();
		return list == null ? null : list.getCapabilityByKey(capability);
	}
}
