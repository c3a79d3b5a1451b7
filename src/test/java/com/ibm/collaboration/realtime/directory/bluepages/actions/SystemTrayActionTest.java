/*
 * Checks that SystemTrayAction.selectionChanged sets the action's enabled flag from the host of
 * the community service registered in ServiceHub. The test then puts back whatever community
 * service was registered before, because the hub is shared by every test in the JVM.
 */
package com.ibm.collaboration.realtime.directory.bluepages.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.im.community.internal.CommunityServiceImpl;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import org.eclipse.jface.action.Action;
import org.junit.Test;

public class SystemTrayActionTest {

	private static boolean enabledWithCommunityOn(String host) {
		// Replaces any community registration for the whole JVM. Only the host differs between the
		// two cases.
		ServiceHub.registerService(CommunityService.SERVICE_TYPE, new CommunityServiceImpl(host, 1533));
		// Action is abstract, so an empty anonymous subclass gives a plain action whose enabled
		// flag selectionChanged can set.
		Action action = new Action() {
		};
		new SystemTrayAction().selectionChanged(action, null);
		return action.isEnabled();
	}

	@Test
	public void directoryIsOfferedOnlyWithACommunityOnTheDirectorysHost() throws Exception {
		Object before;
		try {
			// getService throws ServiceException when nothing is registered, and that case counts
			// as no earlier service.
			before = ServiceHub.getService(CommunityService.SERVICE_TYPE);
		} catch (ServiceException e) {
			before = null;
		}
		try {
			assertTrue(enabledWithCommunityOn("messaging.example"));
			assertFalse(enabledWithCommunityOn("127.0.0.1"));
		} finally {
			// Restoring in finally means a failed assertion cannot leave the test host registered
			// for later tests.
			if (before != null)
				ServiceHub.registerService(CommunityService.SERVICE_TYPE, before);
			else
				ServiceHub.unregisterService(CommunityService.SERVICE_TYPE);
		}
	}
}
