/*
 * Runs an end-to-end telephony client test in two processes. The JUnit method starts a community
 * server, a SIP proxy and a community session for bob, then launches a client platform whose main
 * runs InClient inside the telephony UI bundle. InClient drives the workbench on the display
 * thread, plays bob's user agents itself, and prints one marker line per scenario. The JUnit side
 * checks only that captured output, plus the chat text bob received, with substring and
 * regular-expression matches. Every wait in the child has a 40-second limit; a timeout prints
 * TIMEOUT and exits with status 1, so the later markers are missing.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.alertmanager.AlertPreferencePage;
import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.contacts.storage.PhoneNumber;
import com.ibm.collaboration.realtime.livenames.PersonSelection;
import com.ibm.collaboration.realtime.imhub.ImHub;
import com.ibm.collaboration.realtime.imhub.ImHubView;
import com.ibm.collaboration.realtime.people.actions.PersonAction;
import com.ibm.collaboration.realtime.people.internal.PeopleInternalUtil;
import com.ibm.collaboration.realtime.quickfind.QuickFindResult;
import com.ibm.collaboration.realtime.telephony.ui.actions.CallChatWindowActionDelegate;
import com.ibm.collaboration.realtime.telephony.ui.actions.CallComputerPersonAction;
import com.ibm.collaboration.realtime.telephony.ui.actions.InviteToCallActionDelegate;
import com.ibm.collaboration.realtime.telephony.ui.actions.TelephonyActionDelegate;
import com.ibm.collaboration.realtime.telephony.ui.contacts.ContactStorage;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.DialPad;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.InviteQuickFindWidget;
import com.ibm.collaboration.realtime.telephony.ui.quickfind.NumbersQuickFind;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.people.internal.PeopleServiceImpl;
import com.ibm.collaboration.realtime.people.internal.ui.TablePerson;
import com.ibm.collaboration.realtime.persistentchat.InWorkbench;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneListener;
import com.ibm.collaboration.realtime.telephony.softphone.sip.SIPSoftphone;
import com.ibm.collaboration.realtime.telephony.sti.preferences.ConditionsPreferencePage;
import com.ibm.collaboration.realtime.telephony.ui.actions.PreferredDevicesAction;
import com.ibm.collaboration.realtime.telephony.ui.actions.TelephonyMenuCreator;
import com.ibm.collaboration.realtime.telephony.ui.dialogs.TelephonyInviteDialog;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.telephony.ui.quickfind.QuickFindCallNumResult;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallButton;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallParticipantStatus;
import com.ibm.collaboration.realtime.telephony.ui.internal.ICallParticipantsRenderer;
import com.ibm.collaboration.realtime.telephony.ui.internal.OneToOneParticipantsRendererEx;
import com.ibm.collaboration.realtime.telephony.internal.ParticipantInternal;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.im.ImAdapter;
import com.lotus.sametime.im.ImEvent;
import com.lotus.sametime.im.InstantMessagingService;

import communityserver.CommunityServer;
import sipproxy.SipProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.help.internal.server.WebappManager;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The client's platform logged in as alice starts
 * telephony on her login (the softphone's call service in the service hub, the SIP provider with
 * the settings of the unified telephony provider); a second user agent on loopback calls her: the
 * call window opens for the incoming call, its Accept button connects the call on the computer,
 * the call's tool bar shows its actions, and the window is no longer connected once the caller
 * hangs up; a second call is declined from its window, a third one the caller gives up closes its
 * window as missed (and, with the window kept, shows him gone). alice calls bob, online
 * with voice chat, through the SIP proxy her softphone registered with, and his user agent answers;
 * her video call offers him video and her window names him under it with his status; the contact
 * list's call drop-down opens (and its preferred-device drop-down, shown before the login, no longer
 * tells the service is not there),
 * and its invite dialog calls bob (with nobody invited its OK waits); the person menu's and the live
 * name's and the chat window's call actions call him (asking for the device), what is typed in
 * that chat reaches him, the tools menu's
 * invite is enabled and opens the invite dialog, a call of no one or of
 * someone offline is stopped by the pre-call validation, and a number kept in the phone book is
 * found by the quick find of numbers; the dial pad calls the SIP address typed into it, and a typed
 * number asks for a device when none is preferred, and the window of a number the SIP proxy refuses
 * at once names it as disconnected; a call from bob's softphone names him. A rule added on the call-routing
 * page is kept ahead of the default rule and stored with the endpoints. Each of the five
 * preference pages opens and stores its settings.
 */
public class TelephonyClientTest {

	/**
	 * The two-minute limit covers the whole child run, whose scenarios each wait up to 40 seconds.
	 */
	@Test(timeout = 120000)
	public void incomingCallOpensTheCallWindowAndIsAccepted() throws Exception {
		// Each value is "password|display name". Bob's name Bob is what the caller=Bob and "MISSED
		// kept Bob" markers show. Carol never logs in, so she is the offline person in the invite
		// and validation scenarios.
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		users.setProperty("bob", "bobpw|Bob");
		users.setProperty("carol", "carolpw|Carol");
		CommunityServer server = new CommunityServer(users);
		// start(0) returns the port the server actually took; it is passed to the child as
		// args[0].
		int communityPort = server.start(0);
		SipProxy proxy = new SipProxy();
		int proxyPort = ClientPlatform.freePort();
		proxy.start("127.0.0.1", proxyPort);
		// bob online in the community, to be called
		STSession session = new STSession("bob");
		session.loadSemanticComponents();
		session.start();
		// Bob logs in from this JVM, so the client sees him online with the capabilities set
		// below. The future is completed by the login listener and waited on for at most ten
		// seconds.
		CompletableFuture<Login> in = new CompletableFuture<Login>();
		CommunityService community = (CommunityService) session.getCompApi(CommunityService.COMP_NAME);
		community.addLoginListener(new LoginAdapter() {
			public void loggedIn(LoginEvent e) {
				in.complete(e.getLogin());
			}
		});
		community.loginByPassword("127.0.0.1", communityPort, "bob", "bobpw");
		in.get(10, TimeUnit.SECONDS);
		// his client announces voice and video chat
		((AwarenessService) session.getCompApi(AwarenessService.COMP_NAME))
				.changeMyAttr(new STExtendedAttribute(PeopleServiceImpl.CAPABILITIES_ATTRIBUTE, "voiceChat=true\ncom.ibm.st.capVideoChat=true\ncom.ibm.st.cap.prodVersion=8.5"));
		// the texts of the chats that reach him
		StringBuffer chats = new StringBuffer();
		((InstantMessagingService) session.getCompApi(InstantMessagingService.COMP_NAME)).addImServiceListener(e -> e.getIm().addImListener(new ImAdapter() {
			// Appends the text of every IM opened to bob. The later exact-equality check means any
			// other text sent to him would fail it.
			public void textReceived(ImEvent t) {
				chats.append(t.getText());
			}
		}));
		// Collects everything the child prints; every assertion below reads it.
		StringBuilder out = new StringBuilder();
		Process platform = null;
		try {
			// Three more free ports are picked for alice's softphone, the caller and the callee.
			// All three user agents run inside the child, so only the child binds them.
			platform = ClientPlatform.launch(TelephonyClientTest.class, out, String.valueOf(communityPort),
					String.valueOf(ClientPlatform.freePort()), String.valueOf(ClientPlatform.freePort()), String.valueOf(proxyPort), String.valueOf(ClientPlatform.freePort()));
			// Matches the line printed from the call's tray image, whose width and height must
			// both be 16.
			assertTrue(out.toString(), out.toString().contains("\nTRAY 16x16\n"));
			assertTrue(out.toString(), out.toString().contains("ENDED"));
			assertTrue(out.toString(), out.toString().contains("DIALPAD asked"));
			// The caller's user agent registers as bob, and the window names him by his display
			// name Bob.
			assertTrue(out.toString(), out.toString().contains(" caller=Bob\n"));
			assertTrue(out.toString(), out.toString().contains("PLACED sip:bob@127.0.0.1:" + proxyPort));
			assertTrue(out.toString(), out.toString().contains("DECLINED"));
			assertTrue(out.toString(), out.toString().contains("MISSED closed"));
			// The leading and trailing newlines pin a marker to a whole line, so a longer line
			// with the same words does not match.
			assertTrue(out.toString(), out.toString().contains("\nMISSED kept Bob " + Messages.other_user_status_disconnected + "\n"));
			assertTrue(out.toString(), out.toString().contains("\nVIDEO true " + Messages.title_video_call + " Bob " + Messages.other_user_status_connected + "\n"));
			assertTrue(out.toString(), out.toString().contains("\nDROPDOWN [" + Messages.callPhoneNumber + " "));
			assertTrue(out.toString(), out.toString().contains(" preferred=" + Messages.set_preferred_num + "\n"));
			assertTrue(out.toString(), out.toString().contains(" [" + Messages.invite_to_call + " true]"));
			assertTrue(out.toString(), out.toString().contains("INVITE ok=true\n"));
			assertTrue(out.toString(), out.toString().contains("\nINVITED bob"));
			assertTrue(out.toString(), out.toString().contains("EMPTY INVITE ok=false"));
			assertTrue(out.toString(), out.toString().contains("PERSON enabled=true\n"));
			assertTrue(out.toString(), out.toString().contains("\nPERSON called bob"));
			// The device question must come right after the live name's enabled line, before
			// anything else is printed.
			assertTrue(out.toString(), out.toString().contains("LIVENAME enabled=true\nENDPOINT asked\n"));
			assertTrue(out.toString(), out.toString().contains("\nLIVENAME called bob"));
			assertTrue(out.toString(), out.toString().contains("\nCHAT enabled=true\n"));
			assertTrue(out.toString(), out.toString().contains("\nCHAT tools calls=1 true true\n"));
			assertTrue(out.toString(), out.toString().contains("\nCHAT called bob"));
			// This text arrives through bob's IM listener in this process, not through the child's
			// output.
			assertEquals("a word from alice", chats.toString());
			assertTrue(out.toString(), out.toString().contains("TOOLS enabled=true\nTOOLS invite dialog\n"));
			// The digit is the number of callees. An empty list shows the invite dialog, and carol
			// offline shows the cannot-complete dialog; in both cases startSTAudio returns null.
			assertTrue(out.toString(), out.toString().contains("VALIDATION 0 " + Messages.dialog_invite_to_call + "\nVALIDATION call=null"));
			assertTrue(out.toString(), out.toString().contains("VALIDATION 1 " + Messages.cannot_complete_call + "\nVALIDATION call=null"));
			assertTrue(out.toString(), out.toString().contains("PHONEBOOK 1 ["));
			assertTrue(out.toString(), out.toString().contains("\nREADDED 1\n"));
			assertTrue(out.toString(), out.toString().contains("\nBLANK true 0\n"));
			assertTrue(out.toString(), out.toString().contains("\nDANA Dana 1\n"));
			assertTrue(out.toString(), out.toString().contains("\nJOINED Dana Mobile: 5550100\n"));
			assertTrue(out.toString(), out.toString().contains("\nDIALLED bob"));
			assertTrue(out.toString(), out.toString().contains("\nSERVLET called bob\n"));
			assertTrue(out.toString(), out.toString().contains("\nNUMBER rang 5551234\n"));
			assertTrue(out.toString(), out.toString().contains("\nFROM computer=true desk=false\n"));
			assertTrue(out.toString(), out.toString().contains("\nUICALL called bob\n"));
			assertTrue(out.toString(), out.toString().contains("\nSOUND ticked=true\n") && out.toString().contains("\nSOUND off window=true alerts=false\n"));
			// (?s) lets .* cross lines, Pattern.quote keeps the message text literal, and [Cc]
			// accepts either case for carol's name in the warning.
			assertTrue(out.toString(), out.toString().matches("(?s).*\nOFFLINE warned " + java.util.regex.Pattern.quote(Messages.cannot_participate_warning_list) + " [Cc]arol\nOFFLINE open=true\n.*"));
			assertTrue(out.toString(), out.toString().contains("\nCHAT label=Call runs=Call\n"));
			// For "Dan" some result must mention Dana and 5550100. For "5550" the lookahead
			// requires a "[Call 5550]" result (NLS.bind fills the number into qfr_call) and then a
			// result with Dana's number on the same line.
			assertTrue(out.toString(), out.toString().matches("(?s).*\nQUICKFIND <Dan> \\[[^\\]]*Dana[^\\]]*5550100[^\\]]*\\] <5550> (?=[^\n]*\\[" + java.util.regex.Pattern.quote(org.eclipse.osgi.util.NLS.bind(Messages.qfr_call, "5550")) + "\\])[^\n]*\\[[^\\]]*Dana[^\\]]*5550100[^\\]]*\\].*"));
			assertTrue(out.toString(), out.toString().contains("\nCALLNUM 1 5550777\n"));
			assertTrue(out.toString(), out.toString().contains("\nREFUSED 5550000 " + Messages.other_user_status_disconnected + "\n"));
			assertTrue(out.toString(), out.toString().contains("\nRINGS computer=true\n"));
			// Exactly five pages must each report performOk as true on one line.
			assertTrue(out.toString(), out.toString().matches("(?s).*\\nPAGES( \\w+PreferencePage=true){5}\\n.*"));
			// The added rule's key, containing _1_ and naming the Desk endpoint, must appear
			// before SUT_DEFAULT_EC in the printed conditions; that is how "ahead of the default
			// rule" is checked.
			assertTrue(out.toString(), out.toString().matches("(?s).*\\nRULE true \\[\\s*Condition key: \\S*_1_[^,]*\\(Desk\\).*SUT_DEFAULT_EC.*"));
			assertTrue(out.toString(), out.toString().matches("(?s).*\\nSTORED [^\\n]*endpoints_alice.*"));
			assertTrue(out.toString(), out.toString().matches("(?s).*\\nTOOLBAR ToolBarCall .*ToolBarDialpad .*"));
			// The More and video drop-downs must list these actions, in this order, prefixed by
			// their toolbar path.
			assertTrue(out.toString(), out.toString().matches("(?s).*\\nMORE extras:ToolBarAdjustSoundSettings extras:ToolBarAVHardwareSettings extras:ToolBarCallInformation extras:ToolBarCallinNumber video:ToolBarPauseVideo video:ToolBarPIP video:ToolBarFullScreen video:ToolBarVideoPerformanceStatus\\n.*"));
			// Call information must stay off the visible tool bar and appear only under More.
			assertFalse(out.toString(), out.toString().matches("(?s).*\\nTOOLBAR [^\\n]*ToolBarCallInformation.*"));
		} finally {
			// platform is still null if launch threw. destroy is followed by waitFor so the child
			// has exited before the servers it uses are stopped.
			if (platform != null) {
				platform.destroy();
				platform.waitFor();
			}
			session.stop();
			server.stop();
			proxy.stop();
		}
	}

	/** The platform logged in to the community on args[0], its softphone on the SIP port args[1]; the caller on args[2]; the SIP proxy on args[3], the callee on args[4]. */
	public static void main(String[] args) throws Exception {
		// Keyed by bundle name; each value is newline-separated key=value preference text that
		// ClientPlatform.start applies before the bundles run.
		Map<String, String> prefs = new HashMap<String, String>();
		prefs.put("com.ibm.collaboration.realtime.webapi", "webapiPort=" + ClientPlatform.freePort() + "\n");
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + args[0] + "\n");
		// Alice's softphone listens on loopback at args[1] with a port range of 0, the same
		// setting the test's own user agents use, and sends through the proxy at args[3].
		prefs.put("com.ibm.collaboration.realtime.telephony.sti", "sip.listening.address=127.0.0.1\nsip.listening.port=" + args[1]
				+ "\nsip.listening.port.range=0\nsip.proxy.address=127.0.0.1:" + args[3] + "\n");
		BundleContext context = ClientPlatform.start(prefs);
		Bundle ui = ClientPlatform.bundle(context, "com.ibm.collaboration.realtime.telephony.ui");
		// The plugin id and the InClient class name go in front of the original arguments.
		// InClient.main reads the ports at the same indexes as here (args[1] is alice's port,
		// args[3] the proxy), so InWorkbench strips those two entries first.
		String[] inBundle = new String[args.length + 2];
		inBundle[0] = TelephonyUIPlugin.PLUGIN_ID;
		inBundle[1] = InClient.class.getName();
		System.arraycopy(args, 0, inBundle, 2, args.length);
		ClientPlatform.runInBundle(ui, InWorkbench.class, inBundle);
	}

	/** Runs inside the telephony UI's bundle, as the workbench's first task (the drop-downs and actions need it). */
	public static final class InClient {
		/**
		 * Pumps SWT events while the condition is false, sleeping 10 ms only when nothing was
		 * dispatched. It must run on the display thread. After 40 seconds it prints TIMEOUT with
		 * the reason and READY, then exits with 1.
		 */
		static void waitFor(Display display, BooleanSupplier condition, String what) throws Exception {
			long end = System.currentTimeMillis() + 40000;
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

		/** The event types a user agent reports. */
		public static final class PhoneEvents extends LinkedBlockingQueue<Integer> implements SoftphoneListener {
			private static final long serialVersionUID = 1L;
			/**
			 * Both fields are written on the softphone's listener thread and read on the display
			 * thread, which is why they are volatile.
			 */
			volatile String lastCallId;
			volatile String offer;

			public void phoneStatusReceived(String presence) {
			}

			public void phoneEventReceived(SoftphoneEvent event) {
				lastCallId = event.getCallId();
				// Only CALL_ALERTING replaces offer, with the event's data as text; any other
				// event keeps the previous offer.
				offer = event.getType() == SoftphoneEvent.CALL_ALERTING ? String.valueOf(event.getData()) : offer;
				add(Integer.valueOf(event.getType()));
			}

			public void mediaEventReceived(MediaEvent event) {
			}

			/**
			 * The user agents here keep no per-call properties, so both lookups answer null.
			 */
			public Properties getProperties(String callId) {
				return null;
			}

			public Object getProperty(String callId, String variable) {
				return null;
			}
		}

		/** Runs the action on the dialog of that title once it shows (the dialog's own loop runs it). */
		static void whenShell(Display display, String title, java.util.function.Consumer<Shell> action) {
			// Polls every 100 ms by rescheduling itself until a visible shell with that title,
			// backed by a Dialog, exists. It must be armed before the call that opens a modal
			// dialog, because that call returns only once the dialog's loop ends.
			display.timerExec(100, new Runnable() {
				public void run() {
					for (Shell shell : display.getShells()) {
						// Checking for a Dialog skips other shells that share the title, such as
						// call windows.
						if (shell.isVisible() && title.equals(shell.getText()) && shell.getData() instanceof Dialog) {
							action.accept(shell);
							return;
						}
					}
					// Reschedules the same runnable for the next 100 ms.
					display.timerExec(100, this);
				}
			});
		}

		static Button button(Shell shell, String text) {
			for (Control c : controls(shell)) {
				// Ampersands are removed from both texts, so a mnemonic label like "&OK" matches
				// "OK".
				if (c instanceof Button && text.replace("&", "").equals(((Button) c).getText().replace("&", ""))) {
					return (Button) c;
				}
			}
			// A missing button gives null, which its callers do not check.
			return null;
		}

		static String visibleActions(CallWindow window) {
			// Starts with a space and puts a space after each id, so a check like contains("
			// ToolBarDialpad ") matches whole ids. For example, an item with id a.b.ToolBarCall
			// adds "ToolBarCall ".
			StringBuilder actions = new StringBuilder(" ");
			for (IContributionItem item : window.getCallActionBar().getCallActionToolBar().getToolBarManager().getItems()) {
				if (item.isVisible()) {
					actions.append(item.getId().substring(item.getId().lastIndexOf('.') + 1)).append(' ');
				}
			}
			return actions.toString();
		}

		/** The other party as the window's one-to-one participant area shows him: name and status. */
		static String shown(CallWindow w) {
			// Returns an empty string while the viewer or its renderer is missing or not
			// one-to-one, so endsWith checks keep waiting instead of failing.
			ICallParticipantsRenderer r = w.getParticipantViewer() == null ? null : w.getParticipantViewer().getParticipantsRenderer();
			return r instanceof OneToOneParticipantsRendererEx && ((OneToOneParticipantsRendererEx) r).getRenderer() != null
					? ((OneToOneParticipantsRendererEx) r).getRenderer().getFocusAccessibleText() : ""; //$NON-NLS-1$
		}

		static Object field(Object o, String name) throws Exception {
			// getDeclaredField looks only at the object's own class, so these private fields must
			// be declared by DialPad or ConditionsPreferencePage themselves.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}

		/** Types the number into a dial pad of the contact list and calls it. */
		static void dial(Shell contacts, String number) throws Exception {
			// The number goes straight into the private phone field, and the img button's
			// Selection listeners are fired as a click would fire them.
			DialPad pad = new DialPad(contacts);
			pad.layout();
			pad.toggle(10, 10);
			((Text) field(pad, "phone")).setText(number);
			((Button) field(pad, "img")).notifyListeners(SWT.Selection, new Event());
		}

		/**
		 * Depth-first, parent before children, and the list includes c itself.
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

		/**
		 * Runs on the display thread, so every waitFor here pumps the workbench's events.
		 */
		public static void main(String[] args) throws Exception {
			Display display = Display.getDefault();
			JFaceResources.getImageRegistry();
			ServiceHub.init();

			// the contact list, as in the client's window, shows its tool bar (the preferred-device drop-down) before the login
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ImHubView.ID);
			// After login the test waits for TelephonyCallHandler's static isListening flag, read
			// by reflection with a null receiver, before any call is attempted.
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			java.lang.reflect.Field listening = TelephonyCallHandler.class.getDeclaredField("isListening");
			listening.setAccessible(true);
			waitFor(display, () -> {
				try {
					return listening.getBoolean(null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}, "telephony started");

			// The first user agent plays bob calling alice, listening on args[2].
			final SIPSoftphone caller = new SIPSoftphone(null);
			final PhoneEvents callerEvents = new PhoneEvents();
			Properties p = new Properties();
			p.setProperty("sip.listening.address", "127.0.0.1");
			p.setProperty("sip.listening.port", args[2]);
			p.setProperty("sip.listening.port.range", "0");
			p.setProperty("communityId", "bob");
			p.setProperty("sip.user.name", "bob"); // bob's softphone, as it registers
			caller.init(p);
			caller.addSoftphoneListener(callerEvents);
			// The tray items present before the call are kept so the call's own item can be found
			// afterwards as the difference.
			List<TrayItem> trayBefore = java.util.Arrays.asList(display.getSystemTray().getItems());
			// Calls alice's softphone directly on args[1], without the proxy. The returned call id
			// is the key CallWindowHandler uses for the call's window.
			String callId = caller.connect(null, null, "sip:alice@127.0.0.1:" + args[1], null);
			waitFor(display, () -> CallWindowHandler.getCallWindow(callId) != null
					&& CallWindowHandler.getCallWindow(callId).getShell() != null, "call window");
			CallWindow window = CallWindowHandler.getCallWindow(callId);
			System.out.println("WINDOW " + window.getShell().getText() + " incoming=" + window.isIncomingCall() + " caller=" + window.getcallername());
			for (Control c : controls(window.getShell())) {
				// Accept is a CallButton pressed by a MouseUp with button 1, not by a Selection
				// event.
				if (c instanceof CallButton && Messages.accept.equals(((CallButton) c).getText())) {
					Event up = new Event();
					up.button = 1;
					c.notifyListeners(SWT.MouseUp, up);
				}
			}
			// Both ends are checked: the caller must see the call connected, and the window must
			// have left the incoming state and be connected.
			waitFor(display, () -> callerEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_CONNECTED)), "caller connected");
			waitFor(display, () -> window.isCallAccepted() && !window.isIncomingCall() && window.isConnected(), "window connected");
			System.out.println("ACCEPTED " + window.getShell().getText());
			// the call's tray item is a target of the size it is laid out at, and goes when the call ends
			List<TrayItem> trayItems = new ArrayList<TrayItem>();
			// The difference is recomputed on every pass, because the call's item can appear
			// several events after the call connects.
			waitFor(display, () -> {
				trayItems.clear();
				trayItems.addAll(java.util.Arrays.asList(display.getSystemTray().getItems()));
				trayItems.removeAll(trayBefore);
				return !trayItems.isEmpty();
			}, "call's tray item");
			TrayItem callTray = trayItems.get(0);
			// The JUnit side expects 16x16 here.
			System.out.println("TRAY " + callTray.getImage().getBounds().width + "x" + callTray.getImage().getBounds().height);
			// the tool bar follows the call's state as its events arrive
			waitFor(display, () -> visibleActions(window).contains(" ToolBarDialpad "), "dial pad on the tool bar");
			String actions = visibleActions(window);
			// The substring drops the trailing space visibleActions adds.
			System.out.println("TOOLBAR" + actions.substring(0, actions.length() - 1));
			// "More" and the video drop-down list the actions of the paths "extras" and "video"
			StringBuilder more = new StringBuilder("MORE");
			// The path names are the same prefixes the MORE assertion expects.
			for (String path : new String[] {"extras", "video"}) {
				for (com.ibm.collaboration.realtime.telephony.ui.extension.CallAction a : TelephonyUIPlugin.getDefault().getCallActionsForToolbarPath(window, path)) {
					more.append(' ').append(path).append(':').append(a.getId().substring(a.getId().lastIndexOf('.') + 1));
					a.dispose();
				}
			}
			System.out.println(more);
			// Bob hangs up. The window must stop being connected, and the call's tray item must be
			// disposed.
			caller.disconnect(callId);
			waitFor(display, () -> !window.isConnected(), "call ended");
			waitFor(display, () -> callTray.isDisposed(), "tray item gone");
			System.out.println("ENDED");

			// a second call, declined from its window
			String declined = caller.connect(null, null, "sip:alice@127.0.0.1:" + args[1], null);
			waitFor(display, () -> CallWindowHandler.getCallWindow(declined) != null
					&& CallWindowHandler.getCallWindow(declined).getShell() != null, "second call window");
			for (Control c : controls(CallWindowHandler.getCallWindow(declined).getShell())) {
				// Decline is pressed the same way as Accept.
				if (c instanceof CallButton && Messages.decline.equals(((CallButton) c).getText())) {
					Event up = new Event();
					up.button = 1;
					c.notifyListeners(SWT.MouseUp, up);
				}
			}
			// Either a declined or a failed call counts as the caller seeing the refusal.
			waitFor(display, () -> callerEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_DECLINED))
					|| callerEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_FAILED)), "caller declined");
			System.out.println("DECLINED");

			// a call the caller gives up before it is answered is missed; its window closes, as
			// the call window preference (closeWindow2, on by default) says
			String missed = caller.connect(null, null, "sip:alice@127.0.0.1:" + args[1], null);
			waitFor(display, () -> CallWindowHandler.getCallWindow(missed) != null
					&& CallWindowHandler.getCallWindow(missed).getShell() != null, "third call window");
			// The shell is taken before the hang-up, because a closed window may no longer be
			// returned by the handler.
			Shell missedShell = CallWindowHandler.getCallWindow(missed).getShell();
			caller.disconnect(missed);
			waitFor(display, () -> missedShell.isDisposed(), "missed call window closed");
			System.out.println("MISSED closed");
			// with that preference off the missed call's window stays, the caller who gave up shown gone
			TelephonyUIPlugin.getDefault().getPreferenceStore().setValue("closeWindow2", false);
			String kept = caller.connect(null, null, "sip:alice@127.0.0.1:" + args[1], null);
			waitFor(display, () -> CallWindowHandler.getCallWindow(kept) != null
					&& CallWindowHandler.getCallWindow(kept).getShell() != null, "fourth call window");
			CallWindow keptWindow = CallWindowHandler.getCallWindow(kept);
			caller.disconnect(kept);
			// Waiting until the status is no longer "connecting" makes the printed status the
			// final one, which the JUnit side expects to be disconnected.
			waitFor(display, () -> keptWindow.isMissedCall() && !shown(keptWindow).endsWith(Messages.other_user_status_connecting), "missed call's caller");
			System.out.println("MISSED kept " + shown(keptWindow));
			// With the preference off, the window is closed by hand.
			keptWindow.getShell().dispose();
			// Restored so the later incoming calls run with the default behaviour.
			TelephonyUIPlugin.getDefault().getPreferenceStore().setValue("closeWindow2", true);
			// "Play a sound" of Preferences > Notifications > Calls is the Sound Alerts page's switch (ticked by default);
			// cleared, an incoming call still opens its window
			Shell alertShell = new Shell(display);
			AlertPreferencePage alerts = new AlertPreferencePage();
			alerts.init(null);
			alerts.createControl(alertShell);
			// Once the calls section's label is seen, calls stays true (|=), so the first
			// play-sound button after it is the calls' one and not an earlier section's.
			boolean calls = false;
			for (Control c : controls(alerts.getControl())) {
				calls |= c instanceof org.eclipse.swt.widgets.Label && Messages.AlertTelephony_title.equals(((org.eclipse.swt.widgets.Label) c).getText());
				if (calls && c instanceof Button && com.ibm.collaboration.realtime.alertmanager.strings.Messages.play_sound.equals(((Button) c).getText())) {
					System.out.println("SOUND ticked=" + ((Button) c).getSelection());
					((Button) c).setSelection(false);
					break;
				}
			}
			// performOk stores the cleared switch; the JUnit side expects alerts=false to be read
			// back below.
			alerts.performOk();
			alertShell.dispose();
			String unsounded = caller.connect(null, null, "sip:alice@127.0.0.1:" + args[1], null);
			waitFor(display, () -> CallWindowHandler.getCallWindow(unsounded) != null, "incoming call shown");
			System.out.println("SOUND off window=true alerts=" + com.ibm.collaboration.realtime.telephony.ui.preferences.Preferences.isEnableSoundAlerts());
			caller.disconnect(unsounded);
			// Restores the default so the change does not outlast this scenario.
			TelephonyUIPlugin.getDefault().getPreferenceStore().setToDefault("enableSoundAlerts");
			// The caller's user agent is shut down before the callee reuses the same properties.
			caller.uninit();

			// alice calls bob, a person of her community, on her computer: his address is
			// at the SIP proxy her softphone registered with, which hands the call to his user agent
			final SIPSoftphone callee = new SIPSoftphone(null);
			final PhoneEvents calleeEvents = new PhoneEvents();
			// Only the port changes, so the callee also uses the user name and community id bob.
			p.setProperty("sip.listening.port", args[4]);
			callee.init(p);
			callee.addSoftphoneListener(calleeEvents);
			// Registers bob's address with the proxy at args[3], so alice's calls to him are
			// routed to this user agent.
			callee.registerProxy("127.0.0.1", args[3], null, "bob", null, 60, 3600, null, null, null);
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.PHONE_REGISTERED)), "callee registered");
			PersonInternal bob = PeopleUtil.getPerson("bob", CommunityUtil.getDefaultCommunityId());
			// Bob's status and his voiceChat capability come from the attribute his session set in
			// the JUnit process.
			waitFor(display, () -> bob.getStatus() != 0 && bob.isCapabilitySupported("voiceChat"), "bob online with voice chat");
			// Each outgoing scenario follows the same pattern: place the call, wait for
			// CALL_ALERTING on the callee, then answer or hang up using lastCallId.
			Call placed = TelephonyUtil.startSTAudio(new Person[] { bob });
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "callee alerted");
			callee.answer(calleeEvents.lastCallId);
			waitFor(display, () -> CallWindowHandler.getCallWindow(placed.getId()) != null
					&& CallWindowHandler.getCallWindow(placed.getId()).isConnected(), "placed call connected");
			System.out.println("PLACED " + TelephonyCoreUtil.createAddressUri(bob, true));
			// inviting carol, offline, to the call: the user is told she cannot take part, and the invite dialog stays
			whenShell(display, Messages.dialog_invite_to_call, inviting -> {
				// The inner handler is armed before OK is pressed, because the warning opens
				// inside OK's selection and must be closed before it returns.
				whenShell(display, Messages.cannot_participate_war_title, warning -> {
					StringBuilder text = new StringBuilder();
					for (Control c : controls(warning)) {
						text.append(c instanceof org.eclipse.swt.widgets.Label ? ((org.eclipse.swt.widgets.Label) c).getText() : "");
					}
					System.out.println("OFFLINE warned " + text.toString().replace('\n', ' '));
					warning.close();
				});
				button(inviting, Messages.ok).notifyListeners(SWT.Selection, new Event());
				// Printed after the warning closed; the dialog must still be open.
				System.out.println("OFFLINE open=" + !inviting.isDisposed());
				inviting.close();
			});
			// Returns only once the handler above has closed the invite dialog.
			TelephonyUtil.openTelephonyInviteDialog(new Person[] { PeopleUtil.getPerson("carol", CommunityUtil.getDefaultCommunityId()) }, false, placed.getId(), null);
			callee.disconnect(calleeEvents.lastCallId);
			// a video call offers video to bob's user agent (so his client tells him it is one); alice's
			// window names him under the video with his status, connected and, once he left, disconnected
			calleeEvents.clear();
			Call video = TelephonyUtil.startVideoCall(new Person[] { bob });
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "video callee alerted");
			callee.answer(calleeEvents.lastCallId);
			CallWindow videoWindow = CallWindowHandler.getCallWindow(video.getId());
			waitFor(display, () -> shown(videoWindow).endsWith(Messages.other_user_status_connected), "video call's window");
			// offer is the SDP of the alert, and "m=video" is its video media line.
			System.out.println("VIDEO " + calleeEvents.offer.contains("m=video") + " " + videoWindow.getShell().getText() + " " + shown(videoWindow));
			callee.disconnect(calleeEvents.lastCallId);
			waitFor(display, () -> shown(videoWindow).endsWith(Messages.other_user_status_disconnected), "video call left");

			// the contact list's call drop-down opens with its items; its "Invite to call"
			// opens the invite dialog with bob, and its OK calls him
			Shell contacts = new Shell(display);
			Menu menu = new TelephonyMenuCreator().getMenu(contacts, true, new Person[] { bob });
			// The Show event enables the items the way opening the menu would, before their texts
			// and states are read.
			menu.notifyListeners(SWT.Show, new Event());
			StringBuilder items = new StringBuilder();
			MenuItem invite = null;
			for (MenuItem item : menu.getItems()) {
				items.append(" [").append(item.getText()).append(' ').append(item.getEnabled()).append(']');
				// Keeps the last item titled Invite to call; if there is none, invite stays null
				// and the selection below fails.
				invite = Messages.invite_to_call.equals(item.getText()) ? item : invite;
			}
			// the contact list's preferred-device drop-down tells the service is there once it is
			ActionContributionItem preferred = (ActionContributionItem) ImHub.getDefault().getView().getViewSite().getActionBars()
					.getToolBarManager().find(PreferredDevicesAction.class.getName());
			// The JUnit side expects the tooltip to be set_preferred_num, meaning it no longer
			// says the service is missing.
			System.out.println("DROPDOWN" + items + " preferred=" + ((ToolItem) preferred.getWidget()).getToolTipText());
			calleeEvents.clear();
			// Armed first, because the dialog opens modally inside the item's selection.
			whenShell(display, Messages.dialog_invite_to_call, dialog -> {
				Button ok = button(dialog, Messages.ok);
				System.out.println("INVITE ok=" + ok.getEnabled());
				ok.notifyListeners(SWT.Selection, new Event());
			});
			invite.notifyListeners(SWT.Selection, new Event());
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "invitee alerted");
			System.out.println("INVITED bob");
			callee.disconnect(calleeEvents.lastCallId);
			// with nobody invited yet, OK waits (a call of no one would open a second dialog)
			whenShell(display, Messages.dialog_invite_to_call, dialog -> {
				System.out.println("EMPTY INVITE ok=" + button(dialog, Messages.ok).getEnabled());
				dialog.close();
			});
			// Opening with no persons blocks until the handler above closes the dialog.
			TelephonyUtil.openTelephonyInviteDialog(new Person[0], false);

			// the person menu's "Call computer", the live name's "Call" (over the person action)
			calleeEvents.clear();
			// The action is looked up by its class name among the registered person actions and
			// then given bob.
			PersonAction computer = PeopleInternalUtil.getPersonAction(CallComputerPersonAction.class.getName());
			computer.setPersons(new Person[] { bob });
			System.out.println("PERSON enabled=" + computer.isEnabled());
			computer.run();
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "person action's callee alerted");
			System.out.println("PERSON called bob");
			callee.disconnect(calleeEvents.lastCallId);
			calleeEvents.clear();
			TelephonyActionDelegate liveName = new TelephonyActionDelegate();
			Action call = new Action() {
			};
			// The delegate gets a bare Action as its proxy and a selection row for bob;
			// selectionChanged sets that action's enabled state.
			liveName.selectionChanged(call, new StructuredSelection(new PersonSelection.Row(bob)));
			System.out.println("LIVENAME enabled=" + call.isEnabled());
			// the user has no preferred device that takes the call; asked, she takes it on the computer
			whenShell(display, Messages.title_call, dialog -> {
				System.out.println("ENDPOINT asked");
				button(dialog, IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new Event());
			});
			liveName.run(call);
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "live name's callee alerted");
			System.out.println("LIVENAME called bob");
			callee.disconnect(calleeEvents.lastCallId);

			// the chat window's "Call" calls the chat partner (asking for the device as above), through
			// the same person action as the live name, once its guard against double dialling (startCallInterval) is over
			long interval = System.currentTimeMillis() + TelephonyUIPlugin.getDefault().getPreferenceStore().getInt("startCallInterval");
			waitFor(display, () -> System.currentTimeMillis() > interval, "start call interval");
			calleeEvents.clear();
			TelephonyUtil.chatWith(bob, null);
			// The chat window chatWith opened is found by bob's id.
			ImChatWindowHandler chat = ImChatPlugin.getChatWindow(bob.getId());
			List<String> chatTools = new ArrayList<String>();
			for (Control c : controls(chat.getShell())) {
				for (ToolItem item : c instanceof ToolBar ? ((ToolBar) c).getItems() : new ToolItem[0]) {
					chatTools.add(item.getText());
					// Every tool item's data is assumed to be an ActionContributionItem; only the
					// call delegate's item is clicked.
					if (((ActionContributionItem) item.getData()).getAction() instanceof CallChatWindowActionDelegate) {
						// Armed before the click, because the device question opens inside the
						// item's selection.
						whenShell(display, Messages.title_call, dialog -> button(dialog, IDialogConstants.OK_LABEL).notifyListeners(SWT.Selection, new Event()));
						// labelled as the person action it runs
						CallChatWindowActionDelegate chatCall = (CallChatWindowActionDelegate) ((ActionContributionItem) item.getData()).getAction();
						System.out.println("CHAT label=" + chatCall.getText() + " runs=" + chatCall.getChatAction().getText());
						System.out.println("CHAT enabled=" + item.getEnabled());
						item.notifyListeners(SWT.Selection, new Event());
					}
				}
			}
			// each call item of the chat window's tool bar once, labelled by what it runs
			System.out.println("CHAT tools calls=" + java.util.Collections.frequency(chatTools, "Call") + " " + chatTools.contains("Call Options") + " " + chatTools.contains("Invite to Call..."));
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "chat partner alerted");
			System.out.println("CHAT called bob");
			// what is typed in that chat (as in a call window's) reaches bob
			chat.sendText("a word from alice");
			callee.disconnect(calleeEvents.lastCallId);
			chat.close();

			// a call asked of the UI (as the web API and the softphone servlet ask) is placed: the computer call rings bob
			long uiInterval = System.currentTimeMillis() + TelephonyUIPlugin.getDefault().getPreferenceStore().getInt("startCallInterval");
			waitFor(display, () -> System.currentTimeMillis() > uiInterval, "start call interval");
			calleeEvents.clear();
			// A voice call started by the call manager's UI entry point has to reach bob's user
			// agent like the earlier calls.
			CallFactory.getInstance().createCallManager().startUiCall(new Person[] { bob }, "voice");
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "UI call's callee alerted");
			System.out.println("UICALL called bob");
			callee.disconnect(calleeEvents.lastCallId);

			// the tools menu's "Invite to call" is enabled once the workbench tells it the selection, and opens the invite dialog
			InviteToCallActionDelegate tools = new InviteToCallActionDelegate();
			Action inviteItem = new Action() {
			};
			// The delegate gets its proxy action first and the workbench window second; the empty
			// selection then sets the action's enabled state.
			tools.init(inviteItem);
			tools.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
			tools.selectionChanged(inviteItem, StructuredSelection.EMPTY);
			whenShell(display, Messages.dialog_invite_to_call, dialog -> {
				System.out.println("TOOLS invite dialog");
				dialog.close();
			});
			System.out.println("TOOLS enabled=" + inviteItem.isEnabled());
			// Runs with a null event and blocks until the handler above closes the dialog.
			tools.runWithEvent(inviteItem, null);

			// a call of no one, or of someone who cannot be called (carol is offline), is stopped before it starts
			for (Person[] callees : new Person[][] { {}, { PeopleUtil.getPerson("carol", CommunityUtil.getDefaultCommunityId()) } }) {
				// Any visible shell that is not in this snapshot is taken to be the dialog the
				// validation opened. It is closed so startSTAudio can return, and the JUnit side
				// expects call=null.
				Shell[] before = display.getShells();
				display.timerExec(100, new Runnable() {
					public void run() {
						for (Shell shell : display.getShells()) {
							if (shell.isVisible() && !java.util.Arrays.asList(before).contains(shell)) {
								System.out.println("VALIDATION " + callees.length + " " + shell.getText());
								shell.close();
								return;
							}
						}
						display.timerExec(100, this);
					}
				});
				System.out.println("VALIDATION call=" + TelephonyUtil.startSTAudio(callees));
			}

			// a number kept in the phone book for a contact is found by the quick find of numbers
			PhoneNumber mobile = new PhoneNumber();
			mobile.setLabel("Mobile");
			mobile.setValue("5550100");
			// A new ContactStorage is used each time; the expected counts show that numbers added
			// through one instance are seen by the next.
			new ContactStorage().addPhoneNumber(bob, mobile);
			StringBuilder found = new StringBuilder();
			for (QuickFindResult r : new NumbersQuickFind().search(bob.getDisplayName())) {
				found.append(" [").append(r.getText()).append(']');
			}
			// Expected: one number for bob, followed by the quick-find results for his display
			// name.
			System.out.println("PHONEBOOK " + new ContactStorage().getPhoneNumbers(bob.getDisplayName()).size() + found);
			// a number added to a contact whose numbers were all removed is kept
			new ContactStorage().removePhoneNumber(bob, mobile);
			new ContactStorage().addPhoneNumber(bob, mobile);
			System.out.println("READDED " + new ContactStorage().getPhoneNumbers(bob.getDisplayName()).size());
			// a blank search finds no one, though SIP addresses may be called
			System.out.println("BLANK " + TelephonyCoreUtil.isSipUriAllowed() + " " + new NumbersQuickFind().search("").length);
			// a typed new contact (as the invite dialog makes one) keeps its name in the phone book once the community answered for it
			PersonInternal dana = PeopleUtil.getPeopleService().getPerson(TelephonyCoreUtil.createExternalNumberContactId(),
					CommunityUtil.getDefaultCommunityId(), true);
			dana.setDisplayName("Dana");
			dana.setIsTelephoneNumber(true);
			new ContactStorage().addPhoneNumber(dana, mobile);
			// A fixed two-second wait, pumping events, before Dana's name and numbers are read
			// back; DANA Dana 1 is expected.
			long answered = System.currentTimeMillis() + 2000;
			waitFor(display, () -> System.currentTimeMillis() > answered, "community's answer");
			System.out.println("DANA " + dana.getDisplayName() + " " + new ContactStorage().getPhoneNumbers("Dana").size());
			// the invite dialog's quick find finds her by part of her name, and offers to call a number typed
			whenShell(display, Messages.dialog_invite_to_call, inviting -> {
				for (Control c : controls(inviting)) {
					if (c instanceof InviteQuickFindWidget) {
						StringBuilder quick = new StringBuilder("QUICKFIND");
						// Each typed text is printed in angle brackets, followed by its results,
						// which is the layout the QUICKFIND regex reads.
						for (String typed : new String[] { "Dan", "5550" }) {
							quick.append(" <").append(typed).append('>');
							for (QuickFindResult r : ((InviteQuickFindWidget) c).search(typed)) {
								quick.append(" [").append(r.getText()).append(']');
							}
						}
						System.out.println(quick);
						// its "Call <number>" invites the number, as the dialog's Add does
						InviteQuickFindWidget widget = (InviteQuickFindWidget) c;
						// Only the call-number result for 5550777 is selected; the participants
						// table must then hold one person named 5550777.
						for (QuickFindResult r : widget.search("5550777")) {
							if (r instanceof QuickFindCallNumResult) {
								widget.handleSelection(r);
							}
						}
						Person[] invited = ((TelephonyInviteDialog) inviting.getData()).getParticipantsTable().getParticipants();
						System.out.println("CALLNUM " + invited.length + (invited.length > 0 ? " " + invited[0].getDisplayName() : ""));
						// Dana, kept in the phone book, chosen by the quick find joins with her number
						widget.search("Dan").stream().filter(r -> r.getData() == dana).findFirst().ifPresent(widget::handleSelection);
						for (TablePerson t : ((TelephonyInviteDialog) inviting.getData()).getParticipantsTable().getPersonSTable().getPersons()) {
							System.out.println("JOINED " + t.getPerson().getDisplayName() + " " + t.getAttribute("phonenumber"));
						}
					}
				}
				inviting.close();
			});
			// Blocks until the handler closes the dialog.
			TelephonyUtil.openTelephonyInviteDialog(new Person[0], false);


			// with no preferred device a typed number asks whether to call on the computer (the unified
			// telephony service's, the one telephone endpoint)
			whenShell(display, Messages.title_call, dialog -> {
				System.out.println("DIALPAD asked");
				dialog.close();
			});
			// No device is preferred yet, so dialling asks the device question, which the handler
			// above closes unanswered.
			dial(contacts, "5551234");

			// each preference page of the telephony UI opens and stores what it shows
			StringBuilder pages = new StringBuilder();
			for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages")) {
				// Only pages contributed by the telephony UI bundle count. Each is created fresh
				// in its own shell, and the performOk result is recorded.
				if (e.getContributor().getName().equals(TelephonyUIPlugin.PLUGIN_ID)) {
					IWorkbenchPreferencePage page = (IWorkbenchPreferencePage) e.createExecutableExtension("class");
					page.init(null);
					Shell pageShell = new Shell(display);
					page.createControl(pageShell);
					pages.append(' ').append(page.getClass().getSimpleName()).append('=').append(page.performOk());
					pageShell.dispose();
				}
			}
			System.out.println("PAGES" + pages);

			// a rule added on the call-routing page, for the offline status, is kept ahead of the
			// default rule and stored with the endpoints in the bundle's state location
			EndpointDescriptor desk = CallFactory.getInstance().createEndpointDescriptor();
			desk.setLabel("Desk");
			desk.setAddressUri("tel:5551234");
			desk.setIsTelephone(true);
			// Adding the Desk endpoint first makes it one of the results the rule can be given.
			EndpointManager.addEndpoint(desk); // as the preferred numbers page adds a number
			Shell shell = new Shell(display);
			ConditionsPreferencePage page = new ConditionsPreferencePage();
			page.init(null);
			page.createControl(shell);
			shell.open();
			for (Control c : controls(page.getControl())) {
				// Pressing Add New Rule creates the rule that the two private combos below edit.
				if (c instanceof Button && Messages.Add_New_Rule.equals(((Button) c).getText())) {
					c.notifyListeners(SWT.Selection, new Event());
				}
			}
			Combo status = (Combo) field(page, "statusCombo");
			status.select(status.indexOf(Messages.status_offline));
			Combo result = (Combo) field(page, "resultCombo"); // the desk phone (the service's computer is offered too)
			// Every item is checked, so the last one starting with Desk is selected.
			for (int i = 0; i < result.getItemCount(); i++) {
				if (result.getItem(i).startsWith("Desk")) {
					result.select(i);
				}
			}
			// select() sends no Selection event in SWT, so the event is fired by hand for the page
			// to take the result.
			result.notifyListeners(SWT.Selection, new Event());
			// Expected: performOk true, and the new rule ahead of the default one in the
			// conditions.
			System.out.println("RULE " + page.performOk() + " " + EndpointManager.getConditions());
			// The state location's files must include one whose name contains endpoints_alice.
			System.out.println("STORED " + String.join(",", Platform.getStateLocation(TelephonyUIPlugin.getDefault().getBundle()).toFile().list()));

			// the dial pad calls the SIP address typed into it, from the computer she prefers (chosen last: the
			// stored endpoints are read once the preference pages open)
			calleeEvents.clear();
			// Armed in case the dial fails. An error dialog is printed and closed so the dial does
			// not stay blocked, though this marker is not asserted.
			whenShell(display, Messages.error, dialog -> {
				System.out.println("DIALPAD refused");
				dialog.close();
			});
			// Preferring the computer means this dial places the call without asking for a device.
			EndpointManager.setPreferredEndpoint(EndpointManager.getComputerEndpoint().getKey(), null, true); // her choice of device
			DialPad pad = new DialPad(contacts);
			pad.layout();
			pad.toggle(10, 10);
			((Text) field(pad, "phone")).setText("sip:bob@127.0.0.1:" + args[3]);
			((Button) field(pad, "img")).notifyListeners(SWT.Selection, new Event());
			// The typed SIP address at the proxy reaches bob's registered user agent.
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "dialled callee alerted");
			System.out.println("DIALLED bob");
			callee.disconnect(calleeEvents.lastCallId);
			// the softphone servlet's UI call (ui=true) of an address rings it, as the dial pad does
			long servletInterval = System.currentTimeMillis() + TelephonyUIPlugin.getDefault().getPreferenceStore().getInt("startCallInterval");
			waitFor(display, () -> System.currentTimeMillis() > servletInterval, "start call interval");
			calleeEvents.clear();
			// Starts the help web application so the softphone servlet can be reached over HTTP on
			// WebappManager's port.
			WebappManager.start("help");
			String uiCall = "http://127.0.0.1:" + WebappManager.getPort() + "/help/softphone?ui=true&startcall=sip:bob@127.0.0.1:" + args[3];
			// The request runs off the display thread, so the display thread stays free in waitFor
			// to run the call the servlet asks for while the request is pending. A failure is
			// printed as a SERVLET line with the exception.
			CompletableFuture.runAsync(() -> {
				try {
					new java.net.URL(uiCall).openStream().close();
				} catch (java.io.IOException e) {
					System.out.println("SERVLET " + e);
				}
			});
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "servlet's callee alerted");
			System.out.println("SERVLET called bob");
			callee.disconnect(calleeEvents.lastCallId);
			// a typed telephone number goes to the SIP proxy as sip:<number>@proxy, which rings the phone registered under it
			callee.registerProxy("127.0.0.1", args[3], null, "5551234", null, 60, 3600, null, null, null);
			calleeEvents.clear();
			dial(contacts, "5551234");
			waitFor(display, () -> calleeEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_ALERTING)), "number's phone alerted");
			System.out.println("NUMBER rang 5551234");
			callee.disconnect(calleeEvents.lastCallId);
			// the softphone places a call from the computer, not one from a telephone device (the desk phone):
			// that goes on to the provider that rings the device first
			com.ibm.collaboration.realtime.telephony.Address me = CallFactory.getInstance().createAddress(), number = CallFactory.getInstance().createAddress();
			me.setParticipantId("alice");
			me.setAddressUri(EndpointManager.getComputerEndpoint().getAddressUri());
			number.setParticipantId("5550100");
			number.setAddressUri("tel:5550100");
			com.ibm.collaboration.realtime.telephony.softphone.service.SIPSoftphoneServiceProvider sip = com.ibm.collaboration.realtime.telephony.softphone.Activator.getSIPSoftphoneServiceProvider();
			boolean fromComputer = sip.isCallable(java.util.Arrays.asList(me, number), null);
			me.setAddressUri(desk.getAddressUri());
			System.out.println("FROM computer=" + fromComputer + " desk=" + sip.isCallable(java.util.Arrays.asList(me, number), null));
			// a number the SIP proxy refuses at once: its window names the number and shows the call ended
			List<String> before = new ArrayList<String>(CallWindowHandler.getAllOpenCallWindows().keySet());
			DialPad refused = new DialPad(contacts);
			refused.layout();
			refused.toggle(10, 10);
			((Text) field(refused, "phone")).setText("5550000");
			// as on the QA's client, the refusal comes before the window opens: the call's start (on
			// the display thread) waits for the call to end
			CallListener late = e -> {
				// Only a CALL_STARTED event looks up its call. Any other event leaves c null, so
				// the loop is skipped and the listener returns at once.
				Call c = CallEvent.EVENT_CALL_STARTED.equals(e.getEventType()) ? TelephonyCallHandler.getCallManager().getCall(e.getCallId()) : null;
				// Parks 10 ms per pass on the delivering thread until the call has ended or ten
				// seconds have passed.
				for (long end = System.currentTimeMillis() + 10000; c != null && !c.isEnded() && System.currentTimeMillis() < end;) {
					java.util.concurrent.locks.LockSupport.parkNanos(10000000);
				}
			};
			TelephonyCallHandler.getCallManager().addListener(late);
			((Button) field(refused, "img")).notifyListeners(SWT.Selection, new Event());
			// Removed right after the dial, so only this call's start is held back.
			TelephonyCallHandler.getCallManager().removeListener(late);
			// A one-element array lets the lambda pass its result out.
			String[] shown = new String[1];
			waitFor(display, () -> {
				for (CallWindow w : CallWindowHandler.getAllOpenCallWindows().values()) {
					// Windows open before the dial, and windows without a participant viewer, are
					// skipped.
					ICallParticipantsRenderer r = before.contains(w.getCallID()) || w.getParticipantViewer() == null ? null
							: w.getParticipantViewer().getParticipantsRenderer();
					if (r instanceof OneToOneParticipantsRendererEx && ((OneToOneParticipantsRendererEx) r).getRenderer() != null) {
						ParticipantInternal other = ((OneToOneParticipantsRendererEx) r).getRenderer().getParticipant();
						shown[0] = other.getDisplayName() + " " + CallParticipantStatus.getDisplayStatus(other);
					}
				}
				// Waits until the window no longer shows "connecting"; the JUnit side expects the
				// number followed by the disconnected status.
				return shown[0] != null && !shown[0].endsWith(" " + Messages.other_user_status_connecting);
			}, "refused call's window");
			System.out.println("REFUSED " + shown[0]);
			// with the desk phone preferred, a computer call from bob's softphone is named as ringing her computer
			EndpointManager.setPreferredEndpoint(desk.getKey(), null, true);
			// Bob's user agent calls alice's softphone directly on args[1].
			String computerCall = callee.connect(null, null, "sip:alice@127.0.0.1:" + args[1], null);
			waitFor(display, () -> CallWindowHandler.getCallWindow(computerCall) != null && CallWindowHandler.getCallWindow(computerCall).getCallTitleBar() != null, "computer call's window");
			System.out.println("RINGS computer=" + CallWindowHandler.getCallWindow(computerCall).getCallTitleBar().getDeviceInUse().isComputer());
			callee.disconnect(computerCall);

			// READY marks the end of the run. exit(0) ends the child here instead of returning
			// into the workbench task, whereas a timeout exits with 1.
			callee.uninit();
			System.out.println("READY");
			System.exit(0);
		}
	}
}
