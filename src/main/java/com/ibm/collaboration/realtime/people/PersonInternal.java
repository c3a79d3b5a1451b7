/*
 * Adds what only the people framework reads or sets: the person's logins and announced
 * capabilities, whether the id is a telephone number, and the status and last-chat time the
 * service updates.
 */
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.CapabilitiesList;
import com.ibm.collaboration.realtime.PresentityKey;

/**
 * The framework's side of a person: logins, capabilities, and status updates from the server.
 */
public interface PersonInternal extends Person {

	IPersonLogin[] getPersonLogins();

	CapabilitiesList getCapabilitiesList();

	boolean isCapabilitySupported(String capability);

	String getCapablityValue(String capability);

	boolean isTelephoneNumber();

	void setIsTelephoneNumber(boolean telephoneNumber);

	void setStatus(int status, String message);

	PresentityKey getPresentityKey();

	void setLastChatTime(long time);
}
