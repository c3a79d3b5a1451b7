package com.ibm.collaboration.realtime.instantshare;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.junit.Test;

/** I7: whether sharing is offered: not before login, not while sharing, and not without a licence. */
public class InstantSharePluginTest {

	@Test
	public void sharingNeedsLoginNoRunningShareAndALicence() throws Exception {
		InstantSharePlugin plugin = InstantShareTestSupport.start();
		String community = CommunityUtil.getDefaultCommunity().getId();
		plugin.sessionStopped();
		try {
			InstantSharePlugin.setIsLoggedIn(false);
			assertEquals(-1, plugin.isSharingEnabled(community));
			InstantSharePlugin.setIsLoggedIn(true);
			// the licence server's stand-in refuses: sharing stays off
			assertEquals(3, plugin.isSharingEnabled(community));
			plugin.sessionStarted();
			assertEquals(1, plugin.isSharingEnabled(community));
		} finally {
			plugin.sessionStopped();
		}
	}
}
