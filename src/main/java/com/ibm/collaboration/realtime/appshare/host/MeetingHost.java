/*
 * Runs the share engine for a meeting. init checks whether hosting is possible, builds a
 * MeetingConnection as the engine's server connection, starts sharing and pauses at once, then
 * adds the share tool to the meeting and tells listeners the share is available. The window and
 * monitor pickers come from the engine's class configuration. A ShareWindow's start calls share,
 * which writes the type and handle into the stored host properties and resumes the engine; unshare
 * pauses it again. Viewer messages reach ViewerInput, which acts only while remote control is
 * allowed, and engine callbacks reach EngineHandler, which relays them to this host's listeners.
 */
package com.ibm.collaboration.realtime.appshare.host;

import com.ibm.collaboration.realtime.appshare.Host;
import com.ibm.collaboration.realtime.appshare.HostListener;
import com.ibm.collaboration.realtime.appshare.MonitorInfo;
import com.ibm.collaboration.realtime.appshare.ShareWindow;
import com.ibm.collaboration.realtime.appshare.ToolbarSettings;
import com.ibm.collaboration.realtime.appshare.connection.MeetingConnection;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare.message.MessageAdapter;
import com.ibm.collaboration.realtime.meeting.MediaInfo;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.collaboration.realtime.meeting.ToolFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.SWT;

/**
 * The host of a meeting's screen share: runs the engine (a HostController) with the meeting as
 * its connection to the viewers, and shares the window, frame or monitor the user picks.
 */
public class MeetingHost implements Host {
	private static final Logger logger = Logger.getLogger(MeetingHost.class.getName());

	/** Media name of the share in the meeting's tools. */
	public static final String TOOL_NAME = "AppShare";
	/** Message type telling viewers whether they may control the share. */
	public static final String REMOTE_CONTROL = "remoteControl";
	/** Message type of a viewer's request for control and of its keys. */
	public static final String VIEWER_INPUT = "viewerInput";

	/**
	 * Copy-on-write, so listeners may be added or removed while a notification loop runs.
	 */
	private final List<HostListener> listeners = new CopyOnWriteArrayList<HostListener>();
	private final HostController engine = new HostController();
	private Properties hostProperties;
	private Meeting meeting;
	private MeetingConnection connection;
	/**
	 * volatile because allowRemoteControl sets it while ViewerInput reads it on the thread that
	 * delivers meeting data.
	 */
	private volatile boolean remoteControlAllowed;
	private ClassConfiguration classes;

	/** Starts the engine for the meeting, paused until a window is shared. */
	public void init(Object[] args) {
		// args[0] must be the Meeting; args[1], when present, becomes compressionType in the host
		// properties.
		meeting = (Meeting) args[0];
		Properties p = new Properties();
		if (args.length > 1) {
			p.put("compressionType", args[1]);
		}
		Object[] availability = ClassConfiguration.getHostAvailability(p);
		if (meeting.getMyUserId() == null) {
			// signed out meanwhile: no user to share as
			availability = new Object[] { Integer.valueOf(0), Integer.valueOf(0) };
		}
		// An availability of {0, reason} sends that reason to the listeners, and nothing else is
		// set up.
		if (((Integer) availability[0]).intValue() == 0) {
			for (HostListener l : listeners) {
				l.appshareNotAvailable(((Integer) availability[1]).intValue());
			}
			return;
		}
		p.put("meetingId", meeting.getMeetingId());
		p.put("UserName", meeting.getMyUserId());
		connection = new MeetingConnection(meeting);
		connection.addMessageListener(new ViewerInput());
		p.put(ClassConfiguration.SERVER_CONNECTION, connection);
		try {
			engine.init(p, new ToolbarSettings(), new EngineHandler());
			engine.startSharing(p);
			// Sharing starts paused, so nothing is captured until share resumes with a type and
			// handle.
			engine.pause(true);
		} catch (IOException e) {
			logger.log(Level.WARNING, "share engine did not start", e);
			for (HostListener l : listeners) {
				// An engine failure is reported with reason 0, the same code as no signed-in user.
				l.appshareNotAvailable(0);
			}
			return;
		}
		hostProperties = p;
		classes = engine.getClassConfiguration();
		// The tool is added to the meeting only after the engine has started.
		meeting.addTools(new Tool[] { ToolFactory.createTool(new MediaInfo(TOOL_NAME), meeting, "Sametime") });
		for (HostListener l : listeners) {
			l.appshareAvailable();
		}
	}

	public void addListener(HostListener listener) {
		listeners.add(listener);
	}

	public void removeListener(HostListener listener) {
		listeners.remove(listener);
	}

	private SelectionServices selection() {
		// While classes is null each call builds a new configuration, which also reruns the native
		// library loading.
		ClassConfiguration c = classes != null ? classes : ClassConfiguration.getBestClassConfiguration(null);
		return c.getSelectionServices();
	}

	public List getWindowList() {
		List<ShareWindow> list = new ArrayList<ShareWindow>();
		SelectionServices s = selection();
		if (s != null) {
			for (WindowInfo w : s.getWindowList()) {
				// Each listed window becomes a type 3 share with its handle, title and icon.
				list.add(new MeetingShareWindow(this, 3, w.handle, w.title, w.icon));
			}
		}
		return list;
	}

	public List getMonitorsList() {
		List<com.lotus.sametime.appshare.MonitorInfo> list = new ArrayList<com.lotus.sametime.appshare.MonitorInfo>();
		SelectionServices s = selection();
		if (s != null) {
			for (MonitorInfo mi : s.getMonitorList()) {
				// Each monitor is copied into the other package's MonitorInfo with the same
				// handle, name, bounds and primary flag.
				list.add(new com.lotus.sametime.appshare.MonitorInfo(mi.handle, mi.name, mi.left, mi.top, mi.right,
						mi.bottom, mi.isPrimaryMonitor));
			}
		}
		return list;
	}

	public void highlightMonitor(int monitor, boolean includeTaskbar) {
		SelectionServices s = selection();
		if (s != null) {
			s.highlightMonitor(monitor, includeTaskbar);
		}
	}

	public ShareWindow createSharedDesktopWindow() {
		// A desktop share starts with handle 0; startSharing later passes the chosen monitor
		// instead.
		return new MeetingShareWindow(this, 1, 0, null, null);
	}

	public ShareWindow createSharedFrameWindow(String title, int[] frameAndParentHandles) {
		SelectionServices s = selection();
		// Without selection services the frame handle is 0.
		int handle = s == null ? 0 : s.createSharedFrame(title, title, null, true);
		return new MeetingShareWindow(this, 2, handle, title, null);
	}

	public ShareWindow createSharedApplicationWindow(int handle) {
		return new MeetingShareWindow(this, 3, handle, null, null);
	}

	/** Points the engine at a window (type 3), frame (2) or monitor (1). */
	void share(int type, int handle) throws IOException {
		// The type and handle go into the properties object kept from init, so resume sees all
		// earlier settings plus these two; sharing window handle 42, for example, gives
		// sharingType 3 and sharingHandle 42.
		hostProperties.put("sharingType", Integer.valueOf(type));
		hostProperties.put("sharingHandle", Integer.valueOf(handle));
		engine.resume(hostProperties);
	}

	void unshare() {
		// Pauses rather than stops, so the connection and the tool stay in place and a later share
		// can resume.
		engine.pause(true);
	}

	void allowRemoteControl(boolean allow) throws IOException {
		remoteControlAllowed = allow;
		// The session ID is null; the field allowed carries "true" or "false".
		Message m = new Message(REMOTE_CONTROL, meeting.getMyUserId(), meeting.getMeetingId(), null);
		m.getFields().setProperty("allowed", String.valueOf(allow));
		connection.sendMessage(m);
	}

	/**
	 * Direct pass-throughs to the engine, for callers that use this object as a plain Host.
	 */
	public void init(Properties p, ToolbarSettings settings, HostListener listener) throws IOException {
		engine.init(p, settings, listener);
	}

	public void startSharing(Properties p) throws IOException {
		engine.startSharing(p);
	}

	public void stopSharing(boolean notifyPeers) throws IOException {
		engine.stopSharing(notifyPeers);
	}

	public void pause(boolean sendUpdate) {
		engine.pause(sendUpdate);
	}

	public void resume(Properties p) throws IOException {
		engine.resume(p);
	}

	public boolean isSharing() {
		return engine.isSharing();
	}

	public void destroy() {
		engine.destroy();
	}

	/** The engine's callbacks, told to this host's listeners; a stop or a lost connection ends the share. */
	private class EngineHandler implements HostListener {
		public void hostingStarted() {
			for (HostListener l : listeners) {
				l.hostingStarted();
			}
		}

		public void hostingStopped() {
			for (HostListener l : listeners) {
				l.hostingStopped();
			}
		}

		/**
		 * The engine's stop request reaches the listeners as left with reason 0.
		 */
		public void stopHosting() {
			for (HostListener l : listeners) {
				l.left(0);
			}
		}

		public void switchTo() {
			for (HostListener l : listeners) {
				l.switchTo();
			}
		}

		/**
		 * A lost connection reaches the listeners as left with the connection's reason.
		 */
		public void disconnect(int reason) {
			for (HostListener l : listeners) {
				l.left(reason);
			}
		}
	}

	/** A viewer allowed to control takes control and types on this display through the listeners. */
	private class ViewerInput extends MessageAdapter {
		public void deliver(Message m, String remoteCap) {
			// Other message types, and any input while control is not allowed, are dropped.
			if (!VIEWER_INPUT.equals(m.getMessageType()) || !remoteControlAllowed) {
				return;
			}
			// The action "control" switches driving by the on field; any other action is a key
			// event.
			boolean control = "control".equals(m.getField("action"));
			for (HostListener l : listeners) {
				if (control) {
					l.remoteViewerDriving(Boolean.parseBoolean(m.getField("on")));
				} else {
					// The down field picks SWT.KeyDown or SWT.KeyUp; character and keyCode must
					// parse as integers, so character 65 becomes 'A'.
					l.remoteControlKeyEvent(Boolean.parseBoolean(m.getField("down")) ? SWT.KeyDown : SWT.KeyUp,
							(char) Integer.parseInt(m.getField("character")), Integer.parseInt(m.getField("keyCode")));
				}
			}
		}
	}
}
