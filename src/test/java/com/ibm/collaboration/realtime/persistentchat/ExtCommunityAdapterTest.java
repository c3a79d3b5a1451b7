/*
 * Checks that the persistent chat plugin's login state follows the community once the adapter is
 * registered as a community listener. Logging the community out must make the plugin report logged
 * out, and logging back in must make it report logged in again.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;

import org.junit.Test;

/** Persistent chat logs out and in with the client's community, as the bundle's community listener tells it. */
public class ExtCommunityAdapterTest {

	@Test
	public void chatRoomsFollowTheCommunitysLogin() throws Exception {
		CommunityTestSupport.start();
		ChatRoomTestSupport.start();
		CommunityInternal community = CommunityTestSupport.loginAlice();
		// The plugin may already be logged in from an earlier test in this JVM, so a login is
		// fired only when it is not.
		if (!ExtPersistentChatPlugin.isLoggedIn()) {
			ExtPersistentChatPlugin.fireLoginEvent(null);
			ChatRoomTestSupport.waitFor(ExtPersistentChatPlugin::isLoggedIn);
		}
		ExtCommunityAdapter adapter = new ExtCommunityAdapter();
		CommunityUtil.getCommunityMgr().addCommunityListener(adapter);
		try {
			community.logout();
			ChatRoomTestSupport.waitFor(() -> !ExtPersistentChatPlugin.isLoggedIn());
			community.login("alice", "alicepw");
			ChatRoomTestSupport.waitFor(ExtPersistentChatPlugin::isLoggedIn);
		} finally {
			// The listener is removed and the test user is logged in again, whatever the outcome,
			// so later tests start with the usual state.
			CommunityUtil.getCommunityMgr().removeCommunityListener(adapter);
			CommunityTestSupport.loginAlice();
		}
	}
}
