// Stand-in for the meeting room client library's description of a meeting room on a server.
package com.ibm.rtc.meetings.util;

public class ShelfMeeting {
	private String serverName, serverPort, serverURL, serverId, chair, chairMeetingServerId, permanentRoomIdentifier;
	private String id, name;

	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setServerPort(String serverPort) { this.serverPort = serverPort; }
	public void setServerURL(String serverURL) { this.serverURL = serverURL; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public void setChair(String chair) { this.chair = chair; }
	public void setChairMeetingServerId(String id) { chairMeetingServerId = id; }
	public void setPermanentRoomIdentifier(String permaName) { permanentRoomIdentifier = permaName; }
	public void setId(String id) { this.id = id; }
	public void setName(String name) { this.name = name; }
}
