/*
 * Checks that resolving a room member's name through the directory returns quickly when the
 * directory does not know the name. The test starts test directory and community servers, logs a
 * user in, and registers a BluePages directory factory. It calls resolveUserNameToId and expects
 * the name back unchanged in under five seconds. The directory service is unregistered in finally.
 */
package com.ibm.rtc.web.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.contacts.search.DirectoryServiceFactory;
import com.ibm.collaboration.realtime.directory.bluepages.BluePagesDirectoryFactory;
import com.ibm.collaboration.realtime.directory.bluepages.DirectoryTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

/** A room member's login id resolved through the community's directory, as the chat rooms do it. */
public class UserNameResolverTest {

	@Test
	public void aNameTheDirectoryDoesNotKnowIsGivenBackAtOnce() throws Exception {
		// This creates the default Display on the test thread before the servers and login use it.
		Display.getDefault();
		DirectoryTestSupport.start();
		CommunityTestSupport.start();
		CommunityInternal alice = CommunityTestSupport.loginAlice();
		// the directory answers while the lookup is asked
		ServiceHub.registerService(DirectoryServiceFactory.SERVICE_TYPE, new BluePagesDirectoryFactory());
		try {
			long start = System.currentTimeMillis();
			// An unknown name is returned exactly as given, with no id put in its place.
			assertEquals("Nobody Here", UserNameResolver.resolveUserNameToId("Nobody Here", alice));
			long took = System.currentTimeMillis() - start;
			// The bound is 5000 ms, and the message reports the time taken. The bound separates a
			// prompt answer from one that waits for a timeout.
			assertTrue("took " + took + " ms", took < 5000);
		} finally {
			// The registration is removed even on failure, so other tests do not inherit this
			// directory service.
			ServiceHub.unregisterService(DirectoryServiceFactory.SERVICE_TYPE);
		}
	}
}
