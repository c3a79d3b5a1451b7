/*
 * Starts an in-memory community server, launches the client platform in a second process that runs
 * main, and checks the lines that process prints. Inside the platform, InClient logs alice in and
 * waits for the call-routing provider and the softphone endpoint. It reports the SIP settings and
 * the page's place in the preference tree, then drives the page's Add New Rule. It answers the
 * time frame and caller look-up dialogs through display timers, stores the rule, and prints it.
 * Output is matched by line markers (SIP, PAGE, DIALOGS, RULE) so the test can assert on exact
 * text.
 */
package com.ibm.collaboration.realtime.telephony.sti.preferences;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.sti.service.STICallServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointCondition;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import communityserver.CommunityServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * In the client's platform: the unified telephony provider hands the softphone the SIP settings
 * the bundle gives as defaults and those the user set. The call-routing page is one of the client's preference pages
 * (under the preferred numbers page); in a new workspace (no number saved) a new rule offers the
 * unified telephony service's computer, takes its time frame from the time frame dialog (the
 * working days) and its caller from the caller look-up dialog (a typed number), and is stored with them.
 */
public class ConditionsPreferencePageClientTest {

	@Test(timeout = 120000)
	public void ruleTakesItsTimeFrameAndCallerFromThePagesDialogs() throws Exception {
		Properties users = new Properties();
		// Each user entry is a password and a display name separated by a bar.
		users.setProperty("alice", "alicepw|Alice Smith");
		CommunityServer server = new CommunityServer(users);
		StringBuilder out = new StringBuilder();
		Process platform = null;
		int sipPort;
		// Binds a UDP socket to get a port that was free, then closes it before launch so that the
		// platform's softphone can take it.
		try (DatagramSocket sip = new DatagramSocket(0)) {
			sipPort = sip.getLocalPort();
		}
		try {
			// The community server's port and the SIP port go to main in the child process as
			// args[0] and args[1]; its output collects in out.
			platform = ClientPlatform.launch(ConditionsPreferencePageClientTest.class, out, String.valueOf(server.start(0)),
					String.valueOf(sipPort));
			assertTrue(out.toString(), out.toString().contains("\nSIP 127.0.0.1:" + sipPort + "\n"));
			assertTrue(out.toString(), out.toString().contains("\nPAGE under com.ibm.collaboration.realtime.telephony.ui.preferences.PreferredNumbersPreferencePage\n"));
			// the caller the look-up dialog handed back is the rule's
			String caller = out.toString().replaceAll("(?s).*\nDIALOGS 1MTWHFXX (\\S+)\n.*", "$1");
			assertTrue(out.toString(), out.toString().contains("\nRULE true 1MTWHFXX " + caller + " " + Messages.computer_as_phone + "\n"));
		} finally {
			// The platform process is destroyed and awaited before the server stops, even after a
			// failed assertion.
			if (platform != null) {
				platform.destroy();
				platform.waitFor();
			}
			server.stop();
		}
	}

	/** The platform logged in to the community on args[0], its softphone on the SIP port args[1]. */
	public static void main(String[] args) throws Exception {
		Map<String, String> prefs = new HashMap<String, String>();
		// Preferences are keyed by bundle id and written in properties-file format, one entry per
		// line.
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + args[0] + "\n");
		prefs.put("com.ibm.collaboration.realtime.telephony.sti", "sip.listening.port=" + args[1] + "\nsip.listening.port.range=0\n");
		BundleContext context = ClientPlatform.start(prefs);
		ClientPlatform.runInBundle(ClientPlatform.bundle(context, "com.ibm.collaboration.realtime.telephony.sti"), InClient.class, args);
	}

	/** Runs inside the call-routing bundle, on the display thread. */
	public static final class InClient {
		/**
		 * getDeclaredField looks only at the object's own class, so a field declared in a
		 * superclass is not found and makes this throw.
		 */
		static Object field(Object o, String name) throws Exception {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		/** Once the dialog of that class is open, fills it in and presses its OK. */
		static void whenOpen(Display display, Class<? extends Dialog> type, String number) {
			display.timerExec(100, () -> {
				for (Shell s : display.getShells()) {
					if (type.isInstance(s.getData())) {
						try {
							if (number != null) {
								Text text = (Text) field(s.getData(), "_newPhoneNumber");
								text.setText(number);
								// The Modify notification lets the dialog see text that setText
								// alone set programmatically, before the add button is triggered.
								text.notifyListeners(SWT.Modify, new Event());
								((Button) field(s.getData(), "_addContact")).notifyListeners(SWT.Selection, new Event());
							}
							Method ok = type.getDeclaredMethod("okPressed");
							ok.setAccessible(true);
							ok.invoke(s.getData());
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
						return;
					}
				}
				whenOpen(display, type, number);
			});
		}

		/**
		 * Walks the whole control tree and fires Selection on every button with that label, nested
		 * ones included, not just the first.
		 */
		static void click(Control c, String button) {
			if (c instanceof Button && button.equals(((Button) c).getText())) {
				c.notifyListeners(SWT.Selection, new Event());
			}
			for (Control child : c instanceof Composite ? ((Composite) c).getChildren() : new Control[0]) {
				click(child, button);
			}
		}

		static void select(Combo combo, int index) {
			// A programmatic select does not send a Selection event in SWT, so the event is sent
			// by hand for the page's listeners to run.
			combo.select(index);
			combo.notifyListeners(SWT.Selection, new Event());
		}

		public static void main(String[] args) throws Exception {
			Display display = Display.getDefault();
			ServiceHub.init();
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			// the call-routing provider is logged in to the telephony-integration service
			for (long end = System.currentTimeMillis() + 40000; !Activator.getSoftphoneServiceProviders().stream()
					.anyMatch(p -> p instanceof STICallServiceProvider && p.isServiceAvailable()) && System.currentTimeMillis() < end;) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			// the softphone's SIP settings, from the bundle's defaults (the address) and the user's (the port)
			Properties sip = Activator.getSoftphoneServiceProviders().stream().filter(p -> p instanceof STICallServiceProvider).findFirst().get()
					.getSoftphoneConfiguration(CommunityUtil.getDefaultCommunityId());
			System.out.println("SIP " + sip.getProperty("sip.listening.address") + ":" + sip.getProperty("sip.listening.port"));
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) {
				if (ConditionsPreferencePage.class.getName().equals(e.getAttribute("class"))) {
					// For the page's own extension, finds the element whose id equals the page's
					// category attribute and prints that parent page's id.
					for (IConfigurationElement category : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) {
						if (category.getAttribute("id").equals(e.getAttribute("category"))) {
							System.out.println("PAGE under " + category.getAttribute("id"));
						}
					}
				}
			}

			// as in a new workspace: no number saved, the page opened first; the service's devices come after login
			for (long end = System.currentTimeMillis() + 10000; !EndpointManager.getEndpointsToDisplay().stream().anyMatch(e -> e.isSutSoftphone())
					&& System.currentTimeMillis() < end;) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
			Shell shell = new Shell(display);
			ConditionsPreferencePage page = new ConditionsPreferencePage();
			// init takes the workbench, which is passed as null here, and createControl builds the
			// page into a plain shell.
			page.init(null);
			page.createControl(shell);
			shell.open();
			click(page.getControl(), Messages.Add_New_Rule);
			// The watcher is armed before the selection, because the dialog it answers opens from
			// that selection's listener.
			whenOpen(display, TimeFrameDialog.class, null);
			select((Combo) field(page, "dayTimeCombo"), 1);
			whenOpen(display, CallerLookupDialog.class, "5550000");
			select((Combo) field(page, "callerIDCombo"), 1);
			// Prints the time frame and caller the page took from the two dialogs, which the test
			// then matches against the stored rule.
			System.out.println("DIALOGS " + field(page, "timespan") + " " + field(page, "callerID"));
			((Combo) field(page, "resultCombo")).select(0);
			// while available the computer alone takes the calls (offline it needs a number to go on to)
			Combo status = (Combo) field(page, "statusCombo");
			select(status, status.indexOf(Messages.status_available));
			// performOk stores the rule, and its result is printed as the first field of the RULE
			// line.
			boolean stored = page.performOk();
			for (EndpointCondition c : EndpointManager.getConditions()) {
				// The default condition is skipped, so only the rule this page added is printed,
				// with its preferred endpoint's description.
				if (!((SUTEndpointCondition) c).isDefault()) {
					System.out.println("RULE " + stored + " " + ((SUTEndpointCondition) c).getTimerange() + " " + ((SUTEndpointCondition) c).getCaller()
							+ " " + EndpointManager.getEndpoint(c.getPreferredEndpointKey()).getDescription());
				}
			}
			System.out.println("READY");
			// READY marks the end of the output, and the exit ends the platform process that the
			// test waits on.
			System.exit(0);
		}
	}
}
