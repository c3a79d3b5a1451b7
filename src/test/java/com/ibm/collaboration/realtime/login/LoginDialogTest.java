/*
 * Tests the login dialog and the login and logout actions against the community test server. The
 * dialog is opened without blocking and driven by setting its user and password fields and calling
 * okPressed. The spin helper runs the SWT event loop until the expected message appears or the
 * dialog closes. One test logs in with a wrong password, then the right one, and then logs out.
 * Another points a community at a port where nothing listens and checks that the error label fits.
 * A third compares the enablement of Log In and Log Out with the login state.
 */
package com.ibm.collaboration.realtime.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityTestSupport;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.im.community.internal.CommunityServiceImpl;
import com.ibm.collaboration.realtime.login.action.LoginAction;
import com.ibm.collaboration.realtime.login.action.LogoutAction;
import com.ibm.collaboration.realtime.login.strings.Messages;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

public class LoginDialogTest {

	/**
	 * Runs the display's event loop until the condition holds or ten seconds pass. When no event
	 * is waiting, a 20 ms no-op timer is scheduled so that sleep wakes up and the deadline is
	 * checked again.
	 */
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
		// A login left over from another test is ended first, so the dialog starts from a
		// logged-out community.
		if (community.isLoggedIn()) {
			community.logout();
			CommunityTestSupport.waitFor(() -> !community.isLoggedIn());
		}
		Display display = Display.getDefault();
		LoginDialog dialog = new LoginDialog(null, community);
		// Not blocking, so open returns and this thread can fill in the fields and press OK.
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
		// getShell returns null once the dialog has closed, which a successful login leads to.
		spin(display, () -> dialog.getShell() == null);
		assertTrue(community.isLoggedIn());
		assertEquals("alice", community.getUserId());

		// Logs out through the action rather than through the community, then waits for the
		// community to report it.
		new LogoutAction(LogoutAction.SINGLE_COMMUNITY).run();
		CommunityTestSupport.waitFor(() -> !community.isLoggedIn());
		assertEquals("offline", community.getStatus());
	}

	/** The tray's Log In and Log Out, made as the tray menu first opens, start as the login is (the menu asks them from its second opening on). */
	@Test
	public void trayLoginItemsStartAsTheLoginIs() throws Exception {
		CommunityTestSupport.start();
		CommunityInternal community = CommunityTestSupport.loginAlice();
		assertFalse(new LoginAction().isEnabled());
		assertTrue(new LogoutAction(LogoutAction.SINGLE_COMMUNITY).isEnabled());
		community.logout();
		CommunityTestSupport.waitFor(() -> !community.isLoggedIn());
		assertTrue(new LoginAction().isEnabled());
		assertFalse(new LogoutAction(LogoutAction.SINGLE_COMMUNITY).isEnabled());
	}

	/** A server that can't be reached fails the login with its own message, which the dialog shows whole; the status stays offline. */
	@Test
	public void unreachableServerIsReported() throws Exception {
		int port;
		// Binding port 0 yields a free loopback port, and closing the socket at once leaves
		// nothing listening there, so the login's connection attempt fails.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		CommunityInternal c = new CommunityServiceImpl("127.0.0.1", port).getDefaultCommunityInternal();
		Display display = Display.getDefault();
		LoginDialog dialog = new LoginDialog(null, c);
		dialog.setBlockOnOpen(false);
		dialog.open();
		dialog.user.setText("alice");
		dialog.password.setText("alicepw");
		dialog.okPressed();
		spin(display, () -> Messages.login_server_unreachable.equals(dialog.getMessage()));
		assertEquals(Messages.login_server_unreachable, dialog.getMessage());
		// the whole label, of its wrapped text's height, lies within the dialog's area
		Rectangle shown = dialog.message.getBounds();
		assertTrue(shown.height >= dialog.message.computeSize(shown.width, SWT.DEFAULT).y);
		assertTrue(shown.y + shown.height <= dialog.message.getParent().getClientArea().height);
		dialog.close();
		// Setting a status on a community that is not logged in leaves it offline.
		c.setStatus("away");
		assertEquals("offline", c.getStatus());
	}
}
