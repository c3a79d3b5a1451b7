package com.ibm.collaboration.realtime.telephony.tcspi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.TestPlatform;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesEvent;

import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * C1/C3: the conferencing provider, as the softphone's call service holds it, takes the settings
 * of a conferencing service (the provider properties reach its listeners, the service becomes
 * available and conference calls naming it are routed to it), and turns a telephony invitation
 * into an incoming call that, rejected, answers the inviter with a refusal.
 */
public class TCSPICallServiceProviderTest {

	@BeforeClass
	public static void platform() throws Exception {
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
		CommunityTestSupport.start();
		c = CommunityTestSupport.loginAlice().getId();
	}

	private static String c;

	private static CallOptions options(String serviceProviderId) {
		CallOptions options = CallFactory.getInstance().createCallOptions();
		Properties p = new Properties();
		p.setProperty("communityId", c);
		p.setProperty("ServiceProviderId", serviceProviderId);
		options.setProperties(p);
		return options;
	}

	@Test(timeout = 30000)
	public void serviceSettingsRouteConferenceCallsAndInvitesBecomeIncomingCalls() throws Exception {
		TCSPICallServiceProvider tcspi = new TCSPICallServiceProvider();
		BlockingQueue<CallEvent> events = new LinkedBlockingQueue<CallEvent>();
		tcspi.addListener(events::add);
		assertFalse(tcspi.isServiceAvailable());

		Properties settings = new Properties();
		settings.setProperty("communityId", c);
		settings.setProperty("ServiceProviderId", "example.conferencing");
		settings.setProperty("TelephoneConferenceEnabled", "true");
		tcspi.setProviderProperties(c, "example.conferencing", settings);
		assertTrue(events.poll(5, TimeUnit.SECONDS) instanceof ProviderPropertiesEvent);
		assertTrue(tcspi.isServiceAvailable());
		assertTrue(tcspi.isCallable(new ArrayList(), options("example.conferencing")));
		assertFalse(tcspi.isCallable(new ArrayList(), options("other.service")));

		CompletableFuture<TelephonyInvite> answer = CompletableFuture.supplyAsync(() -> tcspi.telephonyInviteIncoming(c, "bob", "Bob",
				"place-7", null, 3, null, 1, null, "example.conferencing", "bob", null));
		CallEvent incoming;
		do {
			incoming = events.poll(5, TimeUnit.SECONDS);
		} while (!(incoming instanceof IncomingCallEvent));
		assertEquals("place-7", incoming.getCallId());
		assertTrue(((IncomingCallEvent) incoming).isTelephoneCall());
		assertTrue(tcspi.isValid("place-7"));

		tcspi.rejectIncomingCall("place-7");
		assertEquals(0, ((com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInviteInternal) answer.get(5, TimeUnit.SECONDS)).getStatus());
		assertFalse(tcspi.isValid("place-7"));
	}
}
