package com.ibm.collaboration.realtime.instantshare;

import static org.junit.Assert.*;

import com.ibm.collaboration.realtime.persistentchat.ExtPersistentChatPlugin;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;
import com.ibm.rtc.web.utils.AdvancedLicense;
import com.ibm.rtccore.server.CollaborationServer;

import java.util.Collections;

import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * I7: whether sharing is offered: not before login, not while sharing, and not without a licence,
 * which the client asks of its advanced server when it logs in to that server (the server's
 * replacement refuses it).
 */
public class InstantSharePluginTest {

	@Test(timeout = 120000)
	public void sharingNeedsLoginNoRunningShareAndALicence() throws Exception {
		StringBuilder out = new StringBuilder();
		Process p = ClientPlatform.launch(InstantSharePluginTest.class, out);
		p.destroy();
		assertTrue(out.toString(), out.toString().contains("logged out -1, refused 3, sharing 1"));
	}

	public static void main(String[] args) throws Exception {
		CollaborationServer server = new CollaborationServer(0);
		server.addUser("alice", "alicepw");
		Bundle share = ClientPlatform.bundle(ClientPlatform.start(Collections.singletonMap(
				"com.ibm.collaboration.realtime.bcs", "sametimeAdvancedServerName=127.0.0.1\nsametimeAdvancedServerPort="
						+ server.getPort() + "\nbroadcastUserName=alice\nbroadcastPassword=alicepw\n")),
				InstantSharePlugin.PLUGIN_ID);
		share.start();
		ClientPlatform.runInBundle(share, InClient.class);
		System.out.println("READY");
		System.exit(0);
	}

	public static class InClient {
		public static void main(String[] args) throws Exception {
			InstantSharePlugin plugin = InstantSharePlugin.getDefault();
			// the 8.5 engine only: whether the community server permits the classic one does not count
			plugin.getPreferenceStore().setValue(InstantSharePlugin.PREFS_APPSHARE_PREFERENCE,
					InstantSharePlugin.APPSHARE_85_ONLY);
			InstantSharePlugin.setIsLoggedIn(false);
			int loggedOut = plugin.isSharingEnabled("community");
			InstantSharePlugin.setIsLoggedIn(true);
			ExtPersistentChatPlugin.fireLoginEvent(null);
			for (int i = 0; i < 200 && AdvancedLicense.getStage() != AdvancedLicense.STAGE_FINISHED; i++) {
				Thread.sleep(50);
			}
			int refused = plugin.isSharingEnabled("community");
			plugin.sessionStarted();
			System.out.println("logged out " + loggedOut + ", refused " + refused + ", sharing "
					+ plugin.isSharingEnabled("community"));
		}
	}
}
