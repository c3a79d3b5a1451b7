/*
 * Launches the client platform as a separate process against a local community server and checks
 * the lines that process prints. run sets the telephony and voice chat policies to the given
 * value, or leaves them out for null, and returns everything the client wrote. Inside the client,
 * InClient always prints in this order: START after waiting for the telephony pages to leave the
 * preferences, LOGGED IN once logged in and the plugin is initialized, ALERTS for the alerts page,
 * and LOGGED OUT after logging out. The test then matches these lines for an allowing and a
 * denying community.
 */
package com.ibm.collaboration.realtime.telephony.ui.preferences;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.alertmanager.AlertPreferencePage;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.persistentchat.InWorkbench;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.ui.CommunityAdapter;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.ui.WorkbenchAdapter;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import communityserver.CommunityServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.Bundle;

/**
 * 16-21, in a workbench of the client's platform: the client takes the telephony pages out of its
 * preferences at start; they come back on login when the community's policy allows telephony or
 * voice chat, stay out when it allows neither, and go again on logout; the telephony section of
 * the alerts page follows the same policy.
 */
public class PreferencesPolicyTest {

	/**
	 * Users are given as "id" mapped to "password|display name", and policies as "policy." plus
	 * the policy key. The port server.start(0) returns is passed to the client as its only
	 * argument, and the server is stopped in finally even if the launch throws.
	 */
	static String run(String policy) throws Exception {
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		if (policy != null) {
			users.setProperty("policy." + CommunityAdapter.POLICY_ALLOW_TELEPHONY, policy);
			users.setProperty("policy." + CommunityAdapter.POLICY_ALLOW_VOICE_CHAT, policy);
		}
		CommunityServer server = new CommunityServer(users);
		StringBuilder out = new StringBuilder();
		try {
			Process client = ClientPlatform.launch(PreferencesPolicyTest.class, out, String.valueOf(server.start(0)));
			client.destroy();
			client.waitFor();
		} finally {
			server.stop();
		}
		return out.toString();
	}

	@Test(timeout = 120000)
	public void pagesFollowThePolicyOfTheCommunity() throws Exception {
		String allowed = run(null);
		assertTrue(allowed, allowed.contains("START []\n"));
		// (?s) lets .* cross newlines, while [^\n]* keeps the match on the LOGGED IN line. The
		// names must appear in TreeSet order, with SoundAlertsPreferencePage directly followed by
		// TelephonyAudioVideoPreferencePage.
		assertTrue(allowed, allowed.matches("(?s).*\nLOGGED IN \\[[^\n]*CallWindowPreferencePage, [^\n]*SoundAlertsPreferencePage, TelephonyAudioVideoPreferencePage.*"));
		assertTrue(allowed, allowed.contains("\nALERTS true\n"));
		assertTrue(allowed, allowed.contains("LOGGED OUT []\n"));
		// "false" denies both telephony and voice chat, so no page may come back at login.
		String denied = run("false");
		assertTrue(denied, denied.contains("LOGGED IN []\n"));
		assertTrue(denied, denied.contains("\nALERTS false\n"));
	}

	/**
	 * args[0] is the community server's port, written into the community bundle's preferences.
	 * InClient then runs inside the telephony UI bundle through InWorkbench.
	 */
	public static void main(String[] args) throws Exception {
		Bundle ui = ClientPlatform.bundle(ClientPlatform.start(Collections.singletonMap("com.ibm.collaboration.realtime.im.community",
				"host=127.0.0.1\nport=" + args[0] + "\n")), TelephonyUIPlugin.PLUGIN_ID);
		ClientPlatform.runInBundle(ui, InWorkbench.class, TelephonyUIPlugin.PLUGIN_ID, InClient.class.getName());
	}

	/** Runs inside the telephony UI's bundle, as the workbench's first task. */
	public static final class InClient {
		/**
		 * Pumps the display's events until ms milliseconds have passed. When the queue is empty, a
		 * 20 ms no-op timer is queued so that display.sleep wakes again and the deadline is
		 * checked at least that often.
		 */
		static void spin(long ms) {
			Display display = Display.getCurrent();
			long end = System.currentTimeMillis() + ms;
			while (System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					display.timerExec(20, () -> {
					});
					display.sleep();
				}
			}
		}

		/**
		 * Texts of every Label in the tree, parent before children, in child order.
		 */
		static List<String> labels(Control c) {
			List<String> texts = new ArrayList<String>();
			if (c instanceof Label) {
				texts.add(((Label) c).getText());
			}
			if (c instanceof Composite) {
				for (Control child : ((Composite) c).getChildren()) {
					texts.addAll(labels(child));
				}
			}
			return texts;
		}

		/** The telephony UI's pages in the client's preferences. */
		static TreeSet<String> pages() {
			TreeSet<String> pages = new TreeSet<String>();
			for (Object o : WorkbenchAdapter.getInstance().getPreferenceManager().getElements(PreferenceManager.PRE_ORDER)) {
				String id = ((IPreferenceNode) o).getId();
				// Matching is by id prefix. Only the last dotted segment is kept, so an id ending
				// in ".CallWindowPreferencePage" is listed as CallWindowPreferencePage, and the
				// TreeSet fixes the printed order.
				if (id.startsWith(TelephonyUIPlugin.PLUGIN_ID)) {
					pages.add(id.substring(id.lastIndexOf('.') + 1));
				}
			}
			return pages;
		}

		public static void main(String[] args) throws Exception {
			// the client takes the pages out when its window opens (RTCMenuManager's start job)
			long start = System.currentTimeMillis();
			// Waits up to 20 s. START is printed either way, so pages still present show up in the
			// output instead of hanging the run.
			while (!pages().isEmpty() && System.currentTimeMillis() < start + 20000) {
				spin(50);
			}
			System.out.println("START " + pages());
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			// The plugin's private initialized flag is read by reflection. The loop waits up to 30
			// s for it to be true and for a community to be logged in.
			java.lang.reflect.Field initialized = TelephonyUIPlugin.class.getDeclaredField("initialized");
			initialized.setAccessible(true);
			long end = System.currentTimeMillis() + 30000;
			while (!(CommunityUtil.isAnyCommunityLoggedIn() && initialized.getBoolean(TelephonyUIPlugin.getDefault()))
					&& System.currentTimeMillis() < end) {
				spin(50);
			}
			// Gives queued display work another half second before the pages are read.
			spin(500);
			System.out.println("LOGGED IN " + pages());
			// the telephony section of the alerts page
			Shell shell = new Shell(Display.getCurrent());
			AlertPreferencePage alerts = new AlertPreferencePage();
			alerts.init(null);
			alerts.createControl(shell);
			// True when any label on the page equals the telephony alert title.
			System.out.println("ALERTS " + labels(alerts.getControl()).contains(Messages.AlertTelephony_title));
			shell.dispose();
			CommunityUtil.getDefaultCommunity().logout();
			// Pumps for a second after logout before the pages are listed again.
			spin(1000);
			System.out.println("LOGGED OUT " + pages());
		}
	}
}
