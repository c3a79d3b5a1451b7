// Stand-in for the meeting room client library's settings of one meeting server: its name, address and the user's
// account on it.
package com.ibm.rtc.meetings.util;

public class MeetingServerConfig {
	private final String hostName, url, port, userName, password;

	public MeetingServerConfig(String hostName, String url, String port, String userName, String password) {
		this.hostName = hostName;
		this.url = url;
		this.port = port;
		this.userName = userName;
		this.password = password;
	}

	public String getHostName() {
		return hostName;
	}

	public String getUrl() {
		return url;
	}

	public String getPort() {
		return port;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
