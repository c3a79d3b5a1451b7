// Stand-in for the meeting room framework's session: the room a user is in, its controllers (by id, registered or
// made from the "com.ibm.rtc.meetings.core.controllers" contributions), and the room's connection and notifications;
// login, join (the room's space on the meeting server, shared by its controllers) and leave.
package com.ibm.rtc.meetings.core;

import com.ibm.rtc.meetings.core.actions.ActionController;
import com.ibm.rtc.meetings.core.content.ContentController;
import com.ibm.rtccore.HttpRtcController;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.notificationcenter.NotificationCenter;
import com.ibm.rtccore.util.DefaultCommandDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class Session {
	private final HttpClientManager connection;
	private final NotificationCenter notificationCenter;
	private final String spaceId, spaceDisplayName, userName, userDisplayName;
	private final Object context;
	private final List<String> managers = new ArrayList<String>();
	private final Map<String, Object> controllers = new HashMap<String, Object>();
	private final ContentController contentController = new ContentController();
	private String baseDirectory = System.getProperty("java.io.tmpdir");
	private final List<AbstractController> started = new ArrayList<AbstractController>();
	private DefaultCommandDispatcher dispatcher;
	private HttpRtcController rtc;

	public Session(HttpClientManager connection, NotificationCenter notificationCenter, String spaceId,
			String spaceDisplayName, String userName, String userDisplayName, Object context) {
		this.connection = connection;
		this.notificationCenter = notificationCenter;
		this.spaceId = spaceId;
		this.spaceDisplayName = spaceDisplayName;
		this.userName = userName;
		this.userDisplayName = userDisplayName;
		this.context = context;
		controllers.put("ActionController", new ActionController(this));
	}

	public synchronized void addController(String id, Object controller) {
		controllers.put(id, controller);
	}

	/** Logs in to the meeting server; the notification center hears LoginSuccess or LoginFailed. */
	public void login() {
		connection.login();
	}

	/** Joins the room's space; the notification center hears Joined or JoinError. */
	public void join() {
		synchronized (this) {
			dispatcher = new DefaultCommandDispatcher("room " + spaceId); //$NON-NLS-1$
			rtc = new HttpRtcController(1, connection, notificationCenter, dispatcher);
		}
		rtc.join(spaceId, "", userDisplayName); //$NON-NLS-1$
	}

	/** The room's space once joined, else null. */
	public synchronized HttpRtcController getRtcController() {
		return rtc;
	}

	/** Makes the contributed controllers not made yet. */
	public void initControllers() {
		if (Platform.getExtensionRegistry() == null)
			return;
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rtc.meetings.core.controllers")) {
			String id = e.getAttribute("id");
			synchronized (this) {
				if (controllers.containsKey(id))
					continue;
			}
			try {
				AbstractController c = (AbstractController) e.createExecutableExtension("class");
				addController(id, c);
				c.init(this);
			} catch (CoreException ex) {
				throw new IllegalStateException(ex);
			}
		}
	}

	/** Starts the room's controllers not started yet. */
	public void startControllers() {
		List<AbstractController> toStart = new ArrayList<AbstractController>();
		synchronized (this) {
			for (Object c : controllers.values()) {
				if (c instanceof AbstractController && !started.contains(c)) {
					started.add((AbstractController) c);
					toStart.add((AbstractController) c);
				}
			}
		}
		for (AbstractController c : toStart)
			c.start();
	}

	/** Stops the controllers and leaves the room. */
	public void leave() {
		List<AbstractController> toStop;
		synchronized (this) {
			toStop = new ArrayList<AbstractController>(started);
			started.clear();
		}
		for (AbstractController c : toStop)
			c.stop();
		if (rtc != null) {
			rtc.leave(spaceId);
			dispatcher.stop(false);
		}
	}

	/** The registered controller, else the one contributed under this id (initialised and started), else null. */
	public Object getController(String id) {
		synchronized (this) {
			Object c = controllers.get(id);
			if (c != null || Platform.getExtensionRegistry() == null)
				return c;
		}
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rtc.meetings.core.controllers")) {
			if (id.equals(e.getAttribute("id"))) {
				try {
					AbstractController c = (AbstractController) e.createExecutableExtension("class");
					addController(id, c);
					c.init(this);
					synchronized (this) {
						started.add(c);
					}
					c.start();
					return c;
				} catch (CoreException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		return null;
	}

	public HttpClientManager getConnection() {
		return connection;
	}

	public String getHostURL() {
		return connection.getFullyQualifiedServerUrl();
	}

	public NotificationCenter getNotificationCenter() {
		return notificationCenter;
	}

	public ContentController getContentController() {
		return contentController;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public String getSpaceDisplayName() {
		return spaceDisplayName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	/** The window the room is shown in. */
	public Object getContext() {
		return context;
	}

	/** User names of the room's managers. */
	public List<String> getManagers() {
		return managers;
	}

	public String getBaseDirectory() {
		return baseDirectory;
	}

	public void setBaseDirectory(String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}
}
