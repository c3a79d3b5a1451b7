// Stand-in for the meeting room client library's meeting server sidebar: its session with the configured server, and
// a second session, logged in on demand (to another server).
package com.ibm.rtc.meetings.shelf;

import com.ibm.rtc.meetings.shelf.utilities.IShelfSessionLoginListener;
import com.ibm.rtc.meetings.shelf.utilities.ShelfSession;
import com.ibm.rtc.meetings.util.MeetingServerConfig;
import com.ibm.rtc.meetings.util.PreferencesUtil;

public class MeetingShelfController {
	private static MeetingShelfController instance;
	private final ShelfSession shelfSession;
	private ShelfSession altShelfSession;

	private MeetingShelfController(MeetingServerConfig server) {
		shelfSession = server == null ? null : new ShelfSession(server);
		altShelfSession = shelfSession == null ? null : new ShelfSession(server);
	}

	/** The controller of the configured server, made anew when the setting names another server. */
	public static synchronized MeetingShelfController getDefault() {
		MeetingServerConfig server = PreferencesUtil.getLastActiveServerConfig();
		if (instance == null || (server != null && (instance.shelfSession == null
				|| !server.getUrl().equals(instance.shelfSession.getCurrentServerURL()))))
			instance = new MeetingShelfController(server);
		return instance;
	}

	public ShelfSession getShelfSession() {
		return shelfSession;
	}

	public synchronized ShelfSession getAltShelfSession() {
		return altShelfSession;
	}

	public boolean isLoggedIn() {
		return shelfSession != null && shelfSession.isLoggedIn();
	}

	/** Logs in to that server with the account the settings hold for it; the listener hears the result. */
	public void loginAltServer(MeetingServerConfig server, IShelfSessionLoginListener listener) {
		ShelfSession s;
		synchronized (this) {
			if (altShelfSession == null || !server.getUrl().equals(altShelfSession.getCurrentServerURL())
					|| !server.getUserName().equals(altShelfSession.getCurrentServerUserName()))
				altShelfSession = new ShelfSession(server);
			s = altShelfSession;
		}
		listener.login(s.loginSession(server.getUserName(), server.getPassword()));
	}

	public void loginAltServer(String serverName, String serverUrl, String serverPort, IShelfSessionLoginListener listener) {
		MeetingServerConfig server = PreferencesUtil.getServerConfigByServerName(serverName);
		if (server == null)
			listener.login(false);
		else
			loginAltServer(server, listener);
	}
}
