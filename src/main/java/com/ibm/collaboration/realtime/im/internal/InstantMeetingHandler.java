/*
 * Turns a StartInstantMeeting bus event into an invitation to a chat of several people. Each
 * partner id is resolved to a person in the message's community, and the whole array goes to the
 * people service's createNwayInvite.
 */
package com.ibm.collaboration.realtime.im.internal;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.messages.StartInstantMeetingMessage;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;

/**
 * Takes {@code StartInstantMeeting} (partners: contact ids, connectionUID): starts a chat of
 * several people with them (see {@link NwayChatHandler}).
 */
public class InstantMeetingHandler extends MessageEventAdapter {

	protected void registerEvents() {
		registerEventListener(StartInstantMeetingMessage.CODE);
	}

	public boolean handleMessageEvent(MessageEvent event) {
		StartInstantMeetingMessage msg = new StartInstantMeetingMessage(event);
		String[] partners = (String[]) msg.getProperty("partners"); //$NON-NLS-1$
		// Missing or empty partners leave the event unhandled.
		if (partners == null || partners.length == 0) {
			return false;
		}
		Person[] persons = new Person[partners.length];
		for (int i = 0; i < partners.length; i++) {
			// Persons are kept in partner order, each looked up in the community the message
			// names.
			persons[i] = PeopleUtil.getPerson(partners[i], msg.getCommunityId());
		}
		PeopleUtil.getPeopleService().createNwayInvite(persons);
		return true;
	}
}
