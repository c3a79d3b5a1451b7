/*
 * Runs one application-sharing session for a meeting, acting as the host. The constructor creates
 * an appshare Host, attaches a HostEventHandler and initialises the host with the meeting. When
 * the host reports that it is available, the code starts sharing a desktop, frame or application
 * window on the UI thread and opens a floating toolbar. Host callbacks are turned into calls on
 * the registered AppshareSessionEventsListeners. Toolbar and window callbacks stop sharing or
 * switch the shared window, and dispose releases everything. The shared window, its listener, the
 * toolbar and its shell are fields that host callbacks, toolbar handlers and UI-thread runnables
 * all read and replace.
 */
package com.ibm.collaboration.realtime.instantshare.pages;

import com.ibm.collaboration.realtime.PresentityKey;
import com.ibm.collaboration.realtime.appshare.AppshareFactory;
import com.ibm.collaboration.realtime.appshare.Host;
import com.ibm.collaboration.realtime.appshare.HostListener;
import com.ibm.collaboration.realtime.appshare.ShareWindow;
import com.ibm.collaboration.realtime.appshare.ShareWindowListener;
import com.ibm.collaboration.realtime.appshare.Viewer;
import com.ibm.collaboration.realtime.appshare.host.HostCounter;
import com.ibm.collaboration.realtime.instantshare.InstantSharePlugin;
import com.ibm.collaboration.realtime.instantshare.StartSessionAction;
import com.ibm.collaboration.realtime.instantshare.events.AppshareSessionEventsListener;
import com.ibm.collaboration.realtime.instantshare.events.AppshareToolbarListener;
import com.ibm.collaboration.realtime.instantshare.strings.Messages;
import com.ibm.collaboration.realtime.instantshare.utility.HostUtils;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

public class InstantShareHost {
	
	static final Logger logger = Logger.getLogger("com.ibm.collaboration.realtime.instantshare"); //$NON-NLS-1$

	/**
	 * Selects what appshareReady shares: 1 shares the desktop, 2 a frame and 3 an application. Any
	 * other value shares nothing, but the ready event is still delivered.
	 */
	private int _shareType;
	/**
	 * For an application share this is handed to createSharedApplicationWindow; for a desktop
	 * share it goes to highlightMonitor and startSharing.
	 */
	private int _shareSubType;
	private Meeting _meeting;
	private String _communityId;
	/**
	 * Raw list of AppshareSessionEventsListener that stays null until the first addListener call.
	 * A Vector keeps duplicates, so a listener added twice receives each event twice.
	 */
	private List _listeners = null;           // AppshareSessionEventsListener
	private Host _appshareHost = null;
	private ShareWindow _appshareWindow = null;
	private ShareWindowListener _appshareWindowListener = null;

	/**
	 * Event codes are switched on in deliverEvent; stopSharing passes the literal 3, which is
	 * HOSTING_STOPPED_EVENT.
	 */
	private static final int APPSHARE_READY_EVENT = 1;
	private static final int HOSTING_STOPPED_EVENT = 3;
	private static final int VIEWER_CLOSED_EVENT = 5;
	private static final int INCREMENT_INDICATOR_EVENT = 6;
	private static final int APPSHARE_FAILURE_EVENT = 7;

	/**
	 * Set on the first availability callback, so later callbacks only bump the indicator and never
	 * start a second share.
	 */
	private boolean _isReady = false;
	private Shell _toolbarShell = null;
	private FloatingToolbar _floatingToolbar = null;
	
	/**
	 * Matched exactly by isFilteredWindow; unlike the other filtered titles it is a literal rather
	 * than a Messages string.
	 */
	private static final String SAMETIME_TRANSPARENT_WINDOW_TITLE = "Sametime Appshare Highlighter";

	public InstantShareHost(Meeting meeting, int shareType, int shareSubType, AppshareSessionEventsListener listener, String communityId) {
		if (logger.isLoggable(Level.FINER)) {
			logger.finer("AppshareHost()"); //$NON-NLS-1$
		}
		// The init arguments are laid out as index 0 for the meeting and index 1 for the
		// compression type. An empty or null preference gives a one-element array, for example
		// [meeting].
		final String compressionType = InstantSharePlugin.getDefault().getPreferenceStore().getString("compressionType"); //$NON-NLS-1$
		Object args[] = null;
		if (compressionType != null && !"".equals(compressionType)) //$NON-NLS-1$
		{
			args = new Object[2];
			args[1] = compressionType;
		}
		else
		{
			args = new Object[1];
		}
		_shareType = shareType;
			_shareSubType = shareSubType;
			_meeting = meeting;
			_communityId = communityId;
			addListener(listener);
			args[0] = _meeting;
			// The event handler is attached before init, so any callback that init produces
			// reaches this object.
			getAppshareHost().addListener(new HostEventHandler());
			getAppshareHost().init(args);
		if (logger.isLoggable(Level.FINER)) {
			logger.fine("AppshareHost() Leaving"); //$NON-NLS-1$
		}
	}

	/**
	 * Unlike stopSharing, this teardown delivers no hosting-stopped event. The window listener is
	 * removed before the window stops, so WindowHandler gets no callbacks from the window being
	 * torn down.
	 */
	public void dispose() {
		if (_appshareWindowListener != null) {
			_appshareWindow.removeListener(_appshareWindowListener);
			_appshareWindowListener = null;
		}
		if (_appshareWindow != null) {
			HostCounter.stopHosting(this);
			_appshareWindow.stopSharing();
			_appshareWindow = null;
		}
		if (_listeners != null) {
			_listeners.clear();
			_listeners = null;
		}
		if (_floatingToolbar != null) {
			_meeting.removeParticipantsListener(_floatingToolbar);
			_floatingToolbar.dispose();
			_floatingToolbar = null;
		}
		if (_toolbarShell != null) {
			_toolbarShell.dispose();
			_toolbarShell = null;
		}
		// The host exists here because the constructor created it through getAppshareHost.
		_appshareHost.destroy();
	}

	public void addListener(AppshareSessionEventsListener listener) {
		if (_listeners == null) {
			_listeners = new Vector();
		}
		_listeners.add(listener);
	}

	/**
	 * Removes only the first matching entry, so a listener added twice stays registered once.
	 */
	public void removeListener(AppshareSessionEventsListener listener) {
		if (_listeners != null) {
			if (listener != null) {
				_listeners.remove(listener);
			}
		}
	}

	/**
	 * Gets the appshare host object of this share host. Instantiates the host
	 * if none already exists.
	 * 
	 * @return the appshare host
	 */
	private synchronized Host getAppshareHost() {
		// Created lazily; the method is synchronized so that callers on different threads share a
		// single Host.
		if (_appshareHost == null) {
			_appshareHost = AppshareFactory.createHost();
		}
		return _appshareHost;
	}

	/**
	 * Startup the sharing process.
	 */
	private void appshareReady() {
		// The progress indicator is advanced on every availability callback, including repeated
		// ones.
		deliverEvent(INCREMENT_INDICATOR_EVENT, 0);
		if (!_isReady) {
			_isReady = true;
			HostCounter.startHosting(this);

			// Sharing is started on the SWT UI thread because it builds a toolbar Shell. The ready
			// event is delivered only after the chosen share method returns.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// Start sharing the selected window
					switch (_shareType) {
					case 1: {
						shareDesktop();
						break;
					}
					case 2: {
						shareFrame();
						break;
					}
					case 3: {
						shareApplication(_shareSubType);
						break;
					}
					}
					deliverEvent(APPSHARE_READY_EVENT, 0);
				}
			});

		}
	}

	private void shareApplication(final int shareSubType) {
		_appshareWindow = getAppshareHost().createSharedApplicationWindow(shareSubType);
		// When no window can be created, nothing is shared and no toolbar opens, yet appshareReady
		// still reports ready.
		if (_appshareWindow != null) {
			_appshareWindow.highlight(Messages.hostbar_application_title, null, 0, true);

			// One WindowHandler is reused across successive shared windows.
			if (_appshareWindowListener == null) {
				_appshareWindowListener = new WindowHandler();
			}
			_appshareWindow.addListener(_appshareWindowListener);
			boolean is8bit = InstantSharePlugin.getDefault().getPrefAsBoolean("enable8bit"); //$NON-NLS-1$
			_appshareWindow.startSharing(is8bit);
			createFloatingToolbar(Messages.hostbar_application_title, 3,
					shareSubType);

		}
	}

	private void shareDesktop() {
		_appshareWindow = getAppshareHost().createSharedDesktopWindow();
		if (_appshareWindowListener == null)
			_appshareWindowListener = new WindowHandler();
		// A desktop share is highlighted through the host by monitor rather than through the
		// window, and the same subtype also selects what startSharing shares.
		_appshareHost.highlightMonitor(_shareSubType, true);
		_appshareWindow.addListener(_appshareWindowListener);
		boolean is8bit = InstantSharePlugin.getDefault().getPrefAsBoolean("enable8bit"); //$NON-NLS-1$
		_appshareWindow.startSharing(is8bit, _shareSubType);
		createFloatingToolbar(Messages.hostbar_desktop_title, 1, 0);
	}

	private void shareFrame() {
		_appshareWindow = getAppshareHost().createSharedFrameWindow(Messages.hostbar_frame_title,null);
		_appshareWindow.highlight(Messages.hostbar_frame_title, null, 0, true);
		if (_appshareWindowListener == null) {
			_appshareWindowListener = new WindowHandler();
		}
		_appshareWindow.addListener(_appshareWindowListener);
		boolean is8bit = InstantSharePlugin.getDefault().getPrefAsBoolean("enable8bit"); //$NON-NLS-1$
		_appshareWindow.startSharing(is8bit);
		createFloatingToolbar(Messages.hostbar_frame_title, 2, 0);
	}

	/**
	 * The shareType given to the toolbar uses the same 1/2/3 codes as _shareType.
	 */
	private void createFloatingToolbar(String shareName, int shareType, final int shareSubType) {
		int style = 2160;
		if (SwtUtils.isRunningBidiUI()) {
			// Add mirroring to the style bitmask
			style |= 0x4000000;
		}
		// The extra style bits are not applied on Linux
		String osname = java.lang.System.getProperty("os.name"); //$NON-NLS-1$
		// The comparison ignores case but needs the exact name, so "Linux" keeps the base style
		// while any other OS name gets the extra bits.
		if (!(osname.equalsIgnoreCase("linux"))) { //$NON-NLS-1$
			style |= 0xc000;
		} else {
			style |= 0;
		}
		_toolbarShell = new Shell(Display.getDefault(), style);
		_floatingToolbar = new FloatingToolbar(_toolbarShell, new AppshareToolbarHandler(), shareType, shareSubType, _communityId);
		// The toolbar follows participant changes until dispose or windowRemoved unregisters it.
		_meeting.addParticipantsListener(_floatingToolbar);
		ImageRegistry reg = InstantSharePlugin.getDefault().getImageRegistry();
		_toolbarShell.setImage(reg.get("floatingtoolbar")); //$NON-NLS-1$
		_toolbarShell.setText(shareName);
		_toolbarShell.layout(true);
		_toolbarShell.pack();
		_toolbarShell.open();
	}

	/**
	 * Delivers an AppshareSessionEvent
	 */
	private void deliverEvent(int eventType, int reason) {
		if (_listeners != null) {
			Iterator iterator = _listeners.iterator();
			while (iterator.hasNext()) {
				AppshareSessionEventsListener listener = (AppshareSessionEventsListener) iterator
						.next();
				switch (eventType) {
				case APPSHARE_READY_EVENT:
					listener.appShareReady();
					break;
				case HOSTING_STOPPED_EVENT:
					listener.hostingStopped();
					break;
				case VIEWER_CLOSED_EVENT:
					listener.viewerClosed();
					break;
				case INCREMENT_INDICATOR_EVENT:
					listener.incrementIndicator();
					break;
				case APPSHARE_FAILURE_EVENT:
					listener.joinFailureEvent(reason);
					break;
				}
			}
		}
	}

	/**
	 * The early return makes repeated calls harmless: stop followed by a toolbar close delivers a
	 * single hosting-stopped event. The toolbar itself is left open here.
	 */
	private void stopSharing() {
		if (_appshareWindow == null) {
			return;
		}
		if (_appshareWindowListener != null) {
			_appshareWindow.removeListener(_appshareWindowListener);
			_appshareWindowListener = null;
		}
		HostCounter.stopHosting(this);
		_appshareWindow.stopSharing();
		_appshareWindow = null;
		deliverEvent(3, 0);
	}

	/*
	 * Gets an updated list of the shareable applications.
	 */
	public static List getApplicationList() {
		// Queries a newly created Host rather than a session's, so no share needs to be running.
		Host host = AppshareFactory.createHost();
		return host.getWindowList();
	}

	/*
	 * Gets an updated list of the shareable monitors
	 */
	public static List getMonitorsList() {
		Host host = AppshareFactory.createHost();
		return host.getMonitorsList();
	}

	/*
	 * Checks whether this meeting supports appshare
	 */
	public static boolean isAppshareMeeting(Meeting meeting) {
		Viewer viewer = AppshareFactory.createViewer();
		Object[] args = new Object[1];
		args[0] = meeting;
		boolean isAppshareMeeting = viewer.isAppshareMeeting(args);
		return isAppshareMeeting;
	}

	/**
	 * windowName must be non-null. Matching is exact and case-sensitive against the toolbar
	 * titles, the highlighter title and the viewer window title.
	 */
	public static boolean isFilteredWindow(String windowName) {
		boolean isFiltered = false;
		if (windowName.equals(Messages.hostbar_desktop_title)
				|| windowName.equals(Messages.hostbar_frame_title)
				|| windowName.equals(Messages.hostbar_application_title)) {
			isFiltered = true;
		}
		else if (windowName.equals(SAMETIME_TRANSPARENT_WINDOW_TITLE)){
			isFiltered = true;
		}
		else if (windowName.equals(Messages.viewerwindow_title)){
			isFiltered = true;
		}
		return isFiltered;
	}

	/**
	 * Translates Host callbacks into session events; left ignores its reason and always reports 0.
	 */
	private class HostEventHandler implements HostListener {

		public void appshareAvailable() {
			appshareReady();
		}

		public void appshareNotAvailable(int reason) {
			deliverEvent(APPSHARE_FAILURE_EVENT, reason);
		}

		public void left(int reason) {
			deliverEvent(HOSTING_STOPPED_EVENT, 0);
		}

		public void progressUpdate(int phase, int value) {
			deliverEvent(INCREMENT_INDICATOR_EVENT, 0);
		}

		/**
		 * Replays a key event from the remote side as a synthetic event posted to the local
		 * display.
		 */
		public void remoteControlKeyEvent(int type, char character, int keyCode) {
			Event event = new Event();
			event.type = type;
			event.character = character;
			event.keyCode = keyCode;
			Display.getDefault().post(event);
		}

		/**
		 * Called when a remote viewer starts or stops driving the shared
		 * window.
		 */
		public void remoteViewerDriving(final boolean isDriving) {

			// Update the toolbar on the UI thread
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					// The runnable runs later, by which time windowRemoved or dispose may already
					// have cleared the toolbar.
					if (_floatingToolbar != null) {
						_floatingToolbar.drivingControlChanged(isDriving);
					}
				}
			});
		}
	}

	private class AppshareToolbarHandler implements AppshareToolbarListener {
		public void allowControlClicked(boolean allow) {
			_appshareWindow.allowRemoteControl(allow);
		}

		public void stopSharingClicked() {
			stopSharing();
		}

		public void toolbarClosed() {
			stopSharing();
		}

		public void inviteOthersClicked() {
			// A null result means nobody is invited.
			Person[] invitees = StartSessionAction.getInvitees();
			if (invitees != null) {
				PresentityKey[] keys = HostUtils.getPresentityKeys(invitees);
				_meeting.inviteParticipants(keys, _communityId);
			}
		}

		/**
		 * windowType uses its own codes, 0 for desktop, 1 for frame and 2 for application, so an
		 * application switch arrives as 2 while the same share started as _shareType 3. The new
		 * window is created before the old one is stopped. A failed application window returns
		 * early and leaves the current share running.
		 */
		public void switchAppClicked(int windowType, int clientID) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("switchAppClicked, type: " + windowType + //$NON-NLS-1$
						" handle: " + clientID);//$NON-NLS-1$
			}
			ShareWindow newShareWindow = null;
			String shareName = null;
			switch (windowType) {
			case 0: {
				newShareWindow = getAppshareHost().createSharedDesktopWindow();
				break;
			}
			case 1: {
				newShareWindow = getAppshareHost().createSharedFrameWindow(Messages.hostbar_frame_title, null);
				shareName = Messages.hostbar_frame_title;
				break;
			}
			case 2: {
				newShareWindow = getAppshareHost().createSharedApplicationWindow(clientID);
				if (newShareWindow == null) {
					return;
				}
				shareName = Messages.hostbar_application_title;
				break;
			}
			}

			// Replacing the window does not touch HostCounter and delivers no event, because
			// hosting continues.
			if (_appshareWindow != null) {
				if (_appshareWindowListener != null) {
					_appshareWindow.removeListener(_appshareWindowListener);
				}
				_appshareWindow.stopSharing();
				_appshareWindow = null;
			}
			_appshareWindow = newShareWindow;
			// Only a desktop switch leaves shareName null, so clientID then picks the monitor to
			// highlight; clientID is passed to startSharing for every type.
			if (shareName != null) {
				_appshareWindow.highlight(shareName, null, 0, true);
			} else {
			_appshareHost.highlightMonitor(clientID, true);
			}
			boolean is8bit = InstantSharePlugin.getDefault().getPrefAsBoolean(
					"enable8bit"); //$NON-NLS-1$
			_appshareWindow.startSharing(is8bit, clientID);
			// stopSharing may have cleared the listener, so one is recreated before it is attached
			// to the new window.
			if (_appshareWindowListener == null) {
				_appshareWindowListener = new WindowHandler();
			}
			_appshareWindow.addListener(_appshareWindowListener);
		}

	}

	private class WindowHandler implements ShareWindowListener {
		/**
		 * The toolbar is disposed later on the UI thread, while stopSharing runs at once on the
		 * calling thread, so listeners may see hosting stopped before the toolbar closes.
		 */
		public void windowRemoved(ShareWindow wnd) {
			if (_floatingToolbar != null) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						_meeting.removeParticipantsListener(_floatingToolbar);
						_floatingToolbar.dispose();
						_floatingToolbar = null;
						_toolbarShell.dispose();
						_toolbarShell = null;
					}
				});
			}
			stopSharing();
		}

		/**
		 * Remote-control state changes are ignored here; the toolbar learns of driving through
		 * remoteViewerDriving instead.
		 */
		public void remotelyControlled(boolean yes) {
		}
	}

}
