/*
 * Drives STICallServiceProvider against the community started by CommunityTestSupport, with alice
 * logged in once for the class. It first reads the softphone configuration the provider builds,
 * then logs the provider in and polls until the service's devices become endpoints. A desk phone
 * is added and saved, the default rule is pointed at it, and rules are saved until the provider's
 * written summary shows the phone's number among the devices the service rings.
 */
package com.ibm.collaboration.realtime.telephony.sti.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.internal.contacts.search.DirectoryInfoImpl;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.TestPlatform;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceAdapter;
import com.ibm.collaboration.realtime.telephony.sti.preferences.SUTEndpointCondition;
import com.ibm.collaboration.realtime.telephony.ui.endpoint.EndpointManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The unified telephony provider hands the softphone its SIP settings (the user's SIP
 * address from the community's user name); after login it
 * turns the devices the telephony-integration service keeps into the user's endpoints (the
 * computer first, under the service's number for it), stores a desk phone the user adds as a device of the service, and the
 * call-routing rule that prefers that phone makes the service ring it.
 */
public class STICallServiceProviderTest {

	@BeforeClass
	public static void platform() throws Exception {
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
		CommunityTestSupport.start();
		// The community id is set once here and shared by every test in the class.
		communityId = CommunityTestSupport.loginAlice().getId();
	}

	private static String communityId;

	/**
	 * Renders the provider's summary into a string, which the test searches for the ring device's
	 * number.
	 */
	private static String ringDevices(STICallServiceProvider sti) {
		StringWriter summary = new StringWriter();
		sti.writeSummary(new PrintWriter(summary));
		return summary.toString();
	}

	@Test
	public void deskPhoneBecomesADeviceAndTheRuleRingsIt() throws Exception {
		// The provider takes the SIP proxy address from this system property, as the first
		// assertion below shows.
		System.setProperty("telephony.sip.proxy.address", "127.0.0.1");
		STICallServiceProvider sti = new STICallServiceProvider();
		// the directory told nothing of her (no directory runs here): her SIP user is made of her name
		((PersonInternal) PeopleUtil.getLocalPerson(communityId)).setDirectoryInfo(new DirectoryInfoImpl());
		// With empty directory information, the SIP user name comes from the display name,
		// lower-cased and with the space percent-encoded.
		Properties config = sti.getSoftphoneConfiguration(communityId);
		assertEquals("127.0.0.1", config.getProperty("sip.proxy.address"));
		assertEquals(communityId, config.getProperty(SoftphoneServiceAdapter.COMMUNITY_ID));
		assertEquals("sip:alice%20smith", config.getProperty("sip.user.name"));

		// Endpoints arrive asynchronously after login, so the loop below polls every 50 ms, up to
		// 200 times or about 10 seconds.
		sti.handleCommunityLogin(communityId);
		try {
			List<EndpointDescriptor> endpoints = new ArrayList<EndpointDescriptor>();
			for (int i = 0; i < 200 && endpoints.isEmpty(); i++) {
				Thread.sleep(50);
				endpoints.addAll(sti.getEndpoints());
			}
			// the computer is a telephone of the service (its number), an endpoint of its own beside the softphone's
			assertTrue(endpoints.get(0).isComputer() && endpoints.get(0).isSutSoftphone());
			assertTrue(endpoints.get(0).getAddressUri(), endpoints.get(0).getAddressUri().matches("tel:\\d{4}"));

			EndpointDescriptor desk = CallFactory.getInstance().createEndpointDescriptor();
			desk.setLabel("Desk");
			desk.setAddressUri("tel:5551234");
			desk.setIsTelephone(true);
			endpoints.add(desk);
			// The desk phone is registered with EndpointManager first, so that the rule below can
			// refer to it by key, and is then saved as a device of the service.
			EndpointManager.addEndpoints(endpoints);
			sti.saveEndpoints(endpoints);

			SUTEndpointCondition rule = (SUTEndpointCondition) EndpointManager.getCondition(SUTEndpointCondition.DEFAULT_KEY);
			rule.setPreferredEndpoint(desk.getKey());
			// Saving the rules is repeated every 50 ms until the summary lists the desk number, or
			// for about 10 seconds.
			for (int i = 0; i < 200 && !ringDevices(sti).contains("number=tel:5551234"); i++) {
				Thread.sleep(50);
				sti.saveRules();
			}
			assertTrue(ringDevices(sti), ringDevices(sti).contains("number=tel:5551234"));
		} finally {
			// Logging out always runs, so the provider's login does not outlast the test.
			sti.handleCommunityLogout(communityId);
		}
	}
}
