// Stand-in for the meeting room framework: a person in the room and the attributes the room keeps for them. An
// attribute change is told to the room as an "AttributeChanged" notification.
package com.ibm.rtc.meetings.participants;

import com.ibm.collaboration.realtime.people.Person;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Participant {
	private final String name, displayName;
	private final Person person;
	private final NotificationCenter room;
	private final Map<String, String> attributes = new HashMap<String, String>();

	public Participant(String name, String displayName, Person person, NotificationCenter room) {
		this.name = name;
		this.displayName = displayName;
		this.person = person;
		this.room = room;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Person getSametimePersonObject() {
		return person;
	}

	public synchronized Map<String, String> getAttributes() {
		return Collections.unmodifiableMap(new HashMap<String, String>(attributes));
	}

	public synchronized String getAttributeValue(String key) {
		return attributes.get(key);
	}

	/** Sets the attribute (an empty value removes it) and tells the room; persistent attributes outlive a rejoin. */
	public void updateAttributeRequest(String key, String value, boolean persistent) {
		synchronized (this) {
			if (value == null || value.isEmpty())
				attributes.remove(key);
			else
				attributes.put(key, value);
		}
		room.notify(this, "AttributeChanged", Collections.singletonList(new AttributeChangeNotification(this, new Attribute(key, value))));
	}
}
