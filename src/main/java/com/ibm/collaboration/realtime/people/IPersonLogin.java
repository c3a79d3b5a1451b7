/*
 * Read-only view of one login: its id and the capabilities announced from it, whole or by name.
 */
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.CapabilitiesList;

/**
 * One login of a person (a person may be logged in from several clients).
 */
public interface IPersonLogin {

	String getLoginId();

	CapabilitiesList getCapabilities();

	String getCapablityValue(String capability);
}
