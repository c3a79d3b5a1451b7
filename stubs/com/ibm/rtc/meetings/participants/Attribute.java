// Stand-in for the meeting room framework: a named value a participant carries (e.g. "recording").
package com.ibm.rtc.meetings.participants;

public class Attribute {
	private final String name, value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
