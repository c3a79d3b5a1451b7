/*
 * Runs a client platform in a separate program and checks that asking a page's bridge to add a
 * contact opens the add-contact dialog. The JUnit test gets that program's text from
 * InWorkbench.output and looks for the "DIALOG Add Contact" line that InClient prints. main points
 * the community preference at a local host and port, starts the imhub bundle, and hands control to
 * InClient inside that bundle. InClient watches every shell that shows, logs in, and calls
 * AddToContacts once after login has completed. It then pumps the display until the dialog has
 * shown or 20 seconds have passed.
 */
package com.ibm.rtc.web.utils;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.addpartnerwizard.AddPartnerToGroupDialog;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.persistentchat.InWorkbench;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.Bundle;

/** A page's JSServiceBridge_AddToContacts in the client's platform opens the dialog that adds the person. */
public class JSServiceBridgeInClientTest {

	@Test
	public void addToContactsOpensTheAddContactDialog() throws Exception {
		String o = InWorkbench.output(JSServiceBridgeInClientTest.class);
		// The captured text is also the assertion message, so a failure shows everything the
		// program printed.
		assertTrue(o, o.contains("DIALOG Add Contact"));
	}

	public static void main(String[] args) throws Exception {
		int community = InWorkbench.community();
		Map<String, String> prefs = new HashMap<String, String>();
		// Each preference value is a block of key=value lines separated by newlines; the port is
		// the one InWorkbench.community() returned.
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + community + "\n");
		// names are resolved by the community (no directory server here)
		prefs.put("com.ibm.collaboration.realtime.directory.bluepages", "useldapforusers=false\n");
		// run from the contact list's bundle: the bridge's classes come from its own bundle, as a page's call reaches them
		Bundle imhub = ClientPlatform.bundle(ClientPlatform.start(prefs), "com.ibm.collaboration.realtime.imhub");
		// The bundle is started before any code runs in it.
		imhub.start();
		ClientPlatform.runInBundle(imhub, InWorkbench.class, "com.ibm.collaboration.realtime.imhub", InClient.class.getName());
	}

	/** Runs inside the contact list's bundle, as the workbench's first task. */
	public static final class InClient {
		public static void main(String[] args) throws Exception {
			Display display = Display.getCurrent();
			// A one-element array lets the filter lambda set the flag, because a captured local
			// must be effectively final.
			boolean[] shown = new boolean[1];
			// the dialog runs its own loop: it is told and closed as it shows
			display.addFilter(SWT.Show, e -> {
				// Many shells can show during startup; only the one whose data is an
				// AddPartnerToGroupDialog counts.
				if (e.widget instanceof Shell && e.widget.getData() instanceof AddPartnerToGroupDialog) {
					System.out.println("DIALOG " + ((Shell) e.widget).getText());
					shown[0] = true;
					// The close is queued rather than done inside the Show listener, so the show
					// finishes first and the dialog's own event loop then runs the close.
					display.asyncExec(() -> ((AddPartnerToGroupDialog) e.widget.getData()).close());
				}
			});
			((CommunityInternal) CommunityUtil.getDefaultCommunity()).login("alice", "alicepw");
			// This flag keeps AddToContacts to a single call, however many times the loop turns
			// after login.
			boolean asked = false;
			// If the dialog never shows, the loop ends at this deadline without printing the line,
			// and the outer assertion fails.
			long end = System.currentTimeMillis() + 20000;
			while (!shown[0] && System.currentTimeMillis() < end) {
				if (!asked && CommunityUtil.getDefaultCommunity().isLoggedIn()) {
					JSServiceBridge.AddToContacts("bob");
					asked = true;
				}
				// When no event is waiting, the loop sleeps 20 ms instead of spinning.
				if (!display.readAndDispatch())
					Thread.sleep(20);
			}
		}
	}
}
