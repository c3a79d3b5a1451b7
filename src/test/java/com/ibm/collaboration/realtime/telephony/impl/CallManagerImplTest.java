/*
 * Exercises CallManagerImpl against a loopback call service registered in the ServiceHub. The
 * first test registers the provider, initialises a new manager, and starts a call whose listener
 * pushes event types onto a queue. It then waits for the provider's callReady, ends the call,
 * checks the provider saw the end, and reads the calls.log.0 diagnostics written beside the trace
 * file named by a system property. The second test listens on the message bus for
 * ImVoiceConnectionOpen and checks how startUiCall splits a dial string into a number and a
 * passcode.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallManager;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.TestPlatform;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.service.AbstractCallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The call manager finds the call service in the service hub, places a call through
 * it that the service reports ready to the call's listener, and ends it with the service; the
 * traced call's diagnostics are written to calls.log.
 */
public class CallManagerImplTest {

	/** A call service answering in this JVM: it names the calls it starts and records ended ones. */
	static class LoopbackProvider extends AbstractCallServiceProvider {
		/**
		 * Ids of ended calls, in the order endCall received them; the test compares the whole
		 * list.
		 */
		final List<String> ended = new ArrayList<String>();
		/**
		 * Numbers started calls: count starts at 0, so the first call is "loopback-1".
		 */
		int count;

		public CallId startCall(List participants, CallOptions options) {
			// The CallId carries an empty Properties object.
			CallId callId = new CallId("loopback-" + (++count), new Properties());
			CallEvent ready = CallEventFactory.getInstance().createCallEvent();
			ready.setEventType("callReady");
			ready.setCallId(callId.getId());
			// The ready event is dispatched inside startCall, before the id is returned to the
			// manager; the test waits for it on its queue rather than assuming it has already
			// arrived.
			dispatch(ready);
			return callId;
		}

		public void endCall(CallId callId) {
			ended.add(callId.getId());
		}

		public String getServiceVersion() {
			return "1";
		}

		public boolean isCapabilitySupported(String capability) {
			// Every capability is reported as supported, and the service is always available, so
			// nothing the manager checks can refuse the call.
			return true;
		}

		public boolean isServiceAvailable() {
			return true;
		}

		public int getMaximumUsers() {
			return 2;
		}

		public void addModerator(CallId callId, String participantId) {
		}

		public void initialize() {
		}

		public void destroy() {
		}
	}

	private static File trace;

	@BeforeClass
	public static void platform() throws Exception {
		// Loads TelephonyCoreUtil once while a platform is up; its initialiser looks for bundles.
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
		// the client's trace file, beside which the calls' diagnostics go
		trace = new File(Files.createTempDirectory("trace").toFile(), "trace.log");
		// Set before any call is created, because calls.log is expected in the same directory as
		// this trace file.
		System.setProperty("system.trace.file", trace.getPath());
	}

	@Test
	public void placesAndEndsACallThroughTheHubsCallService() throws Exception {
		// with the call engine traced, each call writes its diagnostics to calls.log (rotating: calls.log.0 first)
		Logger.getLogger(CallImpl.class.getPackage().getName()).setLevel(Level.FINE);
		LoopbackProvider provider = new LoopbackProvider();
		// Registered before initialize, so the manager finds this provider when it looks up the
		// call service.
		ServiceHub.registerService(CallServiceProvider.SERVICE_TYPE, provider);
		// the manager the factory makes, made afresh: the factory's one is shared by the tests of this JVM
		CallManager manager = new CallManagerImpl();
		manager.initialize();
		// True here because the loopback provider always reports itself available.
		assertTrue(manager.isServiceAvailable());

		BlockingQueue<String> events = new LinkedBlockingQueue<String>();
		// a call of two people has no place: the service names it
		CallOptions options = CallFactory.getInstance().createCallOptions();
		options.setProperties(new Properties());
		// An empty participant list; the listener records only each event's type.
		Call call = manager.startCall(new ArrayList(), options,
				(CallEvent e) -> events.add(e.getEventType()));
		// The manager keeps the call under the id that the provider assigned.
		assertSame(call, manager.getCall(call.getId()));
		// next skips any other event types until "callReady" arrives, or returns null after 10
		// seconds without one.
		assertEquals("callReady", next(events, "callReady"));

		call.endCall();
		// An exact match: endCall reached the provider exactly once, with this call's id.
		assertEquals("[" + call.getId() + "]", provider.ended.toString());
		// The rotating log's first file, calls.log.0, is read from the trace file's directory.
		String log = new String(Files.readAllBytes(new File(trace.getParentFile(), "calls.log.0").toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains(call.getId()) && log.contains("callReady"));
		Logger.getLogger(CallImpl.class.getPackage().getName()).setLevel(null);
	}

	/** A number handed to the client's call UI goes out on the message bus, its passcode split off. */
	@Test
	public void uiCallToANumberIsPostedWithItsPasscode() throws Exception {
		BlockingQueue<MessageEvent> posted = new LinkedBlockingQueue<MessageEvent>();
		// The listener only records the event; returning false from handleMessageEvent is this
		// adapter's answer.
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.ImVoiceConnectionOpen, new MessageEventAdapter() {
			protected void registerEvents() {
			}

			public boolean handleMessageEvent(MessageEvent event) {
				posted.add(event);
				return false;
			}
		});
		// "5551234;postd=12#" is split at ";postd=" into number "5551234" and passcode "12#"; no
		// second argument is given.
		new CallManagerImpl().startUiCall("5551234;postd=12#", null);
		// If nothing is posted within 10 seconds, poll returns null and the next line fails with a
		// NullPointerException.
		MessageEvent event = posted.poll(10, TimeUnit.SECONDS);
		assertEquals("5551234", event.getProperty("number"));
		assertEquals("12#", event.getProperty("passcode"));
	}

	/**
	 * Polls until the wanted type arrives or a 10-second wait passes with no event; earlier events
	 * of other types are dropped.
	 */
	private static String next(BlockingQueue<String> events, String wanted) throws InterruptedException {
		String type;
		do {
			type = events.poll(10, TimeUnit.SECONDS);
		} while (type != null && !type.equals(wanted));
		return type;
	}
}
