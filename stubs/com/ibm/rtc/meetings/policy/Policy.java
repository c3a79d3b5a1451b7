// Stand-in for the meeting server's policies: one policy value of a user.
package com.ibm.rtc.meetings.policy;

public class Policy {
	private final String value;

	public Policy(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
