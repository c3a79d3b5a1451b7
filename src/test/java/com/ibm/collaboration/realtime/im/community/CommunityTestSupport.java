/*
 * Sets up the community once for the JVM. start launches a CommunityServer on a free port with two
 * users, registers the client's community, people and live name services in ServiceHub against it,
 * and initializes ImTextHandler. loginAlice logs the client's default community in and polls until
 * it is connected. loginBob opens a separate toolkit session for the second user and waits for its
 * login event. Every helper depends on start having run first, because the server port is recorded
 * only there.
 */
package com.ibm.collaboration.realtime.im.community;

import com.ibm.collaboration.realtime.im.community.internal.CommunityServiceImpl;
import com.ibm.collaboration.realtime.im.internal.ImTextHandler;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.internal.PeopleServiceImpl;
import com.ibm.collaboration.realtime.people.internal.livenames.LiveNameServiceImpl;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.community.LoginAdapter;
import com.lotus.sametime.community.LoginEvent;
import com.lotus.sametime.core.comparch.STSession;
import com.ibm.rcp.realtime.livenames.LiveNameService;

import communityserver.CommunityServer;

import java.util.Properties;

import org.eclipse.swt.widgets.Display;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * One community server replacement on loopback for the tests of the JVM, with the client's
 * services joined to it as the running client joins them, and toolkit sessions for a second user.
 */
public final class CommunityTestSupport {

	/**
	 * Zero until start runs, so a nonzero value marks the setup as done.
	 * InstantShareTestSupport.loginBob reads this field by name through reflection, so renaming it
	 * breaks that helper.
	 */
	private static int port;

	private CommunityTestSupport() {
	}

	/** Starts (on the display thread) the server (users alice/alicepw and bob/bobpw) and the client's community, people and IM services once. */
	public static synchronized void start() throws Exception {
		if (port != 0) {
			return;
		}
		// the client's display belongs to the test thread, as it belongs to the workbench's
		Display.getDefault();
		Properties users = new Properties();
		// Each value holds the password before the bar and the display name after it.
		users.setProperty("alice", "alicepw|Alice Smith");
		users.setProperty("bob", "bobpw|Bob Jones");
		// start(0) returns the port actually bound, which both the client's community service and
		// loginBob use.
		port = new CommunityServer(users).start(0);
		// The name is fully qualified because the toolkit's CommunityService is imported under the
		// same simple name.
		ServiceHub.registerService(com.ibm.collaboration.realtime.im.community.CommunityService.SERVICE_TYPE,
				new CommunityServiceImpl("127.0.0.1", port));
		ServiceHub.registerService(PeopleService.SERVICE_TYPE, new PeopleServiceImpl());
		ServiceHub.registerService(LiveNameService.SERVICE_TYPE, new LiveNameServiceImpl());
		new ImTextHandler().init();
	}

	/** Logs the client's default community in as alice, waiting for the outcome. */
	public static CommunityInternal loginAlice() throws Exception {
		CommunityInternal c = (CommunityInternal) CommunityUtil.getDefaultCommunity();
		// The default community is shared across tests, so a client that is already logged in is
		// returned without a second login.
		if (!c.isLoggedIn()) {
			c.login("alice", "alicepw");
			waitFor(c::isLoggedIn);
		}
		return c;
	}

	/** A toolkit session of bob, logged in. */
	public static STSession loginBob() throws Exception {
		STSession s = new STSession("bob");
		// Components are loaded and the session started before the community component is fetched
		// from it.
		s.loadSemanticComponents();
		s.start();
		CommunityService cs = (CommunityService) s.getCompApi(CommunityService.COMP_NAME);
		final CountDownLatch in = new CountDownLatch(1);
		// The listener is added before loginByPassword so the login event cannot be missed.
		cs.addLoginListener(new LoginAdapter() {
			public void loggedIn(LoginEvent e) {
				in.countDown();
			}
		});
		cs.loginByPassword("127.0.0.1", port, "bob", "bobpw");
		// A login that never arrives fails after 10 seconds instead of hanging the test.
		if (!in.await(10, TimeUnit.SECONDS)) {
			throw new AssertionError("bob not logged in");
		}
		return s;
	}

	/**
	 * Polls every 20 ms for up to 10 s. It never dispatches display events, so another thread must
	 * make the condition true.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
