/*
 * Opens the login dialog for the default community on the display thread. It does nothing when
 * there is no default community or when it is already logged in or logging in. started records
 * that a login was begun at least once and is never cleared.
 */
package com.ibm.collaboration.realtime.login;

import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.ui.DisplayLoop;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the login of the default community: the login dialog, placed at the given point when
 * it is not -1.
 */
public final class LoginEarlyStartup {

	/**
	 * Volatile, so a read on another thread sees the value set by startLogin.
	 */
	private static volatile boolean started;

	private LoginEarlyStartup() {
	}

	public static boolean loginStarted() {
		return started;
	}

	public static void startLogin(final int x, final int y, boolean async) {
		final CommunityInternal community = CommunityUtil.getDefaultCommunity();
		if (community == null || community.isLoggedIn() || community.isLoggingIn()) {
			return;
		}
		started = true;
		Runnable open = new Runnable() {
			public void run() {
				Display display = DisplayLoop.getDisplay();
				LoginDialog dialog = new LoginDialog(display.getActiveShell(), community);
				dialog.create();
				// Both coordinates must differ from -1; otherwise the dialog keeps the position
				// that create() gave it.
				if (x != -1 && y != -1) {
					dialog.getShell().setLocation(x, y);
				}
				dialog.open();
			}
		};
		if (async) {
			DisplayLoop.getDisplay().asyncExec(open);
		} else {
			// syncExec waits until the runnable has run on the display thread; asyncExec returns
			// at once.
			DisplayLoop.getDisplay().syncExec(open);
		}
	}
}
