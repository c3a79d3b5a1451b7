// Stand-in for the meeting room client library's holder of a room's session: the connection to the meeting server
// under the user's name, the room's notification center and the session.
package com.ibm.rtc.meetings.ui;

import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.util.DefaultCommandDispatcher;

public class SessionWrapper {
	private final Session session;

	public SessionWrapper(String serverUrl, String serverName, String roomId, String roomPassword, String roomName,
			String userName, String userDisplayName, String password) {
		NotificationCenter center = NotificationCenter.getNotificationCenter(userName + "-" + roomId); //$NON-NLS-1$
		HttpClientManager http = new HttpClientManager(new DefaultCommandDispatcher(userName),
				new DefaultCommandDispatcher(userName), center);
		http.connect(serverUrl, userName, password, null);
		session = new Session(http, center, roomId, roomName, userName, userDisplayName, null);
	}

	public Session getSession() {
		return session;
	}
}
