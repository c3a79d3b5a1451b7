/*
 * Starts the telephony platform and the community test server once. It then drives a
 * TCSPICallServiceProvider through discovery against a second CommunityServer, configured with two
 * conference providers and logged into as carol. A ConfigRequest over carol's session makes the
 * provider's listeners receive ProviderPropertiesEvents, which the test gathers by
 * ServiceProviderId. After that server is stopped, the provider must report itself available and
 * accept call options that name either discovered provider, and refuse any other. communityId, set
 * during class setup, is what every options() call uses.
 */
package com.ibm.collaboration.realtime.telephony.tcspi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.TestPlatform;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.ProviderPropertiesEvent;

import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.Login;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;

import communityserver.CommunityServer;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The conferencing provider discovers each conference provider of the community server
 * replacement over its telephony service channel: the providers' settings reach its listeners with
 * the capabilities they give (telephony, video), the service becomes available, and a conference
 * call is routed to it only when it names one of them. (Discovery at login, a conference call and
 * an invitation in the client: ConferenceCallClientTest.)
 */
public class TCSPICallServiceProviderTest {

	/**
	 * Runs once before any test: the platform has to be initialized and alice logged in before a
	 * provider is built or options() is called.
	 */
	@BeforeClass
	public static void platform() throws Exception {
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
		CommunityTestSupport.start();
		communityId = CommunityTestSupport.loginAlice().getId();
	}

	/**
	 * Written only by platform(). Properties rejects null values, so options() would throw if it
	 * ran before setup.
	 */
	private static String communityId;

	/**
	 * isCallable reads ServiceProviderId from these properties to choose among the discovered
	 * providers, as the last three assertions show.
	 */
	private static CallOptions options(String serviceProviderId) {
		CallOptions options = CallFactory.getInstance().createCallOptions();
		Properties p = new Properties();
		p.setProperty("communityId", communityId);
		p.setProperty("ServiceProviderId", serviceProviderId);
		options.setProperties(p);
		return options;
	}

	@Test(timeout = 30000)
	public void discoveredProvidersRouteConferenceCalls() throws Exception {
		TCSPICallServiceProvider tcspi = new TCSPICallServiceProvider();
		BlockingQueue<CallEvent> events = new LinkedBlockingQueue<CallEvent>();
		// The queue gets every CallEvent. The loop below keeps only ProviderPropertiesEvents.
		tcspi.addListener(events::add);
		// With no provider discovered yet, the service is not available.
		assertFalse(tcspi.isServiceAvailable());

		Properties config = new Properties();
		// The first entry is carol's login on the second server. The other keys group settings
		// under two providers, which the test later expects back as example.conferencing with
		// telephony and example.video with video.
		config.setProperty("carol", "carolpw");
		config.setProperty("conference.example.conferencing/TelephoneConferenceEnabled", "true");
		config.setProperty("conference.example.conferencing/MaximumConferenceUsers", "8");
		config.setProperty("conference.example.video/VideoConferenceEnabled", "true");
		CommunityServer server = new CommunityServer(config);
		STSession carol = new STSession("carol");
		carol.loadSemanticComponents();
		carol.start();
		CompletableFuture<Login> in = new CompletableFuture<Login>();
		((CommunityService) carol.getCompApi(CommunityService.COMP_NAME)).addLoginListener(new LoginAdapter() {
			public void loggedIn(LoginEvent e) {
				in.complete(e.getLogin());
			}
		});
		((CommunityService) carol.getCompApi(CommunityService.COMP_NAME)).loginByPassword("127.0.0.1", server.start(0), "carol", "carolpw");
		// Bounded wait for carol's login. If it does not complete in ten seconds, get throws and
		// the test fails.
		in.get(10, TimeUnit.SECONDS);
		try {
			// The request is built only for its effect; the instance is not kept.
			new ConfigRequest(tcspi, carol, communityId);
			Map<String, Set<String>> providers = new TreeMap<String, Set<String>>();
			// Loops until two distinct provider ids have arrived. A repeated event for one id
			// overwrites its entry. A poll that returns null after five quiet seconds just loops
			// again, so only the 30-second test timeout ends a stalled discovery.
			while (providers.size() < 2) {
				CallEvent e = events.poll(5, TimeUnit.SECONDS);
				if (e instanceof ProviderPropertiesEvent) {
					providers.put(((ProviderPropertiesEvent) e).getProperties().getProperty("ServiceProviderId"),
							((ProviderPropertiesEvent) e).getSupportedCapabilities());
				}
			}
			// The map's text is the failure message, showing which providers and capabilities did
			// arrive.
			assertTrue(providers.toString(), providers.get("example.conferencing").contains("telephony"));
			assertTrue(providers.toString(), providers.get("example.video").contains("video"));
		} finally {
			// Stopped in finally so a failed assertion does not leave carol's session or the
			// second server running. The provider keeps what it already discovered.
			carol.stop();
			server.stop();
		}
		// a provider's settings reach the listeners just before the provider is kept
		CommunityTestSupport.waitFor(() -> tcspi.isCallable(new ArrayList(), options("example.video")));
		assertTrue(tcspi.isServiceAvailable());
		// Options naming the other discovered provider route to it as well.
		assertTrue(tcspi.isCallable(new ArrayList(), options("example.conferencing")));
		// A ServiceProviderId that was never discovered is not callable.
		assertFalse(tcspi.isCallable(new ArrayList(), options("other.service")));
	}
}
