/*
 * The tests check lines that main and InClient print inside a launched client platform. logIn runs
 * ClientPlatform.launch for this class, collects its output into out, and then destroys what
 * launch returned. main starts a community server and a CollaborationServer that both know the
 * user, points the client's preferences at both, and limits sharing to the 8.5 engine. It then
 * starts the share bundle and runs InClient in it. InClient records isSharingEnabled at three
 * points, plus use85Appshare, and prints them on one line.
 */
package com.ibm.collaboration.realtime.instantshare;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.ibm.rtc.web.utils.AdvancedLicense;
import com.ibm.rtccore.server.CollaborationServer;

import communityserver.CommunityServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * Whether sharing is offered, in the client's platform as alice logs in: not before login, not
 * while sharing, and not without a licence, which the client asks of its advanced server when it
 * logs in to that server (the server's replacement refuses it); and with the meeting bundles
 * present the 8.5 engine is the one chosen.
 */
public class InstantSharePluginTest {
	private static final StringBuilder out = new StringBuilder();

	@BeforeClass
	public static void logIn() throws Exception {
		ClientPlatform.launch(InstantSharePluginTest.class, out).destroy();
	}

	@Test
	public void sharingNeedsLoginNoRunningShareAndALicence() {
		// The three codes are what isSharingEnabled returned before login, after login once the
		// licence stage finished, and after sessionStarted.
		assertTrue(out.toString(), out.toString().contains("logged out -1, refused 3, sharing 1"));
	}

	@Test
	public void theMeetingBundlesChooseThe85Engine() {
		assertTrue(out.toString(), out.toString().contains("8.5 engine true"));
	}

	public static void main(String[] args) throws Exception {
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		// start(0) returns the port it actually bound.
		int port = new CommunityServer(users).start(0);
		// Port 0 lets the server choose a free port, which getPort reports for the preference
		// below.
		CollaborationServer server = new CollaborationServer(0);
		server.addUser("alice", "alicepw");
		Map<String, String> prefs = new HashMap<String, String>();
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + port + "\n");
		// Each preference value holds key=value lines for one bundle node.
		prefs.put("com.ibm.collaboration.realtime.bcs", "sametimeAdvancedServerPort=" + server.getPort() + "\n");
		// the 8.5 engine only: whether the community server permits the classic one does not count
		prefs.put(InstantSharePlugin.PLUGIN_ID, InstantSharePlugin.PREFS_APPSHARE_PREFERENCE + "="
				+ InstantSharePlugin.APPSHARE_85_ONLY + "\n");
		Bundle share = ClientPlatform.bundle(ClientPlatform.start(prefs), InstantSharePlugin.PLUGIN_ID);
		share.start();
		ClientPlatform.runInBundle(share, InClient.class);
		System.out.println("READY");
		// System.exit ends the JVM even if the platform left threads running.
		System.exit(0);
	}

	public static class InClient {
		public static void main(String[] args) throws Exception {
			InstantSharePlugin plugin = InstantSharePlugin.getDefault();
			// Asked before any login, with a community id that is just a literal.
			int loggedOut = plugin.isSharingEnabled("community");
			ServiceHub.init();
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			// Polls up to 400 × 50 ms = 20 s for the licence stage to finish, and carries on even
			// if it never does.
			for (int i = 0; i < 400 && AdvancedLicense.getStage() != AdvancedLicense.STAGE_FINISHED; i++) {
				Thread.sleep(50);
			}
			// The real community id is read only after login.
			String community = CommunityUtil.getDefaultCommunity().getId();
			int refused = plugin.isSharingEnabled(community);
			boolean use85 = plugin.use85Appshare();
			// Marks a share as running, so the last isSharingEnabled call shows the answer while a
			// share is running.
			plugin.sessionStarted();
			System.out.println("logged out " + loggedOut + ", refused " + refused + ", sharing "
					+ plugin.isSharingEnabled(community) + ", 8.5 engine " + use85);
		}
	}
}
