package com.ibm.collaboration.realtime.telephony.softphone;

import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.capability.Capability;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.device.VoiceChatDeviceController;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.internal.util.CallUtil;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.media.MediaEvent;
import com.ibm.collaboration.realtime.telephony.policy.MediaPolicyResolver;
import com.ibm.collaboration.realtime.telephony.softphone.sip.SIPSoftphone;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyUtil;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import communityserver.CommunityServer;
import sipproxy.SipProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.help.internal.server.WebappManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.osgi.framework.BundleContext;

/**
 * In the client's platform, logged in as alice, with a second user agent (bob) on loopback:
 * a SIP address typed on the dial pad is a number and is dialled through the softphone,
 * whose offer follows the community's codec policy;
 * the call's in-call controls reach bob (hold and resume as re-INVITEs, DTMF) or the call
 * (mute), and leaving it hangs up; the support summaries list the connected call;
 * a passcode stored for the number goes out as DTMF once the call is ready;
 * the softphone's servlets on the client's servlet container start and end calls (200), refuse
 * a meeting joined twice (409) and an address that cannot be called (500), the rendezvous call
 * goes to the gateway of the setting (this machine), and two meetings at the same dial-in number
 * each end their own call when left;
 * the call service lists the softphone's computer endpoint and sets its sound devices;
 * registered, the softphone announces voice chat to the community, and registers at the
 * address that callers give alice as a contact, so a call there reaches her.
 */
public class SoftphoneClientTest {

	@Test(timeout = 150000)
	public void typedSipAddressIsDialledAndControlledThroughTheSoftphone() throws Exception {
		Properties users = new Properties();
		users.setProperty("alice", "alicepw|Alice Smith");
		CommunityServer server = new CommunityServer(users);
		int communityPort = server.start(0);
		SipProxy proxy = new SipProxy();
		int proxyPort = ClientPlatform.freePort();
		proxy.start("127.0.0.1", proxyPort);
		StringBuilder out = new StringBuilder();
		Process platform = null;
		try {
			platform = ClientPlatform.launch(SoftphoneClientTest.class, out, String.valueOf(communityPort),
					String.valueOf(ClientPlatform.freePort()), String.valueOf(ClientPlatform.freePort()), String.valueOf(proxyPort));
			String o = out.toString();
			assertTrue(o, o.contains("\nNUMBER true\n"));
			assertTrue(o, o.contains("\nVOICECHAT true true\n"));
			assertTrue(o, o.contains("\nDIALLED <sip:bob@127.0.0.1:"));
			assertTrue(o, o.contains("\nAUDIO true false\n"));
			assertTrue(o, o.contains("\nCAPABILITIES muteParticipantAudio\n"));
			// the policy's codec (G.711a: PCMA, payload 8) is the only voice codec offered
			assertTrue(o, o.matches("(?s).*\nOFFER m=audio \\d+ RTP/S?AVP 8( (9[6-9]|1[0-2]\\d|13))*\n.*"));
			assertTrue(o, o.contains("\nSUMMARY true true\n"));
			assertTrue(o, o.contains("\nMUTE true false\n"));
			assertTrue(o, o.contains("\nHOLD a=sendonly a=sendrecv\n"));
			assertTrue(o, o.contains("\nDTMF Signal=4 Signal=*\n"));
			assertTrue(o, o.contains("\nLEFT\n"));
			assertTrue(o, o.contains("\nPASSCODE Signal=1 Signal=2 Signal=#\n"));
			assertTrue(o, o.contains("\nSOFTPHONE 200 200 500\n"));
			assertTrue(o, o.contains("\nCONTACT sip:alice%20smith@127.0.0.1:" + proxyPort + " ringing\n"));
			assertTrue(o, o.contains("\nENDPOINT sip:alice%20smith@127.0.0.1\n"));
			assertTrue(o, o.contains("\nDEVICES true 25\n"));
			assertTrue(o, o.contains("\nRENDEZVOUS 200 sip:55500000@127.0.0.1 409 200\n"));
			assertTrue(o, o.contains("\nMEETINGS true true\n"));
		} finally {
			if (platform != null) {
				platform.destroy();
				platform.waitFor();
			}
			server.stop();
			proxy.stop();
		}
	}

	/** The platform logged in to the community on args[0], its softphone on the SIP port args[1] registered with the proxy on args[3]; bob on args[2]. */
	public static void main(String[] args) throws Exception {
		Map<String, String> prefs = new HashMap<String, String>();
		prefs.put("com.ibm.collaboration.realtime.im.community", "host=127.0.0.1\nport=" + args[0] + "\n");
		prefs.put("com.ibm.collaboration.realtime.telephony.sti", "sip.listening.address=127.0.0.1\nsip.listening.port=" + args[1]
				+ "\nsip.listening.port.range=0\nsip.proxy.address=127.0.0.1:" + args[3] + "\n");
		BundleContext context = ClientPlatform.start(prefs);
		ClientPlatform.runInBundle(ClientPlatform.bundle(context, "com.ibm.collaboration.realtime.telephony.ui"), InClient.class, args);
	}

	/** Runs inside the telephony UI's bundle, on the display thread. */
	public static final class InClient {
		/** What bob's user agent reports: type, call id, the address called, data. */
		static final class Events extends LinkedBlockingQueue<String[]> implements SoftphoneListener {
			private static final long serialVersionUID = 1L;

			public void phoneStatusReceived(String presence) {
			}

			public void phoneEventReceived(SoftphoneEvent e) {
				add(new String[] { String.valueOf(e.getType()), e.getCallId(), e.getLocalParty(), String.valueOf(e.getData()) });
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

		static Display display;
		static Events bob = new Events();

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

		/** The next event of one of those types bob's user agent reported. */
		static String[] next(int... types) throws Exception {
			String[][] found = new String[1][];
			waitFor(() -> {
				String[] e;
				while (found[0] == null && (e = bob.poll()) != null) {
					if (Arrays.toString(types).matches(".*\\b" + e[0] + "\\b.*")) {
						found[0] = e;
					}
				}
				return found[0] != null;
			}, "bob's event " + Arrays.toString(types));
			return found[0];
		}

		static String sdpDirection(String sdp) {
			return sdp.replaceAll("(?s).*(a=(sendrecv|sendonly|recvonly|inactive)).*", "$1");
		}

		/** A GET on the client's servlet container, off the display thread; the response code. */
		static int get(String path) throws Exception {
			CompletableFuture<Integer> code = CompletableFuture.supplyAsync(() -> {
				try {
					HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WebappManager.getPort() + path).openConnection();
					return c.getResponseCode();
				} catch (Exception e) {
					return -1;
				}
			});
			waitFor(code::isDone, "GET " + path);
			return code.get();
		}

		/** Dials the number as the dial pad does: a telephone-number person called from the local user (at the address from, if given). */
		static Call dial(String number, String from) throws Exception {
			String community = CommunityUtil.getDefaultCommunityId();
			PersonInternal callee = (PersonInternal) TelephonyCoreUtil.createPerson(number);
			callee.setIsTelephoneNumber(true);
			callee.setData("addressUri", number); // the typed number, as the invite dialog keeps it
			CallOptions options = CallFactory.getInstance().createCallOptions();
			options.setProperties(CallUtil.createCallProperties(community, null, null, UUID.randomUUID().toString()));
			// on the computer: the softphone's endpoint
			CallManager manager = CallFactory.getInstance().createCallManager();
			Call call = manager.createCall(options.getProperties().getProperty("placeId"));
			for (Object endpoint : manager.getEndpoints()) {
				if (((EndpointDescriptor) endpoint).isComputer()) {
					call.setEndpoint((EndpointDescriptor) endpoint);
				}
			}
			Address me = TelephonyCoreUtil.createAddress(PeopleUtil.getLocalPerson(community), true);
			if (from != null) {
				me.setAddressUri(from);
			}
			call.startCall(Arrays.asList(me, TelephonyCoreUtil.createAddress(callee, true)), options);
			return call;
		}

		public static void main(String[] args) throws Exception {
			display = Display.getDefault();
			JFaceResources.getImageRegistry();
			ServiceHub.init();
			// the community's audio codec policy (as the conferencing service's configuration sets it)
			MediaPolicyResolver.getInstance().setMediaPolicy(CommunityUtil.getDefaultCommunityId(), "av.audioCodecs", "G.711a", (byte) 1);
			CommunityUtil.getDefaultCommunity().login("alice", "alicepw");

			SIPSoftphone agent = new SIPSoftphone(null);
			Properties p = new Properties();
			p.setProperty("sip.listening.address", "127.0.0.1");
			p.setProperty("sip.listening.port", args[2]);
			p.setProperty("sip.listening.port.range", "0");
			p.setProperty("communityId", "bob");
			agent.init(p);
			agent.addSoftphoneListener(bob);
			String number = "sip:bob@127.0.0.1:" + args[2];

			// the dial pad: the typed address passes its number check once the softphone is up, and is dialled
			waitFor(() -> TelephonyUtil.isPhoneNumber(number), "SIP addresses allowed");
			System.out.println("NUMBER " + TelephonyUtil.isPhoneNumber(number));
			// registered, the softphone announces voice chat in the community (the local person holds what was announced)
			String community = CommunityUtil.getDefaultCommunityId();
			waitFor(() -> PeopleUtil.getLocalPerson(community).isCapabilitySupported("voiceChat"), "voice chat announced");
			System.out.println("VOICECHAT " + new ArrayList<Object>(CapabilityUtil.getCapabilities()).stream().anyMatch(c -> "voiceChat".equals(((Capability) c).getId())
					&& community.equals(((Capability) c).getCommunityId())) + " true");
			Call call = dial(number, null);
			StringBuffer announced = new StringBuffer();
			call.getCapabilityManager().addPropertyChangeListener(e -> announced.append(' ').append(e.getPropertyName()));
			String[] alerted = next(SoftphoneEvent.CALL_ALERTING);
			agent.answer(alerted[1]);
			waitFor(() -> call.isConnected(), "dialled call connected");
			// connected, the call announces its capabilities (the caller's window then shows the in-call controls they allow)
			waitFor(() -> announced.indexOf(" muteParticipantAudio") >= 0, "capabilities announced");
			System.out.println("CAPABILITIES muteParticipantAudio");
			System.out.println("DIALLED " + alerted[2]);
			// a call from the computer is a voice chat (the invite dialog then offers voice chat to contacts)
			System.out.println("AUDIO " + call.isAudioCall() + " " + call.isTelephoneCall());
			System.out.println("OFFER " + alerted[3].replaceAll("(?s).*(m=audio[^\r\n]*).*", "$1"));

			// the support summaries of the telephony core and the softphone list the connected call
			StringWriter summary = new StringWriter();
			new com.ibm.collaboration.realtime.telephony.internal.ComponentSummary().doWrite(new PrintWriter(summary, true));
			String core = summary.toString();
			summary.getBuffer().setLength(0);
			new com.ibm.collaboration.realtime.telephony.softphone.service.ComponentSummary().doWrite(new PrintWriter(summary, true));
			System.out.println("SUMMARY " + core.contains(call.getId()) + " " + summary.toString().contains(call.getId()));

			// mute and unmute, hold and resume (re-INVITEs), DTMF, leave
			Participant me = call.getLocalParticipant();
			me.muteAudio();
			waitFor(() -> me.isMuted(), "muted");
			me.unmuteAudio();
			waitFor(() -> !me.isMuted(), "unmuted");
			System.out.println("MUTE true " + me.isMuted());
			call.pauseCall();
			String held = sdpDirection(next(SoftphoneEvent.CALL_EVENT)[3]);
			waitFor(() -> call.isPaused(), "paused");
			call.resumeCall();
			String resumed = sdpDirection(next(SoftphoneEvent.CALL_EVENT)[3]);
			waitFor(() -> !call.isPaused(), "resumed");
			System.out.println("HOLD " + held + " " + resumed);
			call.sendDtmfDigits("4*");
			System.out.println("DTMF " + next(SoftphoneEvent.CALL_INFO)[3].split("\r\n")[0] + " "
					+ next(SoftphoneEvent.CALL_INFO)[3].split("\r\n")[0]);
			call.leaveCall();
			next(SoftphoneEvent.CALL_DISCONNECTED);
			System.out.println("LEFT");

			// a passcode stored for the number is sent once the call is ready (a call from the preferred number, tel:)
			((PersonInternal) TelephonyCoreUtil.createPerson(number)).setData("phonePasscode", "12#");
			Call second = dial(number, "tel:5551234");
			agent.answer(next(SoftphoneEvent.CALL_ALERTING)[1]);
			StringBuilder tones = new StringBuilder("PASSCODE");
			for (int i = 0; i < 3; i++) {
				tones.append(' ').append(next(SoftphoneEvent.CALL_INFO)[3].split("\r\n")[0]);
			}
			System.out.println(tones);
			second.endCall();
			next(SoftphoneEvent.CALL_DISCONNECTED);

			// the servlets on the client's HTTP service (the one the help server starts, under its /help)
			WebappManager.start("help");
			String enc = URLEncoder.encode(number, "UTF-8");
			int started = get("/help/softphone?startcall=" + enc);
			next(SoftphoneEvent.CALL_ALERTING);
			System.out.println("SOFTPHONE " + started + " " + get("/help/softphone?endcall=" + enc) + " " + get("/help/softphone?startcall=sip:"));
			next(SoftphoneEvent.CALL_CANCELLED);
			String join = "/help/rendezvous?joinmeeting=m1&userid=alice&useritn=" + URLEncoder.encode("sip:alice@127.0.0.1", "UTF-8")
					+ "&sipport=" + args[2];
			int joined = get(join);
			String to = next(SoftphoneEvent.CALL_ALERTING)[2].replaceAll(".*<|:" + args[2] + ".*>.*", "");
			int again = get(join);
			System.out.println("RENDEZVOUS " + joined + " " + to + " " + again + " " + get("/help/rendezvous?leavemeeting=m1"));
			next(SoftphoneEvent.CALL_CANCELLED);
			// two meetings joined at the same dial-in number, gateway and port: leaving each ends its own call
			get(join);
			String firstMeeting = next(SoftphoneEvent.CALL_ALERTING)[1];
			get(join.replace("m1", "m2"));
			String secondMeeting = next(SoftphoneEvent.CALL_ALERTING)[1];
			get("/help/rendezvous?leavemeeting=m1");
			String ended = next(SoftphoneEvent.CALL_CANCELLED)[1];
			get("/help/rendezvous?leavemeeting=m2");
			System.out.println("MEETINGS " + ended.equals(firstMeeting) + " " + next(SoftphoneEvent.CALL_CANCELLED)[1].equals(secondMeeting));
			// a caller reaches alice through the proxy at the address the client gives her as a contact (from her name, not her login id)
			String contact = TelephonyCoreUtil.createAddressUri(PeopleUtil.getLocalPerson(community), true);
			String reaching = agent.connect(null, null, contact, null);
			next(SoftphoneEvent.CALL_PROGRESSING);
			System.out.println("CONTACT " + contact + " " + (next(SoftphoneEvent.CALL_PROGRESSING, SoftphoneEvent.CALL_FAILED)[0].equals("1") ? "ringing" : "failed"));
			agent.cancel(reaching);
			next(SoftphoneEvent.CALL_CANCELLED);
			// the softphone's computer endpoint among the call service's endpoints; its sound devices (stand-ins, no audio)
			CallManager manager = CallFactory.getInstance().createCallManager();
			for (Object endpoint : manager.getEndpoints()) {
				if (((EndpointDescriptor) endpoint).isComputer()) {
					System.out.println("ENDPOINT " + ((EndpointDescriptor) endpoint).getAddressUri());
				}
			}
			VoiceChatDeviceController devices = manager.getVoiceChatDeviceController();
			devices.setMicrophoneDevice(null);
			devices.setSpeakerVolume(0.25);
			System.out.println("DEVICES " + devices.getMicrophoneDevice().equals(devices.getAvailableMicrophoneDevices().get(0)) + " "
					+ Math.round(devices.getSpeakerVolume() * 100));
			agent.uninit();
			System.out.println("READY");
			System.exit(0);
		}
	}
}
