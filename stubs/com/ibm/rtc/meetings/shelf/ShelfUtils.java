// Stand-in for the meeting room client library's server helpers.
package com.ibm.rtc.meetings.shelf;

import com.ibm.rtc.meetings.util.MeetingServerConfig;

public class ShelfUtils {
	/** Whether the client knows an account on that server. */
	public static boolean doesCommunityForServerExist(MeetingServerConfig server) {
		return server != null && server.getUserName() != null;
	}
}
