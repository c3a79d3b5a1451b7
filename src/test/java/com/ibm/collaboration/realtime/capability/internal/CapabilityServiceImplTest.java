/*
 * Exercises the capability registry through CapabilityUtil's static entry points and records every
 * CapabilityEvent a listener receives. The registry is static state shared by all tests, so the
 * listener is added before each test; after each test it is removed and the capability map is
 * cleared, leaving nothing for the next. One test registers one capability name under two
 * communities, changes and repeats a value, unregisters one community, and checks the supported
 * flags and the sequence of event types. The other checks that unregistering a name never
 * registered still returns true and sends an event with no value.
 */
package com.ibm.collaboration.realtime.capability.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.capability.CapabilityEvent;
import com.ibm.collaboration.realtime.capability.CapabilityUtil;
import com.ibm.collaboration.realtime.capability.ICapabilityListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CapabilityServiceImplTest {

	private final List<CapabilityEvent> events = new ArrayList<CapabilityEvent>();
	private final ICapabilityListener listener = new ICapabilityListener() {
		public void handleCapabilityEvent(CapabilityEvent event) {
			events.add(event);
		}
	};

	@Before
	public void listen() {
		CapabilityUtil.addCapabilityListener(listener);
	}

	@After
	public void cleanUp() {
		CapabilityUtil.removeCapabilityListener(listener);
		// Clearing the map returned by getCapabilities is how the shared registry is reset between
		// tests.
		CapabilityUtil.getCapabilities().clear();
	}

	@Test
	public void registerUpdateUnregisterPerCommunity() {
		// The same name with different values in two communities gives two separate entries.
		CapabilityUtil.registerCapability("cap.test", "true", "plugin.a", "c1");
		CapabilityUtil.registerCapability("cap.test", "false", "plugin.a", "c2");
		assertTrue(CapabilityUtil.getCapabilityService().isCapabilitySupported("cap.test", "c1"));
		assertFalse(CapabilityUtil.getCapabilityService().isCapabilitySupported("cap.test", "c2"));
		// a null community is its own entry, not a wildcard
		assertFalse(CapabilityUtil.getCapabilityService().isCapabilitySupported("cap.test", null));

		// Two registrations follow: the first changes c1's value and the second repeats it, and
		// their events differ in type as checked below.
		CapabilityUtil.registerCapability("cap.test", "false", "plugin.a", "c1");
		CapabilityUtil.registerCapability("cap.test", "false", "plugin.a", "c1");
		CapabilityUtil.unregisterCapability("cap.test", "c1");

		// Five events in all: two first registrations, the change, the repeat and the
		// unregistration. Only c1 is removed, so c2's entry remains and the map holds one.
		assertEquals(5, events.size());
		assertEquals(1, events.get(0).getType());
		assertEquals(3, events.get(2).getType());
		assertEquals("false", events.get(2).getCapabilityValue());
		// the same value again is reported as registered, not updated
		assertEquals(1, events.get(3).getType());
		assertEquals(2, events.get(4).getType());
		assertEquals("c1", events.get(4).getCommunityId());
		assertFalse(CapabilityUtil.getCapabilityService().isCapabilitySupported("cap.test", "c1"));
		assertEquals(1, CapabilityUtil.getCapabilities().size());
	}

	@Test
	public void unregisteringAnUnknownCapabilityStillNotifies() {
		// unregisterCapability returns true even for a name that was never registered.
		assertTrue(CapabilityUtil.getCapabilityService().unregisterCapability("cap.unknown"));
		assertEquals(2, events.get(0).getType());
		assertNull(events.get(0).getCapabilityValue());
	}
}
