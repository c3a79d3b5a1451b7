/*
 * Static login helpers. isUiDisabled reads a flag from the login bundle's preferences. A listener
 * registry is told when the UI should appear. getLoginFailedMessage maps failure reasons to user
 * texts.
 */
package com.ibm.collaboration.realtime.login;

import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.login.strings.Messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.Platform;

/**
 * Login helpers: whether the client's UI is hidden (preference {@code disableUI} of the login
 * bundle), the listeners waiting for it to show, and the messages of failed logins.
 */
public final class LoginUtil {

	/**
	 * Copy-on-write, so listeners may register or unregister while the show call iterates, even
	 * from another thread; iteration works on a snapshot.
	 */
	private static final List<SametimeActivityListener> listeners = new CopyOnWriteArrayList<SametimeActivityListener>();

	private LoginUtil() {
	}

	public static boolean isUiDisabled() {
		return Platform.isRunning()
				&& Platform.getPreferencesService().getBoolean(LoginActivator.PLUGIN_ID, "disableUI", false, null); //$NON-NLS-1$
	}

	public static void addSametimeActivityListener(SametimeActivityListener l) {
		listeners.add(l);
	}

	public static void removeSametimeActivityListener(SametimeActivityListener l) {
		listeners.remove(l);
	}

	/** Tells the listeners the UI is to be shown. */
	public static void showSametimeUI() {
		for (SametimeActivityListener l : listeners) {
			l.showSametimeUI();
		}
	}

	/** The message shown to the user for the reason of a failed or lost login. */
	public static String getLoginFailedMessage(int reason) {
		switch (reason) {
		case CommunityLoginEvent.REASON_BAD_PASSWORD:
		case CommunityLoginEvent.REASON_UNKNOWN_USER:
			// Bad password and unknown user share one text.
			return Messages.login_bad_credentials;
		case CommunityLoginEvent.REASON_SERVER_UNREACHABLE:
			return Messages.login_server_unreachable;
		default:
			// Any other code, including ones not listed, falls back to the connection-lost text.
			return Messages.login_connection_lost;
		}
	}
}
