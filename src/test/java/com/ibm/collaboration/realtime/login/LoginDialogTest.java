package com.ibm.collaboration.realtime.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityListenerAdapter;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.internal.CommunityServiceImpl;
import com.ibm.collaboration.realtime.login.action.LogoutAction;
import com.ibm.collaboration.realtime.login.strings.Messages;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class LoginDialogTest {

	private static void spin(Display display, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	@Test
	public void wrongPasswordIsRefusedThenLoginAndLogout() throws Exception {
		CommunityTestSupport.start();
		CommunityInternal community = (CommunityInternal) CommunityUtil.getDefaultCommunity();
		if (community.isLoggedIn()) {
			community.logout();
			CommunityTestSupport.waitFor(() -> !community.isLoggedIn());
		}
		Display display = Display.getDefault();
		LoginDialog dialog = new LoginDialog(null, community);
		dialog.setBlockOnOpen(false);
		dialog.open();
		dialog.user.setText("alice");
		dialog.password.setText("wrong");
		dialog.okPressed();
		spin(display, () -> Messages.login_bad_credentials.equals(dialog.getMessage()));
		assertEquals(Messages.login_bad_credentials, dialog.getMessage());
		assertFalse(community.isLoggedIn());

		dialog.password.setText("alicepw");
		dialog.okPressed();
		spin(display, () -> dialog.getShell() == null);
		assertTrue(community.isLoggedIn());
		assertEquals("alice", community.getUserId());

		new LogoutAction(LogoutAction.SINGLE_COMMUNITY).run();
		CommunityTestSupport.waitFor(() -> !community.isLoggedIn());
		assertEquals("offline", community.getStatus());
	}

	/** A server that can't be reached fails the login with its own message; the status stays offline. */
	@Test
	public void unreachableServerIsReported() throws Exception {
		int port;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		CommunityInternal c = new CommunityServiceImpl("127.0.0.1", port).getDefaultCommunityInternal();
		java.util.concurrent.BlockingQueue<CommunityLoginEvent> events = new java.util.concurrent.LinkedBlockingQueue<CommunityLoginEvent>();
		c.addListener(new CommunityListenerAdapter() {
			public void handleCommunityLoginEvent(CommunityLoginEvent e) {
				events.add(e);
			}
		});
		c.login("alice", "alicepw");
		assertEquals(CommunityLoginEvent.LOGGING_IN, events.poll(10, java.util.concurrent.TimeUnit.SECONDS).getType());
		CommunityLoginEvent failed = events.poll(10, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(CommunityLoginEvent.LOGIN_FAILED, failed.getType());
		assertEquals(Messages.login_server_unreachable, LoginUtil.getLoginFailedMessage(failed.getReason()));
		c.setStatus("away");
		assertEquals("offline", c.getStatus());
	}
}
