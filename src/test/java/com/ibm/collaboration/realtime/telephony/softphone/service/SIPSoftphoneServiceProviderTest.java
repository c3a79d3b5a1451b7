/*
 * Runs a real SIP exchange over loopback between a SIPSoftphoneServiceProvider as callee and a
 * bare SIPSoftphone as caller. Callee events reach the test as "type callId" strings in a blocking
 * queue, and caller events arrive as integer types through PhoneEvents. The test walks one call
 * through offer, accept, participant adds, hold and hang-up, then places a second call nobody
 * answers so that it ends through the callee's incoming call timeout. Both softphones are always
 * shut down in the finally block, whatever the outcome.
 */
package com.ibm.collaboration.realtime.telephony.softphone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.multimedia.phonegrid.PhonegridPlugin;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.TestPlatform;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.softphone.Softphone;
import com.ibm.collaboration.realtime.telephony.softphone.SoftphoneEvent;
import com.ibm.collaboration.realtime.telephony.softphone.media.MediaManager;
import com.ibm.collaboration.realtime.telephony.softphone.sip.SIPSoftphone;
import com.ibm.collaboration.realtime.telephony.ui.TelephonyClientTest.InClient.PhoneEvents;
import com.ibm.collaboration.realtime.webapi.servlet.ClientPlatform;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The softphone's SIP provider listens on this machine; a second softphone calls it,
 * the provider offers the incoming call, accepts it (answered with its session description), and
 * reports the call ready (and a participant added then connected); holding it sends the caller a re-INVITE and keeps the call up; it is
 * reported terminated when the caller hangs up; a call left unanswered ends after the incoming call timeout.
 */
public class SIPSoftphoneServiceProviderTest {

	@BeforeClass
	public static void platform() throws Exception {
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
		if (PhonegridPlugin.getDefault() == null) {
			// the media engine's preferences, as its bundle's activator has them (the softphone asks the engine for video)
			Field f = Plugin.class.getDeclaredField("preferences");
			// The field is private to Plugin, so it has to be made accessible before the new
			// PhonegridPlugin can be given an empty Preferences.
			f.setAccessible(true);
			f.set(new PhonegridPlugin(), new Preferences());
		}
	}

	/**
	 * Builds a loopback-only configuration with the audio codecs listed explicitly. The caller's
	 * request URI names the callee's port, so the port range is set to 0 alongside the fixed port.
	 */
	private static Properties config(int port) {
		Properties p = new Properties();
		p.setProperty(Softphone.SIP_LISTENING_ADDRESS, "127.0.0.1");
		p.setProperty(Softphone.SIP_LISTENING_PORT, Integer.toString(port));
		p.setProperty(Softphone.SIP_LISTENING_PORT_RANGE, "0");
		p.setProperty(SoftphoneServiceAdapter.COMMUNITY_ID, "test");
		// without telephone events, whose payload number is a preference of the running softphone bundle
		p.setProperty(MediaManager.MEDIA_SESSION_AUDIO_CODECS, "PCMU PCMA");
		return p;
	}

	private static String next(BlockingQueue<String> q) throws InterruptedException {
		// A null result means the 20-second poll timed out; it fails here with a message rather
		// than as a NullPointerException later.
		String s = q.poll(20, TimeUnit.SECONDS);
		assertNotNull("no event in time", s);
		return s;
	}

	/**
	 * Discards events until one starts with the type. Each discarded event gets its own 20-second
	 * wait, so a missing type only fails once the queue has stayed quiet for that long.
	 */
	private static String nextOf(BlockingQueue<String> q, String type) throws InterruptedException {
		String s;
		do {
			s = next(q);
		} while (!s.startsWith(type));
		return s;
	}

	@Test(timeout = 90000)
	public void incomingCallFromASecondSoftphoneIsAcceptedAndEnded() throws Exception {
		int calleePort = ClientPlatform.freePort();
		SIPSoftphoneServiceProvider callee = new SIPSoftphoneServiceProvider();
		final BlockingQueue<String> calleeEvents = new LinkedBlockingQueue<String>();
		// Every provider event here is treated as a CallEvent, and its type and call id are
		// recorded so that assertions can compare exact strings such as "incomingCall <id>".
		callee.addListener(event -> calleeEvents.add(event.getEventType() + ' ' + ((CallEvent) event).getCallId()));
		SIPSoftphone caller = new SIPSoftphone(null);
		PhoneEvents callerEvents = new PhoneEvents();
		try {
			Properties calleeConfig = config(calleePort);
			// Three seconds keeps the unanswered-call case at the end of the test short.
			calleeConfig.setProperty("incoming.call.timeout", "3");
			callee.register(calleeConfig);
			caller.init(config(ClientPlatform.freePort()));
			caller.addSoftphoneListener(callerEvents);

			// The caller's call id must also be the id the callee reports, since the assertions
			// build the expected strings from it.
			String callId = caller.connect(null, null, "sip:bob@127.0.0.1:" + calleePort, null);
			assertEquals("incomingCall " + callId, next(calleeEvents));
			assertTrue(callee.isValid(callId));

			// Accepting answers the INVITE; the caller must then see CALL_CONNECTED, and other
			// caller event types are skipped while waiting for it.
			callee.acceptIncomingCall(callId);
			Integer type;
			do {
				type = callerEvents.poll(20, TimeUnit.SECONDS);
				assertNotNull("caller not connected", type);
			} while (type.intValue() != SoftphoneEvent.CALL_CONNECTED);
			String ready;
			do {
				// callReady may follow other callee events, which are skipped.
				ready = next(calleeEvents);
			} while (!ready.startsWith("callReady"));
			assertEquals("callReady " + callId, ready);

			// the other party added once the call is connected (an answered call whose ACK came first) is connected too
			Address me = CallFactory.getInstance().createAddress();
			me.setParticipantId("sip:caller@127.0.0.1");
			// The address matches the caller's participant id, so this add names the other party
			// of the two-party call.
			callee.addParticipants(callee.getCallId(callId), Arrays.asList(me));
			assertEquals("participantConnected " + callId, nextOf(calleeEvents, "participantConnected"));
			// anyone added besides the other party is not called by a two-party call, so not connected either
			Address other = CallFactory.getInstance().createAddress();
			other.setParticipantId("sip:invitee@127.0.0.1");
			callee.addParticipants(callee.getCallId(callId), Arrays.asList(other));

			// hold on the answered call: the caller gets the re-INVITE, and the call outlives the 200's retransmission
			callee.pauseCall(callee.getCallId(callId));
			do {
				type = callerEvents.poll(20, TimeUnit.SECONDS);
				assertNotNull("no re-INVITE", type);
			} while (type.intValue() != SoftphoneEvent.CALL_EVENT);
			String paused;
			do {
				paused = next(calleeEvents);
				// Nothing may report participantConnected between hold and callPaused, which
				// covers the invitee added just before.
				assertFalse(paused, paused.startsWith("participantConnected"));
			} while (!paused.startsWith("callPaused"));
			assertEquals("callPaused " + callId, paused);
			// The 1.5-second wait spans retransmissions of the answer. Calling contains inspects
			// only the events not yet polled, so any late CALL_DISCONNECTED would still be found.
			Thread.sleep(1500);
			assertFalse(callerEvents.contains(Integer.valueOf(SoftphoneEvent.CALL_DISCONNECTED)));

			// A hang-up from the caller must reach the callee as callTerminated for the same id.
			assertTrue(caller.disconnect(callId));
			String ended;
			do {
				ended = next(calleeEvents);
			} while (!ended.startsWith("callTerminated"));
			assertEquals("callTerminated " + callId, ended);

			// a call nobody answers ends after the incoming call timeout: the caller is told, the incoming call is gone
			String unanswered = caller.connect(null, null, "sip:bob@127.0.0.1:" + calleePort, null);
			assertEquals("incomingCall " + unanswered, nextOf(calleeEvents, "incomingCall"));
			do {
				type = callerEvents.poll(20, TimeUnit.SECONDS);
				assertNotNull("caller not told", type);
			} while (type.intValue() != SoftphoneEvent.CALL_FAILED);
			assertEquals("callTerminated " + unanswered, nextOf(calleeEvents, "callTerminated"));
		} finally {
			// The caller is uninitialised before the callee is destroyed, and both run even when
			// an assertion has failed.
			caller.uninit();
			callee.destroy();
		}
	}
}
