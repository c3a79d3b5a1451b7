/*
 * Drives one share engine for a meeting session. startSharing builds a HostController, adds the
 * meeting id, user name and a connection that posts the engine's messages into the room, and
 * stores the engine and its properties only once it has started. Resume and pause reuse those
 * stored properties, and stopHosting tears the engine down, optionally removing the room's share
 * entry. The methods that change state are synchronized on this object, and the engine's own stop
 * callback comes back through stopHosting(true).
 */
package com.ibm.collaboration.realtime.appshare85tk.host;

import com.ibm.collaboration.realtime.appshare.HostListener;
import com.ibm.collaboration.realtime.appshare.ToolbarSettings;
import com.ibm.collaboration.realtime.appshare.connection.ASConnection;
import com.ibm.collaboration.realtime.appshare.connection.MeetingConnection;
import com.ibm.collaboration.realtime.appshare.host.ClassConfiguration;
import com.ibm.collaboration.realtime.appshare.host.HostController;
import com.ibm.collaboration.realtime.appshare.host.SelectionServices;
import com.ibm.collaboration.realtime.appshare.host.WindowInfo;
import com.ibm.collaboration.realtime.appshare.message.Message;
import com.ibm.collaboration.realtime.appshare85tk.AppshareController;
import com.ibm.rtc.meetings.core.AbstractRtc4webController;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtccore.RtcController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The share of an 8.5 meeting room's host: the share engine captures what is shared and sends its
 * messages to the room's members on the room's share channel.
 */
public class HostManager {
	/** The room's channel the share's messages go on. */
	public static final String CHANNEL = "advanced.channel.appshare"; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(HostManager.class.getName());

	private final Session session;
	/**
	 * Null while no share runs; set only after init and startSharing both succeeded, cleared by
	 * stopHosting.
	 */
	private HostController engine;
	/**
	 * The start properties of the running share, merged with later resume parameters; every resume
	 * sends this merged set.
	 */
	private Properties hostProperties;

	public HostManager(Session session) {
		this.session = session;
	}

	public synchronized boolean isHosting() {
		return engine != null && engine.isSharing();
	}

	/** Starts the engine with the controller's sharing type and handle (see HostController). */
	public synchronized void startSharing(Properties startParams) {
		// The caller's map is filled in place and kept as hostProperties, so later changes the
		// caller makes to it reach later resumes.
		startParams.put("meetingId", session.getSpaceId()); //$NON-NLS-1$
		startParams.put("UserName", session.getUserName()); //$NON-NLS-1$
		startParams.put(ClassConfiguration.SERVER_CONNECTION, new RoomConnection());
		HostController e = new HostController();
		try {
			// Lets the engine end the share itself; if it calls back during this method, before
			// engine is assigned, stopHosting finds no engine and returns.
			e.init(startParams, new ToolbarSettings(), new HostListener() {
				public void stopHosting() {
					HostManager.this.stopHosting(true);
				}
			});
			e.startSharing(startParams);
			// Assigned only after both calls succeeded; on IOException the half-built engine is
			// destroyed and never stored.
			engine = e;
			hostProperties = startParams;
		} catch (IOException ex) {
			logger.log(Level.WARNING, "share engine did not start", ex); //$NON-NLS-1$
			e.destroy();
		}
	}

	public synchronized void resumeSharing(Properties startParams) {
		// With no engine a resume becomes a fresh start with just these parameters.
		if (engine == null) {
			startSharing(startParams);
			return;
		}
		// Later keys overwrite earlier ones, e.g. a new sharingHandle replaces the old while
		// meetingId and the room connection stay.
		hostProperties.putAll(startParams);
		try {
			engine.resume(hostProperties);
		} catch (IOException ex) {
			logger.log(Level.WARNING, "share not resumed", ex); //$NON-NLS-1$
		}
	}

	/**
	 * Not synchronized itself; the lock is taken in resumeSharing(Properties). The values go into
	 * the Properties as Integer objects, not strings, so getProperty returns null for them and
	 * readers need get.
	 */
	public void resumeSharing(int type, int handle) {
		Properties p = new Properties();
		p.put("sharingType", Integer.valueOf(type)); //$NON-NLS-1$
		p.put("sharingHandle", Integer.valueOf(handle)); //$NON-NLS-1$
		resumeSharing(p);
	}

	/**
	 * true pauses; false resumes with the stored properties, the same as a resume with no new
	 * parameters. Without an engine both do nothing.
	 */
	public synchronized void pauseSharing(boolean pause) {
		if (engine == null) {
			return;
		}
		if (pause) {
			engine.pause(true);
		} else {
			try {
				engine.resume(hostProperties);
			} catch (IOException ex) {
				logger.log(Level.WARNING, "share not resumed", ex); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Ends the share; with notifyPeers the room's members are told: the room's entry of the share
	 * (which the controller published when it started) goes.
	 */
	public synchronized void stopHosting(boolean notifyPeers) {
		if (engine == null) {
			return;
		}
		try {
			// A failed stop message is only logged; the engine is still destroyed below, so local
			// state always ends cleared.
			engine.stopSharing(notifyPeers);
		} catch (IOException ex) {
			logger.log(Level.WARNING, "share stop not sent", ex); //$NON-NLS-1$
		}
		engine.destroy();
		// Cleared before the room update, so a second call, such as the engine's own stop
		// callback, returns at once.
		engine = null;
		if (notifyPeers) {
			// Removes only the sharingStarted key under the controller's map, for this session's
			// space.
			room().removeMapEntry(session.getSpaceId(), AppshareController.MAP_ID, "sharingStarted", null); //$NON-NLS-1$
		}
	}

	/** The room's connection of the share's controller. */
	private RtcController room() {
		// The controller registered under CONTROLLER_ID is cast to AbstractRtc4webController; any
		// other type throws ClassCastException here.
		return ((AbstractRtc4webController) session.getController(AppshareController.CONTROLLER_ID)).getRtcController();
	}

	public synchronized SelectionServices getSelectionService() {
		// While an engine exists its own configuration answers; otherwise the best configuration
		// found with a null argument.
		return (engine != null ? engine.getClassConfiguration() : ClassConfiguration.getBestClassConfiguration(null))
				.getSelectionServices();
	}

	/** The windows of the running applications that can be shared. */
	public static List getApplicationsList() {
		SelectionServices s = ClassConfiguration.getBestClassConfiguration(null).getSelectionServices();
		// A copy the caller may change; with no selection services the shared immutable empty list
		// is returned instead.
		return s == null ? Collections.EMPTY_LIST : new ArrayList<WindowInfo>(s.getWindowList());
	}

	public static List getMonitorsList() {
		SelectionServices s = ClassConfiguration.getBestClassConfiguration(null).getSelectionServices();
		return s == null ? Collections.EMPTY_LIST : new ArrayList(s.getMonitorList());
	}

	/** The share's messages on the room's share channel. */
	private class RoomConnection extends ASConnection {
		RoomConnection() {
			super(null);
		}

		public void sendMessage(Message message) throws IOException {
			// Each engine message is encoded and sent on the share channel of this session's
			// space.
			room().sendMessage(session.getSpaceId(), CHANNEL, MeetingConnection.encode(message), null);
		}

		public Properties getAppshareParameters() {
			// Always a new empty set, so this connection adds no share parameters.
			return new Properties();
		}
	}
}
