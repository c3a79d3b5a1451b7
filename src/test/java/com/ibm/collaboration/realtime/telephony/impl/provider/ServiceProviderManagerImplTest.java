/*
 * Drives the server-configured provider manager with provider-properties events, as the
 * conferencing service sends them. The configure helper builds an event for one provider id,
 * community and conference service name, with the single feature "conferenceCall". The test checks
 * that a provider exists only under its community, that the same configuration sent again keeps
 * the same instance, and that a changed configuration makes a new instance and leaves the old one
 * invalid.
 */
package com.ibm.collaboration.realtime.telephony.impl.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.telephony.TestPlatform;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;


import java.util.Collections;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server-configured service providers are built from the configuration events the
 * conferencing service sends; a repeated configuration keeps the provider, a new one replaces it.
 */
public class ServiceProviderManagerImplTest {

	@BeforeClass
	public static void platform() throws Exception {
		// Loads TelephonyCoreUtil while a platform is up, before the manager is created.
		TestPlatform.initialize("com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil");
	}

	/**
	 * The provider id is always "conf.provider", so repeated calls configure one provider and
	 * differ only in community and name.
	 */
	private static void configure(ServiceProviderManagerInternal manager, String community, String name) throws Exception {
		Properties props = new Properties();
		props.setProperty("ServiceProviderId", "conf.provider");
		props.setProperty("communityId", community);
		props.setProperty("ConferenceServiceName", name);
		manager.processCallEvent(CallEventFactory.getInstance().createProviderPropertiesEvent(props,
				Collections.singleton("conferenceCall")));
	}

	@Test
	public void providersFollowTheirCommunitysConfiguration() throws Exception {
		// The cast to the internal interface reaches processCallEvent, which the public manager
		// type does not offer.
		ServiceProviderManagerInternal manager = (ServiceProviderManagerInternal) ProviderFactory.getInstance()
				.createServiceProviderManager();
		configure(manager, "community-a", "Bridge");
		ServiceProvider first = manager.getProvider("conf.provider", "community-a");
		assertEquals(1, manager.getProviders("community-a").size());
		assertTrue(manager.getProviders("community-b").isEmpty());

		// Identical properties: getProvider must return the very same instance, not an equal copy.
		configure(manager, "community-a", "Bridge");
		assertSame(first, manager.getProvider("conf.provider", "community-a"));

		configure(manager, "community-a", "Other bridge");
		ServiceProvider second = manager.getProvider("conf.provider", "community-a");
		assertNotSame(first, second);
		// The replaced provider is marked invalid, so anyone still holding it can tell that it is
		// stale.
		assertFalse(((ServiceProviderInternal) first).isValid());
	}
}
