/*
 * A bundle activator that is also a static singleton: the constructor publishes the instance and
 * stop clears it, so getDefault is null before construction and after stop. doNotification reads
 * two booleans per event number from the bundle's preference store and acts on each independently.
 */
package com.ibm.collaboration.realtime.alertmanager;

import com.ibm.collaboration.realtime.ui.RtcUIPlugin;

import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;

/**
 * Activator of the alert bundle: how the client draws attention to windows of events (incoming
 * calls, invitations, chats). Preferences {@code pref_event_<n>_option_1} (bring the window to
 * the front) and {@code pref_event_<n>_option_2} (signal the user) per event number.
 */
public class AlertManagerPlugin extends RtcUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.alertmanager"; //$NON-NLS-1$

	private static AlertManagerPlugin plugin;

	public AlertManagerPlugin() {
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static AlertManagerPlugin getDefault() {
		return plugin;
	}

	/** Alerts the user to the shell of the event as the event's preferences say. */
	public void doNotification(Shell shell, int event) {
		// Nothing happens for a missing or disposed shell, since the calls below would fail on it.
		if (shell == null || shell.isDisposed()) {
			return;
		}
		// For event 9 the key is "pref_event_9_option_1"; the shell is restored from minimized
		// before it is forced active.
		if (getPreferenceStore().getBoolean("pref_event_" + event + "_option_1")) { //$NON-NLS-1$ //$NON-NLS-2$
			shell.setMinimized(false);
			shell.forceActive();
		}
		if (getPreferenceStore().getBoolean("pref_event_" + event + "_option_2")) { //$NON-NLS-1$ //$NON-NLS-2$
			// A beep on the shell's display is the signal.
			shell.getDisplay().beep();
		}
	}
}
