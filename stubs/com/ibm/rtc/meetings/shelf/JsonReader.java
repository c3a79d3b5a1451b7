// Stand-in for the meeting room client library's reader of the meeting server's room descriptions.
package com.ibm.rtc.meetings.shelf;

import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.util.ShelfMeeting;

public class JsonReader {
	public static void fillMeeting(ShelfMeeting meeting, JSONObject room, String serverId, String serverName,
			String serverPort, String serverUrl) {
		meeting.setId((String) room.get("id")); //$NON-NLS-1$
		meeting.setName((String) room.get("name")); //$NON-NLS-1$
		meeting.setPermanentRoomIdentifier((String) room.get("permaName")); //$NON-NLS-1$
		meeting.setChair((String) room.get("owner")); //$NON-NLS-1$
		meeting.setServerId(serverId);
		meeting.setServerName(serverName);
		meeting.setServerPort(serverPort);
		meeting.setServerURL(serverUrl);
	}
}
