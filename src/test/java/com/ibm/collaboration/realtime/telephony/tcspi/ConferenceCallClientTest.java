package com.ibm.collaboration.realtime.telephony.tcspi;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInviteInternal;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.softphone.Activator;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.ui.ServiceProviderUtil;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import communityserver.CommunityServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * C1/C2 in the client's platform: the softphone's call service holds the conferencing provider
 * (created from the softphone's provider extension point), which at alice's login, since her
 * community's policy says the service is there, discovers the conference providers of the
 * community server replacement (one with telephone and computer conferencing, which takes calls on
 * the softphone's computer endpoint); a conference call alice starts through the call manager names one
 * of them, goes to the conferencing provider and is held in a place of the server, whose conference
 * dials the participants: the call becomes ready, bob's phone is added and connected, removed from
 * the call he is disconnected, and the call ends. C3: a telephony invitation that the call engine
 * hands its observers becomes an incoming call of the call manager, and rejecting it there answers
 * the inviter with a refusal. After a log out and in, the computer endpoint is still the softphone's
 * SIP address, which the provider takes calls on.
 */
public class ConferenceCallClientTest {

	@Test(timeout = 120000)
	public void conferenceCallIsHeldInAPlaceOfTheCommunity() throws Exception {
		Properties config = new Properties();
		config.setProperty("alice", "alicepw|Alice Smith");
		config.setProperty("bob", "bobpw|Bob Jones");
		config.setProperty("policy.TcspiSvcAvail", "true");
		config.setProperty("conference.example.conferencing/TelephoneConferenceEnabled", "true");
		config.setProperty("conference.example.conferencing/SIPConferenceEnabled", "true");
		CommunityServer server = new CommunityServer(config);
		StringBuilder out = new StringBuilder();
		Process platform = null;
		try {
			platform = ClientPlatform.launch(ConferenceCallClientTest.class, out, String.valueOf(server.start(0)), String.valueOf(ClientPlatform.freePort()));
			assertTrue(out.toString(), out.toString().contains("\nCOMPUTER true supported=true\n"));
			assertTrue(out.toString(), out.toString().contains("\nPROVIDERS SIPSoftphoneServiceProvider STICallServiceProvider TCSPICallServiceProvider\n"));
			assertTrue(out.toString(), out.toString().contains("\nCALL callReady participantAdded:bob participantConnected:bob participantDisconnected:bob callTerminated\n"));
			assertTrue(out.toString(), out.toString().contains("\nINVITE 0\n"));
			assertTrue(out.toString(), out.toString().contains("\nAGAIN true supported=true\n"));
		} finally {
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
		prefs.put("com.ibm.collaboration.realtime.webapi", "webapiPort=" + ClientPlatform.freePort() + "\n");
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + args[0] + "\n");
		prefs.put("com.ibm.collaboration.realtime.telephony.sti", "sip.listening.address=127.0.0.1\nsip.listening.port=" + args[1]
				+ "\nsip.listening.port.range=0\n");
		BundleContext context = ClientPlatform.start(prefs);
		ClientPlatform.runInBundle(ClientPlatform.bundle(context, "com.ibm.collaboration.realtime.telephony.tcspi"), InClient.class, args);
	}

	/** Runs inside the conferencing bundle, on the display thread. */
	public static final class InClient {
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
			waitFor(display, () -> EndpointManager.getComputerEndpoint() != null, "computer endpoint");
			EndpointDescriptor computer = EndpointManager.getComputerEndpoint();
			String address = computer.getAddressUri();
			System.out.println("COMPUTER " + computer.isComputer() + " supported="
					+ ServiceProviderUtil.isEndpointSupported("example.conferencing", CommunityUtil.getDefaultCommunityId(), computer, false, false));

			CallOptions options = CallFactory.getInstance().createCallOptions();
			Properties p = new Properties();
			p.setProperty("communityId", CommunityUtil.getDefaultCommunityId());
			p.setProperty("placeId", "conference-" + System.nanoTime());
			p.setProperty("ServiceProviderId", "example.conferencing");
			options.setProperties(p);
			BlockingQueue<CallEvent> events = new LinkedBlockingQueue<CallEvent>();
			com.ibm.collaboration.realtime.telephony.Call call = CallFactory.getInstance().createCallManager().startCall(
					Arrays.asList(address("alice", "Alice Smith", "tel:100"), address("bob", "Bob Jones", "tel:5551234")), options, events::add);
			StringBuilder seen = new StringBuilder("CALL");
			for (String expected : new String[] { "callReady", "participantAdded:bob", "participantConnected:bob" }) {
				waitFor(display, () -> next(events, seen, expected), expected);
			}
			call.removeParticipant("bob");
			waitFor(display, () -> next(events, seen, "participantDisconnected:bob"), "bob disconnected");
			call.endCall();
			waitFor(display, () -> next(events, seen, "callTerminated"), "call ended");
			System.out.println(seen);

			// C3: a telephony invitation the call engine hands its observers becomes an incoming call of the
			// call manager; rejected there, the inviter is answered with a refusal
			BlockingQueue<CallEvent> incoming = new LinkedBlockingQueue<CallEvent>();
			CallManager manager = CallFactory.getInstance().createCallManager();
			manager.addListener(incoming::add);
			CompletableFuture<TelephonyInvite> answer = CompletableFuture.supplyAsync(() -> Client.getInstance().notifyObserversTelephonyInviteIncoming(
					CommunityUtil.getDefaultCommunityId(), "bob", "Bob Jones", "invited-place", null, 2, null, 1, null, "example.conferencing", "bob", null));
			waitFor(display, () -> incoming.stream().anyMatch(e -> e instanceof IncomingCallEvent && "invited-place".equals(e.getCallId())), "incoming call");
			manager.rejectIncomingCall("invited-place");
			System.out.println("INVITE " + ((TelephonyInviteInternal) answer.get(10, TimeUnit.SECONDS)).getStatus());

			// after a log out and in, the call-routing service's devices leave the computer at the softphone's SIP address
			CommunityUtil.getDefaultCommunity().logout();
			waitFor(display, () -> !CommunityUtil.getDefaultCommunity().isLoggedIn(), "logged out");
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");
			waitFor(display, () -> Activator.getSoftphoneServiceProviders().stream().allMatch(s -> s.isServiceAvailable()), "services again");
			long settle = System.currentTimeMillis() + 2000;
			waitFor(display, () -> System.currentTimeMillis() > settle, "device list");
			System.out.println("AGAIN " + (address.startsWith("sip:") && address.equals(EndpointManager.getComputerEndpoint().getAddressUri())) + " supported="
					+ ServiceProviderUtil.isEndpointSupported("example.conferencing", CommunityUtil.getDefaultCommunityId(), EndpointManager.getComputerEndpoint(), false, false));
			System.out.println("READY");
			System.exit(0);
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
