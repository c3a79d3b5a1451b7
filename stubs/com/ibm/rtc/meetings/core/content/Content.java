// Stand-in for the meeting room framework: a piece of content shown in a room.
package com.ibm.rtc.meetings.core.content;

public interface Content {
	String getType();

	boolean isActive();
}
