/*
 * Activates the persistent chat bundle and holds the login state in static fields. fireLoginEvent
 * runs a background job: it tells listeners it is connecting, sets the HTTP connection properties
 * from the server-spaces preferences, and asks the server for its version; only a 200 answer marks
 * the client logged in. After either outcome the job starts a licence check. Listeners hear events
 * on the job's thread through notifyListeners, and fireLogoutEvent clears the state. The rooms
 * tree and the alert manager are created lazily on the single instance.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.bcs.BroadcastSuitePlugIn;
import com.ibm.collaboration.realtime.bcs.CommunityAdapter;
import com.ibm.collaboration.realtime.persistentchat.web.JSServiceBridgePersistentChatSvc;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.web.utils.AdvancedLicense;
import com.ibm.rtc.web.utils.HTTPConnectivityConstants;
import com.ibm.rtc.web.utils.HTTPRequestResponse;
import com.ibm.rtc.web.utils.HTTPUtils;
import com.ibm.rtc.web.utils.JSServiceBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Activator of the persistent chat bundle. It connects to the chat room server when the community
 * logs in (fireLoginEvent), holds the rooms tree and the alert rules, and tells its listeners
 * about login, logout and connection trouble.
 */
public class ExtPersistentChatPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.ibm.collaboration.realtime.persistentchat"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(ExtPersistentChatPlugin.class.getName());

	/**
	 * Set by the constructor and cleared in stop, so getDefault is null outside the bundle's
	 * lifetime.
	 */
	private static ExtPersistentChatPlugin plugin;

	/**
	 * notifyListeners reads this as a snapshot array, so listeners added or removed during a
	 * notification don't change that round.
	 */
	private static final ListenerList listeners = new ListenerList();

	/**
	 * Set only by the login job after a 200 version answer; cleared by fireLogoutEvent.
	 */
	private static boolean loggedIn = false;

	/**
	 * Computed on each login attempt that finds a host, before the connection is tried.
	 */
	private static boolean relogin = false;

	/** True until the first login of this run. */
	public static boolean firstTimeSinceBootUp = true;

	/**
	 * Keeps its last value on logout, and also when a version answer has no version.
	 */
	private static double serverVersion = 0;

	private PersistentChatTree data;

	private PersistentChatAlertMgr alertMgr;

	private boolean bridgeStarted = false;

	public ExtPersistentChatPlugin() {
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Creating the rooms tree at start lets it follow logins from then on.
		getData();
	}

	public void stop(BundleContext context) throws Exception {
		// Listeners hear a logout before the bundle stops; passing false leaves the HTTP
		// dispatchers running.
		if (loggedIn)
			fireLogoutEvent(false);
		// Preferences are saved before plugin is cleared, because getDefault returns null
		// afterwards.
		savePluginPreferences();
		plugin = null;
		super.stop(context);
	}

	public static ExtPersistentChatPlugin getDefault() {
		return plugin;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/** True while a login follows an earlier one of this run. */
	public static boolean isRelogin() {
		return relogin;
	}

	public static void addListener(IPersistentChatPluginListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(IPersistentChatPluginListener listener) {
		listeners.remove(listener);
	}

	/** The rooms tree; it follows the logins from its creation on. */
	public synchronized PersistentChatTree getData() {
		if (data == null)
			data = new PersistentChatTree();
		return data;
	}

	/** The alert rules, kept in the bundle's state location. */
	public synchronized PersistentChatAlertMgr getAlertMgr() {
		// Both files sit under the bundle's state location, and the manager reads them in its
		// constructor.
		if (alertMgr == null)
			alertMgr = new PersistentChatAlertMgr(getStateLocation().append("alerts.xml").toFile(), //$NON-NLS-1$
					getStateLocation().append("disabledAlerts.xml").toFile()); //$NON-NLS-1$
		return alertMgr;
	}

	/** The version the chat room server reported at login, 0 before. */
	public static double getServerVersion() {
		return serverVersion;
	}

	/** Negative, 0 or positive as the server's version is older than, equal to or newer than the given one. */
	public static int compareVersionToServer(double version) {
		// For example, server 2.5 against the argument 3.0 gives a negative value. Before login
		// serverVersion is 0, so any positive argument compares as newer.
		return Double.compare(serverVersion, version);
	}

	/**
	 * Connects to the chat room server named by the server-spaces preferences, with the
	 * community's login token when there is one, and tells the listeners the outcome.
	 */
	public static void fireLoginEvent(final String loginToken) {
		// The login runs off the calling thread, as a system job.
		Job job = new Job("persistent chat login") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				// Listeners hear "connecting" first. With no host they next hear ERROR_NO_HOST,
				// and the logged-in state is left as it was.
				notifyListeners(3, 0);
				Preferences prefs = BroadcastSuitePlugIn.getDefault().getPluginPreferences();
				String host = prefs.getString(HTTPConnectivityConstants.PREF_BCS_HOST);
				if (host == null || host.length() == 0) {
					notifyListeners(2, IPersistentChatPluginListener.ERROR_NO_HOST);
					return Status.OK_STATUS;
				}
				// Before the first successful login this is false; after it, every attempt counts
				// as a relogin, even a failing one.
				relogin = !firstTimeSinceBootUp;
				// The dispatchers of any earlier connection stop before the new properties are
				// set.
				HTTPUtils.stopRtcDispatchers();
				HTTPUtils.setConnectionProperties(getConnectionProperties(prefs, loginToken));
				HTTPRequestResponse rsp = HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getRestUrl()
						+ "?action=getServerVersion"); //$NON-NLS-1$
				// A null or non-200 answer reports the error and still runs the licence check;
				// loggedIn stays as it was.
				if (rsp == null || rsp.mStatusCodeVal != 200) {
					notifyListeners(2, IPersistentChatPluginListener.ERROR_CANT_CONNECT);
					checkLicense();
					return Status.OK_STATUS;
				}
				JSONObject version = PersistentChatUtil.parseJSONAttributes(rsp.readStreamToString(null));
				// The value's string form is parsed, so both the string "8.5" and the number 8 are
				// accepted; a missing value keeps the earlier serverVersion.
				if (version != null && version.get("version") != null) //$NON-NLS-1$
					serverVersion = Double.parseDouble(version.get("version").toString()); //$NON-NLS-1$
				// Order matters: both flags are set before listeners hear the login, so isLoggedIn
				// is already true inside their handlers and later attempts count as relogins.
				loggedIn = true;
				firstTimeSinceBootUp = false;
				notifyListeners(0, 0);
				checkLicense();
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Once the login's outcome is told: the licences of the advanced features (screen sharing) are
	 * asked of the server the connection properties name, reached or not (the check retries).
	 */
	private static void checkLicense() {
		// The server is set and the check reset before checkLicense, on every login attempt that
		// reaches a host.
		AdvancedLicense.setServer(HTTPUtils.getFullAdvancedServerUrl());
		AdvancedLicense.resetCheck();
		AdvancedLicense.checkLicense();
	}

	/**
	 * The connection properties of the server-spaces client, from the preferences of that client's
	 * bundle.
	 */
	static Map getConnectionProperties(Preferences prefs, String loginToken) {
		// A raw map holding the string preference values plus one Boolean and one or two Integer
		// values.
		Map props = new HashMap();
		String[] strings = { HTTPConnectivityConstants.PREF_BCS_HOST, HTTPConnectivityConstants.PREF_BCS_HOSTPORT,
				HTTPConnectivityConstants.PREF_BCS_USERNAME, HTTPConnectivityConstants.PREF_BCS_PASSWORD,
				HTTPConnectivityConstants.AUTHENTICATION_CONTEXT, HTTPConnectivityConstants.PREF_LOGIN_AUTH_URL,
				HTTPConnectivityConstants.PREF_LOGIN_SUCCESS_URL };
		// Each string preference is copied, as an empty string when it is unset.
		for (int i = 0; i < strings.length; i++)
			props.put(strings[i], prefs.getString(strings[i]));
		// Without a user of its own the chat room server is logged in to as the community's user.
		if (prefs.getString(HTTPConnectivityConstants.PREF_BCS_USERNAME).length() == 0) {
			// Both the user name and the password are replaced, so any password set in the
			// preferences for an empty user is dropped.
			props.put(HTTPConnectivityConstants.PREF_BCS_USERNAME, CommunityAdapter.getAdvancedServerUserName());
			props.put(HTTPConnectivityConstants.PREF_BCS_PASSWORD, CommunityAdapter.getCommunity().getPassword());
		}
		// The HTTPS flag and the connection type are always put, as false and 0 when they are
		// unset.
		props.put(HTTPConnectivityConstants.PREF_PROTOCOL_HTTPS,
				Boolean.valueOf(prefs.getBoolean(HTTPConnectivityConstants.PREF_PROTOCOL_HTTPS)));
		props.put(HTTPConnectivityConstants.PREF_BCS_CONNECTION_TYPE,
				Integer.valueOf(prefs.getInt(HTTPConnectivityConstants.PREF_BCS_CONNECTION_TYPE)));
		// The web container port is put only when positive; otherwise the key is absent.
		if (prefs.getInt(HTTPConnectivityConstants.PREF_CLIENT_WEBCONTAINER_PORT) > 0)
			props.put(HTTPConnectivityConstants.PREF_CLIENT_WEBCONTAINER_PORT,
					Integer.valueOf(prefs.getInt(HTTPConnectivityConstants.PREF_CLIENT_WEBCONTAINER_PORT)));
		// A null token leaves the key out.
		if (loginToken != null)
			props.put(HTTPConnectivityConstants.PREF_ST_TOKEN, loginToken);
		return props;
	}

	public static void fireLogoutEvent(boolean stopConnection) {
		// loggedIn is cleared before listeners hear the logout, so isLoggedIn is already false in
		// their handlers.
		loggedIn = false;
		notifyListeners(1, 0);
		// With false the HTTP dispatchers keep running; stop uses that path.
		if (stopConnection)
			HTTPUtils.stopRtcDispatchers();
	}

	/** Tells the listeners that login waits for the community's token. */
	public void handleWaitingForToken() {
		// Sends the same connecting event (3) that starts a login.
		notifyListeners(3, 0);
	}

	/**
	 * 0 login, 1 logout, 2 connection error (with its code), 3 connecting.
	 */
	private static void notifyListeners(int event, int error) {
		Object[] all = listeners.getListeners();
		for (int i = 0; i < all.length; i++) {
			IPersistentChatPluginListener l = (IPersistentChatPluginListener) all[i];
			// A listener that throws a RuntimeException is logged and skipped, and the rest still
			// hear the event.
			try {
				// Any code other than 0, 1 or 2 ends up at connecting().
				if (event == 0)
					l.communityLoginEvent();
				else if (event == 1)
					l.communityLogoutEvent();
				else if (event == 2)
					l.errorConnecting(error);
				else
					l.connecting();
			} catch (RuntimeException e) {
				logger.log(Level.WARNING, e.getMessage(), e);
			}
		}
	}

	/**
	 * Reads the unread line counts of one room (or of all rooms for "") from the server into
	 * RtcRoomAdapter.noOfUnReadMap.
	 */
	public void getUnreadCount(final String meetingId) {
		// Does nothing while logged out; otherwise the request runs in a system job.
		if (!loggedIn)
			return;
		Job job = new Job("getUnreadCount") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				HTTPRequestResponse rsp = HTTPUtils.getInputStreamViaApache(PersistentChatUtil.getUnread(meetingId));
				if (rsp != null && rsp.mStatusCodeVal == 200) {
					JSONObject counts = PersistentChatUtil.parseJSONAttributes(rsp.readStreamToString(null));
					// A null parse result leaves the iterator null, so the loop does not run. Each
					// value's string form becomes a Long (5 gives 5L), and map entries for other
					// rooms stay.
					for (Iterator it = counts == null ? null : counts.keySet().iterator(); it != null && it.hasNext();) {
						String id = (String) it.next();
						RtcRoomAdapter.noOfUnReadMap.put(id, Long.valueOf(counts.get(id).toString()));
					}
				}
				return Status.OK_STATUS;
			}
		};
		job.setSystem(true);
		job.schedule();
	}

	/**
	 * Hands the persistent chat service to the bridge the room web pages call, once.
	 */
	public synchronized void startSocketServiceTracker() {
		if (!bridgeStarted) {
			// The flag, checked under the instance lock, turns repeated calls into no-ops.
			JSServiceBridge.setPersistentChat(new JSServiceBridgePersistentChatSvc());
			bridgeStarted = true;
		}
	}

	/** The image of the descriptor, kept in this bundle's image registry. */
	public Image getImage(ImageDescriptor desc) {
		// The descriptor's toString is the registry key, so descriptors with equal strings share
		// one image, which the registry owns.
		String key = desc.toString();
		if (getImageRegistry().getDescriptor(key) == null)
			getImageRegistry().put(key, desc);
		return getImageRegistry().get(key);
	}
}
