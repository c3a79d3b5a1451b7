// Stand-in for the meeting room client library's session with a meeting server outside any room: login, and the
// server's room API (POST /stmeetings/rooms creates a room, GET /stmeetings/rooms?owner=&permaName= finds it,
// DELETE /stmeetings/rooms/<id> deletes it).
package com.ibm.rtc.meetings.shelf.utilities;

import com.ibm.json.java.JSONArray;
import com.ibm.rtc.meetings.util.MeetingServerConfig;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.util.DefaultCommandDispatcher;

import java.io.IOException;

import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.util.URIUtil;

public class ShelfSession {
	private final MeetingServerConfig server;
	private final HttpClientManager http;
	private boolean loggedIn;

	public ShelfSession(MeetingServerConfig server) {
		this.server = server;
		http = new HttpClientManager(new DefaultCommandDispatcher("shelf"), new DefaultCommandDispatcher("shelf"), //$NON-NLS-1$ //$NON-NLS-2$
				NotificationCenter.getNotificationCenter("shelf-" + server.getHostName())); //$NON-NLS-1$
	}

	/** The POST that creates a room of the given name and permanent name, owned by the user. */
	public static PostMethod prepMeetingCreatePost(String serverName, String serverUrl, String name, String description,
			String isPublic, String permaName, String owner, String ownerDisplayName, String password, String confName,
			String conferenceCode) {
		PostMethod post = new PostMethod("/stmeetings/rooms"); //$NON-NLS-1$
		post.addParameter("name", name); //$NON-NLS-1$
		post.addParameter("permaName", permaName); //$NON-NLS-1$
		post.addParameter("owner", owner); //$NON-NLS-1$
		post.addParameter("ownerDisplayName", ownerDisplayName); //$NON-NLS-1$
		post.addParameter("isPublic", isPublic); //$NON-NLS-1$
		return post;
	}

	/** Logs in with the account; true when the server knows it. */
	public synchronized boolean loginSession(String user, String password) {
		http.connect(server.getUrl(), user, password, null);
		http.login(false);
		loggedIn = http.execMethod(new GetMethod("/token_check.jsp")) == 200; //$NON-NLS-1$
		return loggedIn;
	}

	public synchronized boolean isLoggedIn() {
		return loggedIn;
	}

	public HttpClientManager getHttpClientManager() {
		return http;
	}

	/** The rooms of that owner and permanent name: [{id, name, permaName, owner}], null if the server can't say. */
	public JSONArray getRoom(String owner, String permaName) {
		try {
			GetMethod get = new GetMethod("/stmeetings/rooms?owner=" + URIUtil.encodeWithinQuery(owner) //$NON-NLS-1$
					+ "&permaName=" + URIUtil.encodeWithinQuery(permaName)); //$NON-NLS-1$
			String[] body = new String[1];
			http.execMethod(get, (status, method) -> {
				try {
					body[0] = status == 200 ? method.getResponseBodyAsString() : null;
				} catch (IOException e) {
					// no body: nothing found
				}
			});
			return body[0] == null ? null : JSONArray.parse(body[0]);
		} catch (IOException e) {
			return null;
		}
	}

	/** Deletes the room; the server's answer code. */
	public int deleteMeetingOnServer(String roomId) {
		return http.execMethod(new DeleteMethod("/stmeetings/rooms/" + roomId)); //$NON-NLS-1$
	}

	public String getCurrentServerID() {
		return server.getHostName();
	}

	public String getCurrentServerName() {
		return server.getHostName();
	}

	public String getCurrentServerURL() {
		return server.getUrl();
	}

	public String getCurrentServerPort() {
		return server.getPort();
	}

	public String getCurrentServerUserName() {
		return server.getUserName();
	}

	public String getCurrentServerUserPassword() {
		return server.getPassword();
	}
}
