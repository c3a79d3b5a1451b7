// Stand-in for the meeting room framework: one changed attribute of a participant, in an "AttributeChanged" list.
package com.ibm.rtc.meetings.participants;

public class AttributeChangeNotification {
	private final Participant participant;
	private final Attribute attribute;

	public AttributeChangeNotification(Participant participant, Attribute attribute) {
		this.participant = participant;
		this.attribute = attribute;
	}

	public Participant getParticipant() {
		return participant;
	}

	public Attribute getChangedAttribute() {
		return attribute;
	}
}
