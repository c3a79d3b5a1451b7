// Stand-in for the meeting room client library's people lookup: a user's display name is the user name.
package com.ibm.rtc.meetings.util;

public class PeopleUtil {
	public static String getUserDisplayname(String userName) {
		return userName;
	}
}
