/*
 * Defines the control surface of one conference on the telephony conferencing service: listeners
 * are added, the conference is started from a conference document or joined by name, and users are
 * dialled, hung up and given properties.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerListener;

import java.util.List;

/**
 * Controls one conference held by the telephony conferencing service: start or join it, dial and
 * hang up its users, and set conference and user properties.
 */
public interface ConferenceController {

	void addConferenceControllerListener(ConferenceControllerListener listener);

	void removeConferenceControllerListener(ConferenceControllerListener listener);

	void startConference(String owner, String clientId, String clientPassword, String conferenceDocument);

	void joinConference(String conferenceName);

	void leaveConference();

	void dial(String participantId, String memberId, String userName, String number, String voiceDeviceName);

	void hangupUser(String participant);

	void hangupUsers(List participantList);

	boolean isUserExternal(String userName);

	void setConferenceProperty(String key, String value, String propertyType);

	void setUserProperty(String participantId, String key, String value, String propertyType);

	/**
	 * Sets the same property on each participant in the list.
	 */
	void setUserProperty(List participantIds, String key, String value, String propertyType);
}
