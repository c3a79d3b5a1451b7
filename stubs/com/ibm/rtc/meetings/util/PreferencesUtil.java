// Stand-in for the meeting room client library's stored meeting servers: the one server the settings
// meetings.server.url, meetings.server.user and meetings.server.password name.
package com.ibm.rtc.meetings.util;

import java.net.URI;

public class PreferencesUtil {

	/** The configured server, null when none is set. */
	public static MeetingServerConfig getLastActiveServerConfig() {
		String url = System.getProperty("meetings.server.url"); //$NON-NLS-1$
		if (url == null)
			return null;
		URI uri = URI.create(url);
		return new MeetingServerConfig(uri.getHost(), url, String.valueOf(uri.getPort()),
				System.getProperty("meetings.server.user"), System.getProperty("meetings.server.password")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static MeetingServerConfig getServerConfigByServerName(String name) {
		MeetingServerConfig c = getLastActiveServerConfig();
		return c != null && c.getHostName().equals(name) ? c : null;
	}
}
