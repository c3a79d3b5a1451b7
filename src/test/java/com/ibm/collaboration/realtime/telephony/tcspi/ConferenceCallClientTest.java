/*
 * Runs an in-memory community server with alice, bob and carol, plus a conference provider that
 * offers telephone and SIP conferencing. Carol's client is simulated in this JVM through a raw
 * session whose IM listener answers alice's client. Alice's client platform runs InClient in a
 * separate process, inside the telephony UI bundle. That process prints one marker line per step
 * (PROVIDERS, COMPUTER, CALL, INVITED, WINDOW, LIST, NUMBER, ARROW, DECLINED, PHONE, CONTACT,
 * NUMBERS, AGAIN), and the test asserts on that text. It also checks state carol's listeners set
 * from their own threads, and the bridge output this JVM prints. Carol's listener uses alice's
 * first IM as her conference invitation and later ones as calls to her. Her own three invitations
 * go out in order from a background thread.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridException;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.IMSession;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.Msg;
import com.ibm.collaboration.realtime.multimedia.phonegrid.connection.MsgSessionListener;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.people.internal.PeopleServiceImpl;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerAdapter;
import com.ibm.collaboration.realtime.telephony.tcspi.event.ConferenceControllerEvent;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.ui.CListener;
import com.ibm.collaboration.realtime.telephony.ui.CallHandler;
import com.ibm.collaboration.realtime.telephony.ui.CallWindow;
import com.ibm.collaboration.realtime.telephony.ui.CallWindowHandler;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyCallHandler;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUIPlugin;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.telephony.ui.internal.CallButton;
import com.ibm.collaboration.realtime.telephony.ui.internal.FloorControlMenuManager;
import com.ibm.collaboration.realtime.telephony.ui.internal.TableParticipantsRendererEx;
import com.ibm.collaboration.realtime.telephony.ui.toolbar.ToolBarCallMenu;
import com.ibm.collaboration.realtime.persistentchat.InWorkbench;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import com.lotus.sametime.awareness.AwarenessService;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;
import com.lotus.sametime.core.types.STExtendedAttribute;
import com.lotus.sametime.core.types.STId;
import com.lotus.sametime.core.types.STUser;
import com.lotus.sametime.im.Im;
import com.lotus.sametime.im.InstantMessagingService;

import communityserver.CommunityServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * In the client's platform: the softphone's call service holds the conferencing provider
 * (created from the softphone's provider extension point), which at alice's login, since her
 * community's policy says the service is there, discovers the conference providers of the
 * community server replacement (one with telephone and computer conferencing, which takes calls on
 * the softphone's computer endpoint); a conference call alice starts through the call manager names one
 * of them, goes to the conferencing provider and is held in a place of the server, whose conference
 * dials the participants: the call becomes ready, bob's phone is added and connected, removed from
 * the call he is disconnected, and the organiser's End Call for Everyone ends the call, also for
 * carol's client in the place; carol, a computer user whose client takes calls
 * (voip), is invited over an IM with her client, which accepts; the call's window shows bob and
 * carol and, once alice is connected, End Call for Everyone. A telephony invitation carol's
 * client sends over an IM opens an incoming call's window; its Decline answers her with a refusal
 * and closes it, and the Accept of a second one, with no device preferred, takes it on the computer.
 * With her office phone preferred, alice accepts carol's invitation to a conference carol holds and is
 * connected in it on that phone; her Call to carol from it rings carol's client, and both are connected.
 * After a log out and in, the computer endpoint is still the softphone's SIP address, which the
 * provider takes calls on.
 */
public class ConferenceCallClientTest {

	@Test(timeout = 120000)
	public void conferenceCallIsHeldInAPlaceOfTheCommunity() throws Exception {
		Properties config = new Properties();
		config.setProperty("alice", "alicepw|Alice Smith");
		config.setProperty("bob", "bobpw|Bob Jones");
		config.setProperty("carol", "carolpw|Carol White");
		// Enables the service in the community policy; the conference provider's entries give it
		// telephone and computer conferencing.
		config.setProperty("policy.TcspiSvcAvail", "true");
		config.setProperty("conference.example.conferencing/TelephoneConferenceEnabled", "true");
		config.setProperty("conference.example.conferencing/SIPConferenceEnabled", "true");
		CommunityServer server = new CommunityServer(config);
		StringBuilder out = new StringBuilder();
		Process platform = null;
		PrintStream stdout = System.out;
		// The community server runs in this JVM, so replacing System.out with this stream captures
		// its bridge log, including the DTMF line checked below.
		ByteArrayOutputStream bridge = new ByteArrayOutputStream();
		int port = server.start(0);
		// carol's client: takes calls, accepts an invitation and then invites alice
		STSession carol = new STSession("carol");
		carol.loadSemanticComponents();
		carol.start();
		CommunityService cs = (CommunityService) carol.getCompApi(CommunityService.COMP_NAME);
		cs.loginByPassword("127.0.0.1", port, "carol", "carolpw");
		// These references are set from IM listener and background threads and read by the test
		// thread once the platform has exited.
		AtomicReference<String> invited = new AtomicReference<String>(), answered = new AtomicReference<String>(), accepted = new AtomicReference<String>(),
				ended = new AtomicReference<String>();
		AtomicReference<String> phone = new AtomicReference<String>(), called = new AtomicReference<String>();
		// A StringBuffer, because connection changes are appended from the conference listener's
		// thread.
		StringBuffer connected = new StringBuffer();
		InstantMessagingService ims = (InstantMessagingService) carol.getCompApi(InstantMessagingService.COMP_NAME);
		ims.addImServiceListener(e -> {
			// Every IM alice's client opens to carol gets its own session and listener.
			IMSession peer = new IMSession(e.getIm(), "carol");
			e.getIm().addImListener(peer);
			peer.addMsgListener(new Peer(peer) {
				public void msgReceived(Msg msg) {
					// Only the first message, alice's conference invitation, finds invited unset;
					// any later message is taken as alice's call to carol.
					if (invited.get() != null) {
						// alice calls carol from her phone: carol's client takes the call on her computer, dialled in once the conference is there
						String place = new String(msg.getIncoming()).split("[ \n]")[1];
						PlacesConferenceController callee = new PlacesConferenceController(carol);
						callee.addConferenceControllerListener(new ConferenceControllerAdapter() {
							public void conferencePropertyChange(ConferenceControllerEvent e) {
								// Carol dials herself in only once the place's conference reports
								// it is available, since dialling needs the conference to exist.
								if (Call.AVAILABLE_PROPERTY.equals(e.getPropertyKey())) {
									callee.dial("carol", "Carol White", "sip:carol@127.0.0.1", Call.PARTICIPANT_USER_ROLE, Call.DEFAULT_DIAL_MODE);
								}
							}
						});
						callee.joinConference(place);
						// Carol answers with type 1 under the incoming message's number and text
						// "1", the same form as the acceptances alice's client returns.
						request(peer, msg.getNum(), 1, "1");
						called.set(place);
						return;
					}
					invited.set(new String(msg.getIncoming()));
					// carol's client in the conference's place sees the conference end
					PlacesConferenceController conference = new PlacesConferenceController(carol);
					conference.addConferenceControllerListener(new ConferenceControllerAdapter() {
						public void conferencePropertyChange(ConferenceControllerEvent e) {
							if (Call.CALL_ENDED_PROPERTY.equals(e.getPropertyKey())) {
								ended.set(e.getPropertyValue());
							}
						}
					});
					// Joining the invitation's place lets carol's client see the conference end
					// there.
					conference.joinConference(invited.get().split("[ \n]")[1]);
					request(peer, msg.getNum(), 1, "1");
					Im im = ims.createIm(new STUser(new STId("alice", null), "Alice Smith", null));
					IMSession invite = new IMSession(im, "carol");
					im.addImListener(invite);
					invite.addMsgListener(new Peer(invite));
					invite.open();
					// Each request blocks until alice's client answers, so the three invitations
					// go out in order on a separate thread. The thread spins until carol's own IM
					// is open before the first one is sent.
					new Thread(() -> {
						while (!invite.isOpen()) {
							Thread.yield();
						}
						// The first invitation is answered by Decline in alice's window and the
						// second by Accept; their answers are kept for the assertions.
						answered.set(request(invite, 0, 0, "INVITE_TEL invited-place\n\n2\n1\n\nexample.conferencing\ncarol\n"));
						accepted.set(request(invite, 0, 0, "INVITE_TEL accepted-place\n\n3\n1\n\nexample.conferencing\ncarol\n"));
						// carol holds a conference in a place of her own and invites alice to it
						PlacesConferenceController held = new PlacesConferenceController(carol);
						held.addConferenceControllerListener(new ConferenceControllerAdapter() {
							public void userPropertyChange(ConferenceControllerEvent e) {
								if (Call.CONNECTION_PROPERTY.equals(e.getPropertyKey())) {
									connected.append(e.getUserName()).append('=').append(e.getPropertyValue()).append(' ');
								}
							}
						});
						held.joinConference("phone-place");
						// The conference is started only after carol is inside her place.
						while (held.getPlace() == null || !held.getPlace().isInPlace()) {
							Thread.yield();
						}
						held.startConference("carol", "carol", "", "<conference/>");
						phone.set(request(invite, 0, 0, "INVITE_TEL phone-place\n\n3\n1\n\nexample.conferencing\ncarol\n"));
					}).start();
				}
			});
		});
		try {
			Thread.sleep(500);
			((AwarenessService) carol.getCompApi(AwarenessService.COMP_NAME)).changeMyAttr(new STExtendedAttribute(PeopleServiceImpl.CAPABILITIES_ATTRIBUTE, "voip=-1 0 127.0.0.1\ncom.ibm.st.cap.prodVersion=8.5.2\n"));
			System.setOut(new PrintStream(bridge, true));
			// The free port becomes args[1], the softphone's SIP listening port in the platform.
			platform = ClientPlatform.launch(ConferenceCallClientTest.class, out, String.valueOf(port), String.valueOf(ClientPlatform.freePort()));
			// Each check matches a line that InClient.main printed; the whole output of the
			// platform process is shown when one fails.
			assertTrue(out.toString(), out.toString().contains("\nCOMPUTER true supported=true\n"));
			assertTrue(out.toString(), out.toString().contains("\nPROVIDERS SIPSoftphoneServiceProvider STICallServiceProvider TCSPICallServiceProvider\n"));
			assertTrue(out.toString(), out.toString().contains("\nCALL callReady participantAdded:bob participantConnected:bob participantDisconnected:bob callTerminated\n"));
			assertTrue(out.toString(), "true".equals(ended.get()));
			assertTrue(out.toString(), out.toString().contains("\nINVITED carol\n"));
			assertTrue(invited.get(), invited.get().startsWith("INVITE_TEL conference-"));
			// "0" is carol's answer to the declined invitation, and the DECLINED line confirms its
			// window is gone.
			assertTrue(out.toString() + answered.get(), "0".equals(answered.get()) && out.toString().contains("\nDECLINED true\n"));
			assertTrue(out.toString() + accepted.get(), String.valueOf(accepted.get()).startsWith("1 sip"));
			assertTrue(out.toString(), out.toString().contains("\nWINDOW true true true\n"));
			assertTrue(out.toString(), out.toString().contains(" [5550123]") && out.toString().contains("\nNUMBER 5550123\n"));
			assertTrue(bridge.toString(), bridge.toString().contains(": DTMF 4321 to 5550123\n"));
			// The regex requires that both the keyboard and the mouse opened bob's menu, and that
			// the menu had a non-zero item count.
			assertTrue(out.toString(), out.toString().matches("(?s).*\nARROW keys=bob [1-9][0-9]*\nARROW mouse=bob [1-9][0-9]*\n.*"));
			assertTrue(out.toString(), out.toString().contains("\nAGAIN true supported=true\n"));
			// false shows the saved desk number was forgotten while logged out, and true shows it
			// was defined again after login.
			assertTrue(out.toString(), out.toString().contains("\nNUMBERS false true\n"));
			// accepted on her office phone, alice is connected in carol's conference, and her call from it reaches carol, both connected
			assertTrue(out.toString() + phone.get(), String.valueOf(phone.get()).startsWith("1 tel") && out.toString().contains("\nPHONE true\n"));
			assertTrue(connected.toString(), connected.toString().contains("alice=" + Call.CONNECTED));
			assertTrue(out.toString(), called.get() != null && out.toString().contains("\nCONTACT true\n"));
		} finally {
			// System.out is restored before cleanup; the platform process is destroyed before
			// carol logs out and the server stops.
			System.setOut(stdout);
			if (platform != null) {
				platform.destroy();
				platform.waitFor();
			}
			cs.logout();
			server.stop();
		}
	}

	/** Carol's side of an IM with alice's client. */
	static class Peer implements MsgSessionListener {
		final IMSession session;

		Peer(IMSession session) {
			this.session = session;
		}

		/** Sends a request (type 0) or an answer (type 1): a request's answer, else null. */
		static String request(IMSession session, int num, int type, String text) {
			Msg msg = new Msg();
			msg.setType(type);
			msg.setNum(num);
			msg.setOutgoing(text.getBytes());
			try {
				Msg answer = session.sendData(msg);
				return answer == null ? null : new String(answer.getIncoming());
			} catch (PhoneGridException e) {
				return e.toString();
			}
		}

		public void msgReceived(Msg msg) {
		}

		public void sessionOpened() {
		}

		public void openFailed() {
		}

		public void sessionClosed(int reason) {
		}
	}

	/** The platform logged in to the community on args[0], its softphone on the SIP port args[1]. */
	public static void main(String[] args) throws Exception {
		Map<String, String> prefs = new HashMap<String, String>();
		// The web API is given a free port of its own, apart from the SIP port.
		prefs.put("com.ibm.collaboration.realtime.webapi", "webapiPort=" + ClientPlatform.freePort() + "\n");
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + args[0] + "\n");
		prefs.put("com.ibm.collaboration.realtime.telephony.sti", "sip.listening.address=127.0.0.1\nsip.listening.port=" + args[1]
				+ "\nsip.listening.port.range=0\n");
		BundleContext context = ClientPlatform.start(prefs);
		// InWorkbench receives the bundle id and InClient's class name ahead of the original
		// arguments, which keep their order from index 2.
		String[] inBundle = new String[args.length + 2];
		inBundle[0] = TelephonyUIPlugin.PLUGIN_ID;
		inBundle[1] = InClient.class.getName();
		System.arraycopy(args, 0, inBundle, 2, args.length);
		ClientPlatform.runInBundle(ClientPlatform.bundle(context, TelephonyUIPlugin.PLUGIN_ID), InWorkbench.class, inBundle);
	}

	/** Runs inside the telephony UI's bundle, as the workbench's first task (the call windows need it). */
	public static final class InClient {
		/**
		 * Pumps display events until the condition holds. After 40 seconds it prints TIMEOUT with
		 * what was awaited, then READY, and exits with status 1, so the launching test sees which
		 * step stalled instead of a hang.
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

		/**
		 * Every address is placed in the default community so that the call's participants resolve
		 * there.
		 */
		static Address address(String id, String name, String uri) {
			Address a = CallFactory.getInstance().createAddress();
			a.setParticipantId(id);
			a.setParticipantName(name);
			a.setAddressUri(uri);
			a.setCommunityId(CommunityUtil.getDefaultCommunityId());
			return a;
		}

		public static void main(String[] args) throws Exception {
			Display display = Display.getDefault();
			ServiceHub.init();
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			waitFor(display, () -> Activator.getSoftphoneServiceProviders().stream().anyMatch(p -> p.isServiceAvailable()
					&& p instanceof TCSPICallServiceProvider), "conference providers discovered");
			StringBuilder providers = new StringBuilder("PROVIDERS");
			for (SoftphoneServiceProvider p : Activator.getSoftphoneServiceProviders()) {
				providers.append(' ').append(p.getClass().getSimpleName());
			}
			System.out.println(providers);
			// the UI's endpoint check: a provider with computer (SIP) conferencing takes calls on the softphone's computer endpoint
			// (once the softphone's registration has given the computer its SIP address)
			waitFor(display, () -> EndpointManager.getComputerEndpoint() != null && ServiceProviderUtil.isEndpointSupported("example.conferencing",
					CommunityUtil.getDefaultCommunityId(), EndpointManager.getComputerEndpoint(), false, false), "computer endpoint");
			EndpointDescriptor computer = EndpointManager.getComputerEndpoint();
			// The address is kept so that the AGAIN line after re-login can compare against it.
			String address = computer.getAddressUri();
			System.out.println("COMPUTER " + computer.isComputer() + " supported="
					+ ServiceProviderUtil.isEndpointSupported("example.conferencing", CommunityUtil.getDefaultCommunityId(), computer, false, false));

			CallOptions options = CallFactory.getInstance().createCallOptions();
			Properties p = new Properties();
			p.setProperty("communityId", CommunityUtil.getDefaultCommunityId());
			// nanoTime makes the place id unique per run; carol's listener expects it to start
			// with "conference-".
			p.setProperty("placeId", "conference-" + System.nanoTime());
			p.setProperty("ServiceProviderId", "example.conferencing");
			options.setProperties(p);
			// events is drained in order by next, while all keeps every event for anyMatch lookups
			// such as carol's acceptance.
			BlockingQueue<CallEvent> events = new LinkedBlockingQueue<CallEvent>(), all = new LinkedBlockingQueue<CallEvent>();
			CallManager manager = CallFactory.getInstance().createCallManager();
			waitFor(display, () -> PeopleUtil.getPerson("carol", CommunityUtil.getDefaultCommunityId()).isCapabilitySupported("voip"), "carol takes calls");
			// the call window follows the call as the UI opens it (TelephonyUtil.startCall)
			CListener listener = new CListener(null) {
				// Each event is queued before being passed on to the window's listener.
				public void processCallEvent(CallEvent e) throws TelephonyServiceException {
					events.add(e);
					all.add(e);
					super.processCallEvent(e);
				}
			};
			com.ibm.collaboration.realtime.telephony.Call call = manager.startCall(Arrays.asList(address("alice", "Alice Smith", "tel:100"),
					address("bob", "Bob Jones", "tel:5551234"), address("carol", "Carol White", "sip:carol@127.0.0.1")), options, listener);
			listener.setCallId(call.getId());
			CallWindowHandler.openCallWindow(call, new Address[0]);
			StringBuilder seen = new StringBuilder("CALL");
			// Each expected event must come after the one before it; next discards any other
			// events it takes while looking.
			for (String expected : new String[] { "callReady", "participantAdded:bob", "participantConnected:bob" }) {
				waitFor(display, () -> next(events, seen, expected), expected);
			}
			waitFor(display, () -> all.stream().anyMatch(e -> "participantInviteAccepted".equals(e.getEventType()) && "carol".equals(e.getParticipantId())), "carol accepts");
			System.out.println("INVITED carol");
			CallWindow window = CallWindowHandler.getCallWindow(call.getId());
			long shown = System.currentTimeMillis() + 1500;
			// A fixed 1.5-second pause gives the window's tool bar time to be built before its
			// items are read.
			waitFor(display, () -> System.currentTimeMillis() > shown, "tool bar");
			System.out.println("WINDOW " + (window.getParticipantImageCanvas("bob") != null) + " " + (window.getParticipantImageCanvas("carol") != null) + " "
					+ Arrays.stream(window.getCallActionToolBar().getToolBarManager().getItems()).anyMatch(i -> i.isVisible()
							&& i instanceof ActionContributionItem && ((ActionContributionItem) i).getAction() instanceof ToolBarCallMenu));
			// a number added to the conference (a person of the number, as the invite dialog makes one) is
			// named by its number in the participant list
			String number = TelephonyCoreUtil.createExternalNumberContactId();
			PersonInternal dialled = PeopleUtil.getPeopleService().getPerson(number, CommunityUtil.getDefaultCommunityId(), false);
			dialled.setDisplayName("5550123");
			dialled.setIsTelephoneNumber(true);
			// its passcode (the UI's number;postd=4321) goes to the bridge, which sends it once the number is connected
			dialled.setData("phonePasscode", "4321");
			// The number's person is set up before it is added, so the participant list names the
			// leg by its display name.
			call.addParticipants(Arrays.asList(address(number, number, "tel:5550123")));
			window.showImageView(false);
			// Four rows are expected: alice, bob and carol from the start, plus the added number.
			waitFor(display, () -> window.getParticipantViewer().getParticipantsRenderer() instanceof TableParticipantsRendererEx
					&& ((TableParticipantsRendererEx) window.getParticipantViewer().getParticipantsRenderer()).getCallParticipantTable().getTable().getItemCount() == 4, "participant list");
			TableParticipantsRendererEx list = (TableParticipantsRendererEx) window.getParticipantViewer().getParticipantsRenderer();
			Table table = list.getCallParticipantTable().getTable();
			StringBuilder names = new StringBuilder("LIST");
			for (TableItem item : table.getItems()) {
				names.append(" [").append(item.getText(1)).append(']');
			}
			System.out.println(names);
			// the number's leg is named as its person (the moderator's Disconnect asks by this name)
			System.out.println("NUMBER " + call.getParticipant(number).getDisplayName());
			// the moderator opens bob's menu from the arrow of his row, by mouse and by keys (the cursor,
			// on the first cell, moved to the arrow)
			int row = Arrays.asList(table.getItems()).indexOf(Arrays.stream(table.getItems()).filter(i -> "Bob Jones".equals(i.getText(1))).findFirst().get());
			TableCursor cursor = list.getCallParticipantTable().getTableCursor();
			// Five right-arrows move the cursor from the first cell to the arrow column.
			// Down-arrows are sent only until the cursor reaches bob's row, and CR then opens his
			// menu.
			for (int key : new int[] { SWT.ARROW_RIGHT, SWT.ARROW_RIGHT, SWT.ARROW_RIGHT, SWT.ARROW_RIGHT, SWT.ARROW_RIGHT, SWT.ARROW_DOWN, SWT.ARROW_DOWN, SWT.ARROW_DOWN, SWT.CR }) {
				if (key != SWT.ARROW_DOWN || cursor.getRow() != table.getItem(row)) {
					Event press = new Event();
					press.keyCode = key;
					cursor.notifyListeners(SWT.KeyDown, press);
				}
			}
			System.out.println("ARROW keys=" + menu(list));
			FloorControlMenuManager keyed = list.getFloorControlMenuManager();
			// Column 5's image is the arrow; pressing 7 pixels in from its corner lands inside it.
			Rectangle arrow = table.getItem(row).getImageBounds(5);
			Event down = new Event();
			down.button = 1;
			down.x = arrow.x + 7;
			down.y = arrow.y + 7;
			table.notifyListeners(SWT.MouseDown, down);
			// The mouse result counts only if the press replaced the menu manager that the
			// keyboard opened; otherwise it prints none.
			System.out.println("ARROW mouse=" + (list.getFloorControlMenuManager() != keyed ? menu(list) : "none"));
			call.removeParticipant("bob");
			waitFor(display, () -> next(events, seen, "participantDisconnected:bob"), "bob disconnected");
			// the organiser's End Call for Everyone (File menu, tool bar, end dialogs)
			TelephonyCallHandler.endCall(call.getId(), false);
			waitFor(display, () -> next(events, seen, "callTerminated"), "call ended");
			System.out.println(seen);

			// carol's invitation opens an incoming call's window; declined there, she is answered with a refusal and the window goes
			waitFor(display, () -> CallWindowHandler.getCallWindow("invited-place") != null && CallWindowHandler.getCallWindow("invited-place").getShell() != null, "incoming call");
			press(CallWindowHandler.getCallWindow("invited-place").getShell(), Messages.decline);
			// The window must be gone once Decline has sent the refusal.
			System.out.println("DECLINED " + (CallWindowHandler.getCallWindow("invited-place") == null));
			// a conference invitation is accepted from its window with no device preferred: on the computer
			waitFor(display, () -> CallWindowHandler.getCallWindow("accepted-place") != null && CallWindowHandler.getCallWindow("accepted-place").getShell() != null, "invitation window");
			press(CallWindowHandler.getCallWindow("accepted-place").getShell(), Messages.accept);
			// Gives the acceptance a second to be handled before the preferred device changes.
			Thread.sleep(1000);
			// with her office phone preferred, carol's conference invitation is accepted on it, and her call to carol placed from it
			EndpointDescriptor office = CallFactory.getInstance().createEndpointDescriptor();
			office.setLabel("Office");
			office.setAddressUri("tel:5552222");
			office.setIsTelephone(true);
			EndpointManager.addEndpoint(office);
			// The office phone is preferred before carol's third invitation is accepted, so it is
			// used for that call.
			EndpointManager.setPreferredEndpoint(office.getKey(), null, true);
			waitFor(display, () -> CallWindowHandler.getCallWindow("phone-place") != null && CallWindowHandler.getCallWindow("phone-place").getShell() != null, "phone invitation");
			press(CallWindowHandler.getCallWindow("phone-place").getShell(), Messages.accept);
			com.ibm.collaboration.realtime.telephony.Call held = CallHandler.getCall("phone-place");
			long end = System.currentTimeMillis() + 10000;
			// Bounded by its own 10-second deadline, so waitFor returns either way and PHONE false
			// is printed instead of a TIMEOUT exit.
			waitFor(display, () -> connected(held, "alice") || System.currentTimeMillis() > end, "accepted on the phone");
			System.out.println("PHONE " + connected(held, "alice"));
			com.ibm.collaboration.realtime.telephony.Call contact = TelephonyUtil.startAudioCall(new Person[] { PeopleUtil.getPerson("carol", CommunityUtil.getDefaultCommunityId()) });
			long called = System.currentTimeMillis() + 20000;
			// Also bounded, here by 20 seconds, so that CONTACT reports the outcome rather than
			// ending the process.
			waitFor(display, () -> connected(contact, "alice", "carol") || System.currentTimeMillis() > called, "contact call");
			System.out.println("CONTACT " + connected(contact, "alice", "carol"));

			// after a log out and in, the call-routing service's devices leave the computer at the softphone's SIP
			// address, and the numbers the user saved are read again (forgotten while logged out)
			EndpointDescriptor desk = CallFactory.getInstance().createEndpointDescriptor();
			desk.setLabel("Desk");
			desk.setAddressUri("tel:5551234");
			desk.setIsTelephone(true);
			EndpointManager.addEndpoint(desk);
			// Saving puts the desk number in the user's settings, so that it can be read again
			// after the next login.
			EndpointManager.saveSettings();
			CommunityUtil.getDefaultCommunity().logout();
			waitFor(display, () -> !CommunityUtil.getDefaultCommunity().isLoggedIn(), "logged out");
			// Read while logged out; the test expects false here, meaning the saved numbers are
			// not kept in memory at this point.
			boolean kept = EndpointManager.isEndpointDefined(desk);
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			waitFor(display, () -> EndpointManager.isEndpointDefined(desk), "numbers read again");
			System.out.println("NUMBERS " + kept + " true");
			// Waits for every provider to be available again, then a further 2 seconds so that the
			// service's device list can be applied before the computer endpoint is checked.
			waitFor(display, () -> Activator.getSoftphoneServiceProviders().stream().allMatch(s -> s.isServiceAvailable()), "services again");
			long settle = System.currentTimeMillis() + 2000;
			waitFor(display, () -> System.currentTimeMillis() > settle, "device list");
			System.out.println("AGAIN " + (address.startsWith("sip:") && address.equals(EndpointManager.getComputerEndpoint().getAddressUri())) + " supported="
					+ ServiceProviderUtil.isEndpointSupported("example.conferencing", CommunityUtil.getDefaultCommunityId(), EndpointManager.getComputerEndpoint(), false, false));
			System.out.println("READY");
			System.exit(0);
		}

		/** The participant of the floor control menu the list opened, and the items it shows. */
		static String menu(TableParticipantsRendererEx list) {
			// Show and Hide are sent by hand so that the menu builds its items, which are counted,
			// and then closes again.
			FloorControlMenuManager m = list.getFloorControlMenuManager();
			if (m == null) {
				return "none";
			}
			m.getMenu().notifyListeners(SWT.Show, new Event());
			String shown = m.getParticipant().getId() + " " + m.getMenu().getItemCount();
			m.getMenu().notifyListeners(SWT.Hide, new Event());
			return shown;
		}

		/** Whether the call shows these participants connected. */
		static boolean connected(com.ibm.collaboration.realtime.telephony.Call call, String... ids) {
			try {
				for (String id : ids) {
					if (call.getParticipant(id) == null || !"connected".equals(call.getParticipant(id).getStatus().getStatus())) {
						return false;
					}
				}
				return true;
			} catch (TelephonyServiceException e) {
				return false;
			}
		}

		/**
		 * Searches the tree depth-first and sends a left-button MouseUp to the first CallButton
		 * labelled with the text; returns whether one was found.
		 */
		static boolean press(Composite parent, String text) {
			for (Control c : parent.getChildren()) {
				if (c instanceof CallButton && text.equals(((CallButton) c).getText())) {
					Event up = new Event();
					up.button = 1;
					c.notifyListeners(SWT.MouseUp, up);
					return true;
				} else if (c instanceof Composite && press((Composite) c, text)) {
					return true;
				}
			}
			return false;
		}

		/** Takes the call's events up to the expected one ("type" or "type:participant"), which it notes. */
		static boolean next(BlockingQueue<CallEvent> events, StringBuilder seen, String expected) {
			for (CallEvent e; (e = events.poll()) != null;) {
				if (expected.equals(e.getEventType()) || expected.equals(e.getEventType() + ':' + e.getParticipantId())) {
					seen.append(' ').append(expected);
					return true;
				}
			}
			return false;
		}
	}
}
