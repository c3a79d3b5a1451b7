/*
 * Runs an end-to-end check of the call window inside a separately launched client platform
 * process. The JUnit test starts an in-process community server, launches the platform with free
 * ports and then matches the tagged lines the child process printed. In the child, InClient.main
 * logs in and waits until telephony listens. It then places calls from SIP softphones of its own
 * to the logged-in user, drives the window's actions on the SWT display thread and prints one
 * tagged line per checked behavior. Every wait keeps dispatching display events. On a timeout the
 * child prints TIMEOUT naming the step, then READY, and exits with status 1, and the parent's
 * assertions fail with the whole output as their message.
 */
package com.ibm.collaboration.realtime.telephony.ui.internal;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.persistentchat.InWorkbench;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.telephony.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneListener;
import com.ibm.collaboration.realtime.telephony.softphone.sip.SIPSoftphone;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.actions.CallSystemTrayMenu;
import com.ibm.collaboration.realtime.telephony.ui.actions.MuteTrayCallAction;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.extension.CallAction;
import com.ibm.collaboration.realtime.telephony.ui.preferences.CallWindowPreferencePage;
import com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarMute;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import communityserver.CommunityServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * 12-15, 24, in a workbench of the client's platform: during a call that alice accepted, the call
 * window shows its renderer, menu bar (its Tools menu lists the call's actions), tray item and tool bar; Mute (tool bar, its tooltip following, and tray menu), call
 * information, sound settings, invite, the other actions' menu (chat, invite), the dial pad's keys,
 * collapse, end, hold and resume reach the call;
 * the diagnostics summary lists the open call window. A conference's media server calls in: in the
 * participant list, the moderator's menu on another participant mutes that participant.
 */
public class CallWindowClientTest {

	@Test(timeout = 120000)
	public void toolBarActionsReachTheCall() throws Exception {
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		CommunityServer server = new CommunityServer(users);
		// The community port passed on is the one start returns, not the argument given to it.
		int communityPort = server.start(0);
		StringBuilder out = new StringBuilder();
		Process platform = null;
		try {
			// The platform receives the community port and three free ports, in the order main
			// reads them as args[0] to args[3].
			platform = ClientPlatform.launch(CallWindowClientTest.class, out, String.valueOf(communityPort),
					String.valueOf(ClientPlatform.freePort()), String.valueOf(ClientPlatform.freePort()), String.valueOf(ClientPlatform.freePort()));
			// The output is read once, right after launch returns; each pattern starts with (?s)
			// so that .* can cross the line breaks between marker lines.
			String o = out.toString();
			// CONNECTED must name the one-to-one renderer, with the mute and hold buttons next to
			// each other on the tool bar in that order.
			assertTrue(o, o.matches("(?s).*\\nCONNECTED [^\\n]* OneToOneParticipantsRendererEx [^\\n]* ToolBarMute ToolBarPause .*"));
			assertTrue(o, o.contains("\nMENUBAR 4\n") && o.contains("\nMUTE BUTTON Mute Unmute"));
			// The Tools menu must have at least five bracketed items, one per menu item backed by
			// an action.
			assertTrue(o, o.matches("(?s).*\\nTOOLS( \\[[^]]+\\]){5,}\\n.*"));
			assertTrue(o, o.matches("(?s).*\\nTRAY [^\\n]*LeaveCallTrayCallAction MuteTrayCallAction\\n.*"));
			assertTrue(o, o.matches("(?s).*\\nDIALOGS (\\[[^]]+\\]){3}\\n.*"));
			// The other actions' menu must list exactly two items, the first disabled and the
			// second enabled, since only the first may carry (off).
			assertTrue(o, o.matches("(?s).*\\nOTHER ACTIONS \\[[^;]+\\(off\\);[^;(]+;\\]\\n.*"));
			assertTrue(o, o.contains("\nDTMF Signal=5"));
			// The child replaced the summary's newlines with bars, so the open window and its
			// connected state appear on one line.
			assertTrue(o, o.matches("(?s).*\\nSUMMARY [^\\n]*Voice chat allowed: true.*\\*\\*\\* open call window 1\\|isConnected=true.*"));
			assertTrue(o, o.contains("\nENDED"));
			assertTrue(o, o.contains("\nHELD\n") && o.contains("\nRESUMED\n"));
			assertTrue(o, o.contains("\nMODERATOR DisconnectParticipantAction MuteParticipantAction UnmuteParticipantAction(off) AdjustParticipantVolumeAction ReinviteParticipantAction(off)\n") && o.contains("\nMUTED BY MODERATOR"));
		} finally {
			// The child is destroyed and awaited before the server stops; the server is stopped
			// even if the launch failed.
			if (platform != null) {
				platform.destroy();
				platform.waitFor();
			}
			server.stop();
		}
	}

	/** The platform logged in to the community on args[0], its softphone on the SIP port args[1]; the caller on args[2]. */
	public static void main(String[] args) throws Exception {
		// Preferences per bundle, each a block of key=value lines: the web API gets a free port,
		// the community client points at the local server, and the SIP stack listens on args[1].
		Map<String, String> prefs = new HashMap<String, String>();
		prefs.put("com.ibm.collaboration.realtime.webapi", "webapiPort=" + ClientPlatform.freePort() + "\n");
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + args[0] + "\n");
		prefs.put("com.ibm.collaboration.realtime.telephony.sti", "sip.listening.address=127.0.0.1\nsip.listening.port=" + args[1]
				+ "\nsip.listening.port.range=0\n");
		BundleContext context = ClientPlatform.start(prefs);
		// Starts InClient.main inside the telephony UI bundle with args[1] to args[3], so there
		// args[0] is this platform's SIP port, args[1] the caller's port and args[2] the
		// conference server's port.
		ClientPlatform.runInBundle(ClientPlatform.bundle(context, TelephonyUIPlugin.PLUGIN_ID), InWorkbench.class, TelephonyUIPlugin.PLUGIN_ID,
				InClient.class.getName(), args[1], args[2], args[3]);
	}

	/** Runs inside the telephony UI's bundle, on the display thread. */
	public static final class InClient {
		/**
		 * Set once at the start of InClient.main; every helper pumps this display, so all of them
		 * must run on its thread.
		 */
		static Display display;

		/**
		 * Polls the condition while dispatching pending display events, and sleeps 10 ms only when
		 * the queue is empty so queued UI work keeps running. After 30 seconds it prints TIMEOUT
		 * with the step's name, then READY, and ends the process with status 1.
		 */
		static void waitFor(BooleanSupplier condition, String what) throws Exception {
			long end = System.currentTimeMillis() + 30000;
			while (!condition.getAsBoolean()) {
				if (System.currentTimeMillis() > end) {
					System.out.println("TIMEOUT " + what);
					System.out.println("READY");
					System.exit(1);
				}
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
		}

		/** The event types the caller's user agent reports. */
		public static final class PhoneEvents extends LinkedBlockingQueue<Integer> implements SoftphoneListener {
			private static final long serialVersionUID = 1L;

			public void phoneStatusReceived(String presence) {
			}

			/**
			 * Data of the last CALL_INFO event; it is volatile so the display thread sees the
			 * value written by whichever thread delivers the events.
			 */
			volatile String info;

			/**
			 * The data is stored before the type is queued, so once CALL_INFO shows up in the
			 * queue, info already holds that event's data.
			 */
			public void phoneEventReceived(SoftphoneEvent event) {
				if (event.getType() == SoftphoneEvent.CALL_INFO) {
					info = String.valueOf(event.getData());
				}
				add(Integer.valueOf(event.getType()));
			}

			public void mediaEventReceived(MediaEvent event) {
			}

			public Properties getProperties(String callId) {
				return null;
			}

			public Object getProperty(String callId, String variable) {
				return null;
			}
		}

		/**
		 * Like waitFor but for a fixed time: it keeps dispatching display events for the given
		 * number of milliseconds so that queued UI updates can run.
		 */
		static void spin(int ms) throws Exception {
			long end = System.currentTimeMillis() + ms;
			while (System.currentTimeMillis() < end) {
				if (!display.readAndDispatch()) {
					Thread.sleep(10);
				}
			}
		}

		/** Runs what opens a window and returns the titles of the shells it opened, then closes them. */
		static String dialogOf(Runnable open) throws Exception {
			// Shells that were open before the action are remembered, so only the new ones are
			// named and closed.
			List<Shell> before = Arrays.asList(display.getShells());
			StringBuilder titles = new StringBuilder();
			Runnable close = () -> {
				for (Shell s : display.getShells()) {
					if (!before.contains(s) && s.isVisible()) {
						titles.append('[').append(s.getText()).append(']');
						s.close();
					}
				}
			};
			// The closing timer is set before the action runs, so it also fires if the action
			// blocks in a dialog's event loop; the 2-second spin afterwards lets the timer fire
			// when the action returned at once.
			display.timerExec(1500, close);
			open.run();
			spin(2000);
			return titles.toString();
		}

		/**
		 * Places a call from the given softphone to the address, waits for its window and shell,
		 * and accepts it on the computer endpoint. It returns once the caller reports
		 * CALL_CONNECTED, the window is connected and the mute action is visible. The events queue
		 * is only searched and never drained, so events from earlier calls also match.
		 */
		static CallWindow accepted(SIPSoftphone caller, PhoneEvents callerEvents, String alice) throws Exception {
			String callId = caller.connect(null, null, alice, null);
			waitFor(() -> CallWindowHandler.getCallWindow(callId) != null && CallWindowHandler.getCallWindow(callId).getShell() != null, "call window");
			CallWindow window = CallWindowHandler.getCallWindow(callId);
			spin(300); // the window's tray item is made on the display's queue
			window.acceptCall(EndpointManager.getComputerEndpoint());
			waitFor(() -> callerEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_CONNECTED)) && window.isConnected()
					&& action(window, "ToolBarMute").isVisible(), "call connected");
			return window;
		}

		/**
		 * Reads a declared field by reflection; pass null as the object for a static field.
		 */
		static Object field(Class<?> c, Object o, String name) throws Exception {
			java.lang.reflect.Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		/**
		 * Depth-first list of a control and all of its descendants, with the control itself first.
		 */
		static List<Control> controls(Control c) {
			List<Control> all = new ArrayList<Control>();
			all.add(c);
			if (c instanceof Composite) {
				for (Control child : ((Composite) c).getChildren()) {
					all.addAll(controls(child));
				}
			}
			return all;
		}

		/** The items of a drop-down action's menu, as it shows them. */
		static String menuOf(CallAction dropDown, CallWindow window) {
			// Each item is followed by a semicolon and marked (off) when disabled, which is the
			// format the parent's OTHER ACTIONS pattern parses.
			Menu menu = dropDown.getMenuCreator().getMenu(window.getShell());
			StringBuilder items = new StringBuilder(" [");
			for (MenuItem item : menu.getItems()) {
				items.append(item.getText()).append(item.getEnabled() ? "" : "(off)").append(';');
			}
			// The menu is hidden again once its items are read, so it does not stay open over the
			// window.
			menu.setVisible(false);
			return items.append(']').toString();
		}

		/**
		 * Looks first in the collapse tool bar and the main tool bar for an item whose id ends in
		 * a dot and the name. Failing that, it matches the More drop-down's actions by class
		 * simple name, and returns null when nothing matches.
		 */
		static CallAction action(CallWindow window, String name) {
			List<IContributionItem> items = new ArrayList<IContributionItem>(Arrays.asList(window.getCallActionBar().getCollapseToolBarManager().getItems()));
			items.addAll(Arrays.asList(window.getCallActionBar().getCallActionToolBar().getToolBarManager().getItems()));
			for (IContributionItem item : items) {
				if (item.getId() != null && item.getId().endsWith("." + name) && item instanceof ActionContributionItem) {
					return (CallAction) ((ActionContributionItem) item).getAction();
				}
			}
			// those of the "More" drop-down
			for (CallAction a : TelephonyUIPlugin.getDefault().getCallActionsForToolbarPath(window, CallAction.PATH_EXTRAS)) {
				if (a.getClass().getSimpleName().equals(name)) {
					return a;
				}
			}
			return null;
		}

		/**
		 * Tooltip of the tool bar item whose contribution wraps a ToolBarMute, or null when none
		 * does; the tooltip shows what the button offers next.
		 */
		static String muteButton(CallWindow window) {
			for (ToolItem item : window.getCallActionBar().getCallActionToolBar().getToolBarManager().getControl().getItems()) {
				if (item.getData() instanceof ActionContributionItem && ((ActionContributionItem) item.getData()).getAction() instanceof ToolBarMute) {
					return item.getToolTipText();
				}
			}
			return null;
		}

		/**
		 * One space-led token per tool bar item: the last dotted segment of its id, or its class
		 * name when it has no id, followed by (hidden) or (off) as they apply.
		 */
		static String toolBar(CallWindow window) {
			StringBuilder s = new StringBuilder();
			for (IContributionItem item : window.getCallActionBar().getCallActionToolBar().getToolBarManager().getItems()) {
				s.append(' ').append(item.getId() == null ? item.getClass().getSimpleName() : item.getId().substring(item.getId().lastIndexOf('.') + 1))
						.append(item.isVisible() ? "" : "(hidden)").append(item.isEnabled() ? "" : "(off)");
			}
			return s.toString();
		}

		public static void main(String[] args) throws Exception {
			display = Display.getDefault();
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			// The handler's private static isListening flag is polled by reflection, so calls are
			// placed only once telephony listens.
			java.lang.reflect.Field listening = TelephonyCallHandler.class.getDeclaredField("isListening");
			listening.setAccessible(true);
			waitFor(() -> {
				try {
					return listening.getBoolean(null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}, "telephony started");

			// The caller is a second softphone in this same process, listening on its own port
			// args[1] under a community id of its own.
			SIPSoftphone caller = new SIPSoftphone(null);
			PhoneEvents callerEvents = new PhoneEvents();
			Properties p = new Properties();
			p.setProperty("sip.listening.address", "127.0.0.1");
			p.setProperty("sip.listening.port", args[1]);
			p.setProperty("sip.listening.port.range", "0");
			p.setProperty("communityId", "bob");
			caller.init(p);
			caller.addSoftphoneListener(callerEvents);
			// The call goes to the platform's SIP port, args[0], on the loopback address.
			CallWindow window = accepted(caller, callerEvents, "sip:alice@127.0.0.1:" + args[0]);
			// the tool bar follows the call's state as its events arrive
			waitFor(() -> toolBar(window).contains(" ToolBarMute ToolBarPause "), "mute and hold on the tool bar");
			System.out.println("CONNECTED " + window.getShell().getText() + " " + field(CallParticipantsViewerEx.class, window.getParticipantViewer(), "_participantsRenderer").getClass().getSimpleName()
					+ toolBar(window) + "\nMENUBAR " + window.getShell().getMenuBar().getItemCount());
			// the menu bar's Tools menu lists the call's actions as it opens
			MenuManager tools = ((CallMenuBar) field(CallWindow.class, window, "_callMenuBar")).getActionsMenuManager();
			// Firing SWT.Show by hand stands in for a user opening the menu; below, only items
			// backed by an action are listed.
			tools.getMenu().notifyListeners(SWT.Show, new Event());
			StringBuilder toolsMenu = new StringBuilder();
			for (MenuItem item : tools.getMenu().getItems()) {
				if (item.getData() instanceof ActionContributionItem) {
					IAction a = ((ActionContributionItem) item.getData()).getAction();
					toolsMenu.append(" [").append(item.getText()).append(']').append(item.getEnabled() ? "" : "(off)");
				}
			}
			System.out.println("TOOLS" + toolsMenu);
			spin(1500); // the window's refreshes after connecting are done
			// The tooltip is taken before muting, so the printed line shows both states.
			String unmuted = muteButton(window);
			action(window, "ToolBarMute").run();
			waitFor(() -> ((ToolBarMute) action(window, "ToolBarMute")).isMuted(), "muted");
			// the window refreshes its tool bar: the Mute button's tooltip now offers to unmute
			waitFor(() -> String.valueOf(muteButton(window)).startsWith("Unmute"), "tool bar says Unmute");
			System.out.println("MUTE BUTTON " + unmuted + " " + muteButton(window));
			// the tray item's menu offers the call's tray actions; its Mute unmutes again
			TrayItem tray = display.getSystemTray().getItem(display.getSystemTray().getItemCount() - 1);
			// MenuDetect is fired as a right-click would fire it, and the items are then read from
			// the static callTrayMenu field of CallSystemTrayMenu.
			tray.notifyListeners(SWT.MenuDetect, new Event());
			StringBuilder trayMenu = new StringBuilder();
			for (IContributionItem item : ((MenuManager) field(CallSystemTrayMenu.class, null, "callTrayMenu")).getItems()) {
				if (item instanceof ActionContributionItem) {
					IAction a = ((ActionContributionItem) item).getAction();
					trayMenu.append(' ').append(a.getClass().getSimpleName());
					if (a instanceof MuteTrayCallAction) {
						a.run();
					}
				}
			}
			waitFor(() -> !((ToolBarMute) action(window, "ToolBarMute")).isMuted(), "unmuted from the tray");
			System.out.println("TRAY " + tray.getToolTipText() + trayMenu);
			// Each dialogOf call runs one action and returns the titles of the windows it opened;
			// the parent expects three bracketed titles in all.
			System.out.println("DIALOGS " + dialogOf(() -> action(window, "ToolBarCallInformation").run())
					+ dialogOf(() -> action(window, "ToolBarAdjustSoundSettings").run())
					+ dialogOf(() -> action(window, "ToolBarInviteOthers").run()));
			System.out.println("OTHER ACTIONS" + menuOf(action(window, "ToolBarOtherActions"), window));
			// the dial pad sends a pressed key into the call
			List<Shell> before = Arrays.asList(display.getShells());
			action(window, "ToolBarDialpad").run();
			spin(300);
			for (Shell s : display.getShells()) {
				if (!before.contains(s) && s.isVisible()) {
					for (Control c : controls(s)) {
						if (c instanceof Canvas && Integer.valueOf(5).equals(c.getData())) {
							Event up = new Event();
							up.button = 1;
							c.notifyListeners(SWT.MouseUp, up);
						}
					}
				}
			}
			waitFor(() -> callerEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_INFO)), "key 5 sent");
			System.out.println("DTMF " + callerEvents.info);
			action(window, "ToolBarCollapse").run();
			waitFor(() -> window.isParticipantAreaCollapsed(), "collapsed");
			StringWriter summary = new StringWriter();
			// The summary goes through a PrintWriter that flushes on each line, and its newlines
			// become bars so the parent can match it as a single line.
			new ComponentSummary().doWrite(new PrintWriter(summary, true));
			System.out.println("SUMMARY " + summary.toString().replace('\n', '|'));
			// ToolBarCall ends the connected call; the step is done once the caller sees
			// CALL_DISCONNECTED and the window no longer reports being connected.
			action(window, "ToolBarCall").run();
			waitFor(() -> callerEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_DISCONNECTED)) && !window.isConnected(), "ended");
			System.out.println("ENDED " + window.getShell().getText());

			// a second call is put on hold and resumed
			callerEvents.clear();
			CallWindow second = accepted(caller, callerEvents, "sip:alice@127.0.0.1:" + args[0]);
			action(second, "ToolBarPause").run();
			waitFor(() -> second.getCall().isPaused(), "held");
			System.out.println("HELD");
			action(second, "ToolBarResumeCall").run();
			waitFor(() -> !second.getCall().isPaused() && second.getCall().isActive(), "resumed");
			System.out.println("RESUMED");

			// a conference's media server calls in; once the conference makes alice its moderator, her
			// menu on another participant offers to disconnect, mute and adjust the volume of that participant
			SIPSoftphone server = new SIPSoftphone(null);
			PhoneEvents serverEvents = new PhoneEvents();
			p.setProperty("sip.listening.port", args[2]);
			p.setProperty("sip.user.name", "moderator");
			server.init(p);
			server.addSoftphoneListener(serverEvents);
			// the participants as a list, as chosen on the call window's preference page
			TelephonyUIPlugin.getDefault().getPreferenceStore().setValue(CallWindowPreferencePage.PREF_PARTICIPANT_VIEW, 1);
			CallWindow conference = accepted(server, serverEvents, "sip:alice@127.0.0.1:" + args[0]);
			// A participantModeratorAdded event for the local participant is fed straight to the
			// call manager, which makes the local user the moderator without a real conference.
			CallEvent moderator = CallEventFactory.getInstance().createCallEvent();
			moderator.setEventType("participantModeratorAdded");
			moderator.setCallId(conference.getCallID());
			moderator.setParticipantId(conference.getLocalParticipant().getId());
			TelephonyCallHandler.getCallManager().processCallEvent(moderator);
			waitFor(() -> conference.getParticipantViewer().getParticipantsRenderer() instanceof TableParticipantsRendererEx, "participant list");
			TableParticipantsRendererEx table = (TableParticipantsRendererEx) conference.getParticipantViewer().getParticipantsRenderer();
			ParticipantInternal other = null;
			// The last participant that is not the local user becomes the target of the
			// moderator's menu.
			for (ParticipantInternal part : conference.getParticipants()) {
				if (!part.isLocalUser()) {
					other = part;
				}
			}
			// Opens the moderator's menu for that participant at a small rectangle at the origin,
			// then waits until the menu has items.
			table.showFloorControlsMenu(other, new Rectangle(0, 0, 14, 14));
			waitFor(() -> table.getFloorControlMenuManager().getItems().length > 0, "moderator menu shown");
			StringBuilder menu = new StringBuilder();
			for (IContributionItem item : table.getFloorControlMenuManager().getItems()) {
				IAction a = ((ActionContributionItem) item).getAction();
				// Disabled actions are marked (off); the parent expects this exact order and these
				// exact enabled states.
				menu.append(' ').append(a.getClass().getSimpleName()).append(a.isEnabled() ? "" : "(off)");
			}
			System.out.println("MODERATOR" + menu);
			// its Mute mutes that participant
			for (IContributionItem item : table.getFloorControlMenuManager().getItems()) {
				if (((ActionContributionItem) item).getAction().getClass().getSimpleName().equals("MuteParticipantAction")) {
					((ActionContributionItem) item).getAction().run();
				}
			}
			// A separate variable is needed because other is reassigned in the loop and so cannot
			// be captured by the lambda.
			ParticipantInternal muted = other;
			waitFor(() -> muted.isAudioMutedByModerator(), "participant muted");
			System.out.println("MUTED BY MODERATOR");
			System.out.println("DONE");
			// READY is printed last on both the success path and the timeout path, just before the
			// process exits.
			System.out.println("READY");
			System.exit(0);
		}
	}
}
