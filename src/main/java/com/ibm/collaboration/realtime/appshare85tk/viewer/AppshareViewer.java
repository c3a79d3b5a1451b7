/*
 * Connects a viewer to an application being shared in a meeting. init finds the meeting's appshare
 * tool and copies its server and room properties. launchSession then logs in, reusing the shelf
 * session or logging in to an alternate server, and prepSession and joinSession build and log in a
 * Session. NotificationHandler drives the rest: login leads to join, join reports availability,
 * and sharingStarted activates a peer-to-peer viewer on the canvas or viewer pull. Image, cursor
 * and size updates from notifications and from the P2P viewer pass through
 * ViewerEventHandler.deliver to data listeners; availability, resize and left go to event
 * listeners, and permission changes go to remote controller listeners. destroy stops viewing,
 * leaves the session and resets the shared flags.
 */
package com.ibm.collaboration.realtime.appshare85tk.viewer;

import com.ibm.collaboration.realtime.appshare.RemoteController;
import com.ibm.collaboration.realtime.appshare.RemoteControllerListener;
import com.ibm.collaboration.realtime.appshare.ViewerDataListener;
import com.ibm.collaboration.realtime.appshare.ViewerEventListener;
import com.ibm.collaboration.realtime.appshare.vp.AppshareMeetingTool;
import com.ibm.collaboration.realtime.appshare.vp.AppshareMeetingToolListener;
import com.ibm.collaboration.realtime.appshare85tk.AppshareController;
import com.ibm.collaboration.realtime.appshare85tk.AppshareEvent;
import com.ibm.collaboration.realtime.appshare85tk.Viewer85;
import com.ibm.collaboration.realtime.appshare85tk.host.AppShareRemoteController;
import com.ibm.collaboration.realtime.appshare85tk.peertopeer.RemoteControlHandler;
import com.ibm.collaboration.realtime.appshare85tk.peertopeer.ViewerConnectionListener;
import com.ibm.collaboration.realtime.appshare85tk.peertopeer.ViewerP2P;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.appshare.viewerpull.ShareImage;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.core.util.Point;
import com.ibm.rtc.meetings.core.util.Size;
import com.ibm.rtc.meetings.shelf.JsonReader;
import com.ibm.rtc.meetings.shelf.MeetingShelfController;
import com.ibm.rtc.meetings.shelf.utilities.IShelfSessionLoginListener;
import com.ibm.rtc.meetings.shelf.utilities.ShelfSession;
import com.ibm.rtc.meetings.ui.SessionWrapper;
import com.ibm.rtc.meetings.util.MeetingServerConfig;
import com.ibm.rtc.meetings.util.PreferencesUtil;
import com.ibm.rtc.meetings.util.ShelfMeeting;
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.lotus.sametime.appshare.AppShare;
import com.lotus.sametime.appshare.event.AppShareAdapter;
import com.lotus.sametime.appshare.event.AppShareEvent;
import com.lotus.sametime.appshare.viewer.event.STAppShareViewerAdapter;
import com.lotus.sametime.appshare.viewer.event.STAppShareViewerEvent;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

/**
 * AppshareViewer is the definition of a Viewer instance of an Appshare Meeting
 * (hosted/shared through the Appshare 8.5 Meeting Tool)
 * 
 * 
 */

/*
 * AppshareViewer is the implementation of a Viewer instance for an Appshare 8.5
 * Meeting Tool instance
 */public class AppshareViewer implements Viewer85 {
	// State of host presence and appshare availability
	private boolean isAppshareAvailable = false;
	/**
	 * Set true only in deliver when a type 3 event reports the host present; cleared there when
	 * the host is gone, and by notAvailable and destroy.
	 */
	private boolean isHostPresent = false;
	/**
	 * Last cause passed to notAvailable; 0 means no failure is recorded, so addEventListener
	 * replays a not-available callback only for a non-zero cause. destroy resets it to 0.
	 */
	private int notAvailableReason = 0;
	/**
	 * Counts ToolEventHandler.progressUpdate calls.
	 */
	private int progressCount = 0;
	/**
	 * destroy disposes and clears this tool when toolEventHandler is non-null.
	 */
	private AppshareMeetingTool appshareTool = null;
	/**
	 * When non-null, addEventListener and initializeViewer attach the handlers to it and destroy
	 * detaches them before clearing it.
	 */
	private AppShare appshareComponent = null;

	/**
	 * Created by init(Meeting, ...); destroy clears it and sets it to null, after which deliver
	 * sends no data events.
	 */
	private ListenerList _dataListenerList = null;
	/**
	 * Created by init; destroy empties it but keeps the list object, so later add, remove and
	 * deliverImageChange calls still find it.
	 */
	private ListenerList _eventListenerList = null;
	/**
	 * Receives controlPermissionChanged calls from handleRemoteControl; add and remove ignore
	 * calls while it is null.
	 */
	private ListenerList _remoteControllerListenerList = null;

	/**
	 * Latest value of the remoteControlAllowed notification, kept so handleRemoteControl can apply
	 * it when P2P viewing starts after the permission arrived.
	 */
	private boolean allowRemoteControl = false;

	/**
	 * Created by the first addEventListener. It receives image, cursor and size events from the
	 * notification and P2P paths; while it is null, those notifications are dropped.
	 */
	private ViewerEventHandler viewerEventHandler = null;
	/**
	 * Created by the first addEventListener, or on join if none exists yet; its appshareAvailable
	 * sets the available flag once and notifies event listeners.
	 */
	private AppshareEventHandler appshareEventHandler = null;
	/**
	 * When non-null, destroy disposes appshareTool.
	 */
	private ToolEventHandler toolEventHandler = null;

	/**
	 * The meeting name and the server fields below are copied from the tool's media info in init,
	 * then used for login and for the SessionWrapper.
	 */
	private String _meetingName = null;
	/**
	 * Set in prepSession from the "id" of the rooms returned for owner and perma name; when
	 * several rooms carry an id the last one wins, and if none does it keeps its previous value.
	 */
	private String _roomId = null;
	private String _serverUrl = null;
	private String _serverName = null;
	private String _serverPort = null;
	private String _browserUrl = null;

	/**
	 * User name and password come from whichever shelf session logged in; prepSession passes the
	 * user name to SessionWrapper twice.
	 */
	private String _userName = null;
	private String _permaName = null;
	private String _password = null;
	private String _owner = null;
	/**
	 * Built in prepSession, logged in by joinSession, and left and cleared by destroy; the
	 * notification branches call it directly.
	 */
	private Session _session = null;

	/**
	 * The meeting given to init; only its tools are read here.
	 */
	private Meeting meeting = null;

	// Toolkit Vars

	private AppshareController _controller = null;
	// Appshare P2P Viewer
	private ViewerP2P viewerP2P = null;

	/**
	 * Target for P2P drawing, set by setCanvas; activateViewer does nothing until both this and
	 * startedEvent are set.
	 */
	private Canvas canvas = null;

	/**
	 * Payload of the latest sharingStarted notification, stored on the display thread; it chooses
	 * P2P or viewer pull and supplies host address, name, port and key.
	 */
	private AppshareEvent startedEvent = null;

	final static Logger logger = Logger.getLogger(AppshareViewer.class
			.getName());

	/**
	 * Constructs an instance of AppshareViewer. This does not connect to the
	 * appshare meeting. One of the init methods must be used to connect
	 * to the underlying appshare meeting.
	 * 
	 */
	public AppshareViewer() {

	}

	/**
	 * Accepts a generic connection array whose first element must be a Meeting. A null or empty
	 * array, a null first element or any other type raises IllegalArgumentException. Otherwise it
	 * delegates with no initial event listener.
	 */
	public void init(Object[] connectionObjects) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: init()");
		}
		if (connectionObjects == null || connectionObjects.length == 0
				|| connectionObjects[0] == null
				|| !(connectionObjects[0] instanceof Meeting)) {
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "init: Illegal connectionObjects argument");
			}
			IllegalArgumentException ex = new IllegalArgumentException(
					"Illegal connectionObjects argument.");
			ex.fillInStackTrace();
			throw ex;
		}
		// The cast is safe to make here because the instanceof check above rejected every other
		// type.
		this.init((Meeting) connectionObjects[0], null);
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace exiting method: init()");
		}
	}

	/**
	 * Only the first tool whose media name matches starts a session. If no tool matches, no
	 * session is created, every server field stays null and no listener is ever called.
	 */
	public void init(Meeting meeting, ViewerEventListener eventListener) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: init()");
		}

		// Set up listener lists so addEventListener will work
		this._dataListenerList = new ListenerList();
		this._eventListenerList = new ListenerList();
		this._remoteControllerListenerList = new ListenerList();

		// Adding the first listener here also creates viewerEventHandler, which the join step
		// registers with the controller.
		if (eventListener != null) {
			addEventListener(eventListener);
		}

		this.meeting = meeting;

		Tool tools[] = meeting.getTools();
		for (int i = 0; i < tools.length; i++) {
			// Exact, case-sensitive comparison of the media name against the appshare tool name.
			if (tools[i].getMediaInfo().getMediaName()
					.equals("Appshare 8.5 Meeting Tool")) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "init: tool found, retrieving meeting info");
				}
				Tool tool = tools[i];

				// owner is read through getProperty while the other fields use get with a String
				// cast, so a non-String value in those entries throws ClassCastException.
				_owner = tool.getMediaInfo().getProperty("meeting.owner");
				_permaName = (String) tool.getMediaInfo().get(
						"meeting.permaName");
				_meetingName = (String) tool.getMediaInfo().get(
						"meeting.roomName");
				_serverUrl = (String) tool.getMediaInfo().get(
						"meeting.serverurl");
				_serverName = (String) tool.getMediaInfo().get(
						"meeting.serverName");
				_serverPort = (String) tool.getMediaInfo().get(
						"meeting.serverPort");

				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER,
							"init: \npermaName={0}\nmeetingName={1}\nserverUrl={2}\nserverName={3}\nserverPort={4}\nowner={5}", 
							new Object[]{_permaName, _meetingName, _serverUrl, _serverName, _serverPort, _owner});
				}
				// The login and join may finish later in callbacks, so init can return before the
				// session has joined.
				launchSession();
				// Stops at the first match; a second appshare tool in the same meeting is ignored.
				break;

			}

		}

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace exiting method: init()");
		}
	}

	/**
	 * Chooses a login path by comparing the tool's server name with the host of the last active
	 * server config. Example: if the names are equal and the shelf is logged in, the existing
	 * session's credentials are reused and prepSession and joinSession run before init returns.
	 * Otherwise an alternate-server login starts, and the same two steps run in its callback.
	 */
	private void launchSession() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: launchSession()");
		}
		// An empty default means a missing last config matches no real server name; a null
		// _serverName also takes the alternate-login branch.
		String lastServer = "";

		MeetingServerConfig lastServerCfg = PreferencesUtil
				.getLastActiveServerConfig();

		if (lastServerCfg != null) {
			lastServer = lastServerCfg.getHostName();
		}

		if (_serverName != null && _serverName.equals(lastServer)
				&& MeetingShelfController.getDefault().isLoggedIn()) {
			ShelfSession shelfSession = MeetingShelfController.getDefault()
					.getShelfSession();
			_userName = shelfSession.getCurrentServerUserName();
			_password = shelfSession.getCurrentServerUserPassword();
			// prepSession must run before joinSession, because joinSession uses the _session it
			// creates.
			prepSession(shelfSession);// this is a prep step, pre-login fore
										// controllers to get access to session
										// as early as possible.
			joinSession();
		} else {
			// Runs when loginAltServer reports its result, which may be after launchSession has
			// returned.
			IShelfSessionLoginListener loginListener = new IShelfSessionLoginListener() {
				public void login(boolean loginSuccess) {
					// loginSuccess is the flag indicating if the login was
					// successful
					if (loginSuccess) {
						// Reads the alternate shelf session here, not the default one used in the
						// first branch.
						ShelfSession shelfSession = MeetingShelfController
								.getDefault().getAltShelfSession();
						_userName = shelfSession.getCurrentServerUserName();
						_password = shelfSession
								.getCurrentServerUserPassword();
						prepSession(shelfSession);// this is a prep step,
													// pre-login fore
													// controllers to get access
													// to session as early as
													// possible.
						joinSession();
					} else {
						// A failed alternate login reports not-available with this fixed cause and
						// never creates a session.
						notAvailable(-2147483631);
					}
				}
			};

			MeetingShelfController.getDefault().loginAltServer(_serverName,
					_serverUrl, _serverPort, loginListener);
		}

	}

	/**
	 * Builds a ShelfMeeting from the tool fields and fills it from each returned room that has an
	 * id. It then creates the Session through SessionWrapper, using the room id, meeting name and
	 * credentials.
	 */
	private void prepSession(ShelfSession shelfSession) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: prepSession()");
		}
		ShelfMeeting meetingInfo = new ShelfMeeting();
		meetingInfo.setServerName(_serverName);
		meetingInfo.setServerPort(_serverPort);
		meetingInfo.setServerURL(_serverUrl);
		meetingInfo.setChair(_owner);
		meetingInfo.setPermanentRoomIdentifier(_permaName);
		meetingInfo.setChairMeetingServerId(_owner);
		// getRoom may return null or an empty array; both skip the room loop and leave _roomId
		// unchanged.
		JSONArray roomsInfo = shelfSession.getRoom(_owner, _permaName);

		if (roomsInfo != null && roomsInfo.size() > 0) {
			Iterator i = roomsInfo.iterator();
			while (i.hasNext()) {
				JSONObject eachRoom = (JSONObject) i.next();
				// Rooms without an id are skipped; each room with one overwrites _roomId and
				// refills meetingInfo, so the last such room decides the result.
				if (eachRoom.containsKey("id")) {
					_roomId = (String) eachRoom.get("id");
					JsonReader.fillMeeting(meetingInfo, eachRoom,
							shelfSession.getCurrentServerID(),
							shelfSession.getCurrentServerName(),
							shelfSession.getCurrentServerPort(),
							shelfSession.getCurrentServerURL());
				}

			}

		}

		// Create our session to Meetings
		SessionWrapper sessionWrapper = new SessionWrapper(_serverUrl,
				_serverName, _roomId, null, _meetingName, _userName, _userName,
				_password);

		// joinSession reads this session immediately, so it has to be assigned here.
		_session = sessionWrapper.getSession();
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace exiting method: prepSession");
		}
	}

	/**
	 * Registers one NotificationHandler for the login, join, appshare image, cursor, size, hosting
	 * and remote control notifications, then starts login. The handler carries the chain on from
	 * there: LoginSuccess leads to join, and Joined starts the controllers.
	 */
	private void joinSession() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: joinSession()");
		}
		NotificationHandler notificationHandler = new NotificationHandler();
		// Login notifications
		_session.getNotificationCenter().addNotificationListener(
				"LoginSuccess",
				notificationHandler);	
		_session.getNotificationCenter().addNotificationListener(
				"LoginFailed",
				notificationHandler);
		_session.getNotificationCenter().addNotificationListener(
				"Joined",
				notificationHandler);
		_session.getNotificationCenter().addNotificationListener(
				"JoinError",
				notificationHandler);

		/* appshare listeners */
		_session.getNotificationCenter().addNotificationListener(
				"AppShareImageChangeEvent",
				notificationHandler);
		_session.getNotificationCenter().addNotificationListener(
				"AppShareCursorPositionChangeEvent",
				notificationHandler);
		_session.getNotificationCenter().addNotificationListener(
				"AppShareCursorImageChangeEvent",
				notificationHandler);
		_session.getNotificationCenter().addNotificationListener(
				"AppShareSizeChangeEvent",
				notificationHandler);
		_session.getNotificationCenter().addNotificationListener(
				"StoppedHosting",
				notificationHandler);
		_session.getNotificationCenter()
				.addNotificationListener(
						"sharingStarted",
						notificationHandler);
		// Remote control listeners
		_session.getNotificationCenter().addNotificationListener(
				"remoteControlAllowed",
				notificationHandler);
		_session.getNotificationCenter().addNotificationListener(
				"performRemoteControl",
				notificationHandler);

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER,
					"joinSession: session[username={0}, spacedisplayname={1}, hosturl={2}]", 
					new Object[]{_session.getUserName(), _session.getSpaceDisplayName(), _session.getHostURL()});
		}
		// All listeners are in place before this call, so even a quick LoginSuccess or LoginFailed
		// is caught.
		_session.login();
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace exiting method: joinSession()");
		}
	}

	/**
	 * Handles each session notification by its type string; the checks are separate ifs, and each
	 * run takes only the branch whose type matches.
	 */
	private class NotificationHandler extends NotificationAdapter {
		public NotificationHandler() {
			super();
		}

		public void notification(
				Notification notification) {
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Trace entering method: AppshareViewer$NotificationHandler.notification({0})", notification.getType());
			}
			String type = notification.getType();

			// LOGIN CODE
			// ///////////////////////////////

			if (type
					.equals("LoginSuccess")) {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "AppshareViewer$NotificationHandler.notification: LOGIN_SUCCESS_EVENT");
				}
				// A successful login leads straight to joining; the Joined notification finishes
				// the setup.
				_session.join();

			}

			if (type
					.equals("LoginFailed")) {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "AppshareViewer$NotificationHandler.notification: LOGIN_ERROR_EVENT");
					logger.log(Level.FINE, "AppshareViewer$NotificationHandler.notification: {0}", notification.getData());
				}
				// Tool will not be available if the login failed
				int errorCode = -2147483631;
				// Uses the controller event's error code when one is attached, otherwise the fixed
				// default cause.
				if (notification.getData() instanceof RtcControllerEvent) {
					errorCode = ((RtcControllerEvent) notification.getData())
							.getErrorCode();
				}
				notAvailable(errorCode);

			}
			// JOIN CODE
			// ///////////////////////////////

			if (type
					.equals("Joined")) {
				if (logger.isLoggable(Level.FINE)) {
					logger.log(Level.FINE, "AppshareViewer$NotificationHandler.notification: JOINED_EVENT");
				}
				/** tell other controllers that the session is init or running **/
				_session.initControllers();
				_session.startControllers();

				// The controller is looked up only after the controllers have started.
				// viewerEventHandler is registered on it, and the same controller is used later
				// for viewer pull and taking-control updates.
				_controller = (AppshareController) _session
						.getController("AdvancedAppShareController");
				if (_controller != null) {
					_controller.addAppShareListener(viewerEventHandler);
				}

				// The handler is passed null as its event and only uses it for logging. It is
				// created here if no event listener has been added yet.
				if (appshareEventHandler == null) {
					appshareEventHandler = new AppshareEventHandler();
				}
				// The null event is only logged. Listeners are notified only on the first
				// transition to available since the last reset.
				appshareEventHandler.appshareAvailable(null);

			}
			if (type
					.equals("JoinError")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: JOIN_ERROR_EVENT");
					logger.log(Level.FINE, "AppshareViewer$NotificationHandler.notification: {0}", notification.getData());
				}
				// Tool will not be available if the join failed
				int errorCode = Integer.MIN_VALUE;
				if (notification.getData() instanceof RtcControllerEvent) {
					errorCode = ((RtcControllerEvent) notification.getData())
							.getErrorCode();
				}
				notAvailable(errorCode);
			}

			if (type.equals("sharingStarted")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: SHARING_STARTEDEVENT");
					logger.log(Level.FINE, "AppshareViewer$NotificationHandler.notification: {0}", notification.getData());
				}
				// The event is stored and the viewer activated on the SWT display thread, since
				// activateViewer may build a P2P viewer on the canvas. If no canvas is set yet,
				// setCanvas later starts viewing from the stored event.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						startedEvent = (AppshareEvent) notification.getData();
						activateViewer();
					}
				});

			}

			/**
			 * Appshare Viewer Events *
			 */

			if (type
					.equals("AppShareImageChangeEvent")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: APPSHARE_IMAGE_CHANGE_EVENT");
				}
				// Image changes are dropped while no event listener has created the handler.
				if (viewerEventHandler != null) {
					viewerEventHandler
							.processImageChanges((List) notification.getData());
				}

			}

			if (type
					.equals("AppShareCursorPositionChangeEvent")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: APPSHARE_CURSOR_POSITION_CHANGE_EVENT");
				}
				if (viewerEventHandler != null) {
					STAppShareViewerEvent appShareViewerEvent = null;
					// A type 8 event carrying only a position; deliver moves the cursor and leaves
					// its image unchanged.
					appShareViewerEvent = new STAppShareViewerEvent(
							8,
							this);
					Point point = (Point) notification.getData();
					appShareViewerEvent.setCursorPosition(point.getX(),
							point.getY());
					viewerEventHandler.setCursor(appShareViewerEvent);

				}

			}

			if (type
					.equals("AppShareCursorImageChangeEvent")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: APPSHARE_CURSOR_IMAGE_CHANGE_EVENT");
				}
				if (viewerEventHandler != null) {
					STAppShareViewerEvent appShareViewerEvent = null;
					appShareViewerEvent = new STAppShareViewerEvent(
							8,
							this);
					// Loads the cursor picture from the URL in the notification. Any failure, such
					// as a bad URL or a load error, is logged, and the event is still sent without
					// an image, so listeners just move the cursor.
					try {
						URL cursorUrl = new URL((String) notification.getData());
						Image cursorImage = ImageDescriptor
								.createFromURL(cursorUrl).createImage(true);
						try {
							appShareViewerEvent
									.setCursorMemoryImageSource(cursorImage
											.getImageData());
						} finally {
							// The SWT image is disposed right after its ImageData is copied out;
							// ImageData holds the pixels apart from the OS resource.
							cursorImage.dispose();
						}
					} catch (Throwable t) {
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, 
									"Using default image, unable to get cursor image from: " + 
										(String) notification.getData(), t);
						}
					}

					viewerEventHandler.setCursor(appShareViewerEvent);

				}

			}

			if (type
					.equals("AppShareSizeChangeEvent")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: APPSHARE_SIZE_CHANGE_EVENT");
				}
				if (viewerEventHandler != null) {
					STAppShareViewerEvent appShareViewerEvent = null;
					// Type 5 carries the new size of the shared area; imageSizeChange sends it to
					// data listeners first and then to event listeners.
					appShareViewerEvent = new STAppShareViewerEvent(
							5, this);
					Size size = (Size) notification.getData();
					appShareViewerEvent.setImageSize(size.getWidth(),
							size.getHeight());
					viewerEventHandler.imageSizeChange(appShareViewerEvent);
				}

			}

			if (type
					.equals("StoppedHosting")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: APPSHARE_HOSTING_STOPPED_EVENT");
				}
				// When hosting stops, the viewer tears itself down fully, including leaving the
				// session.
				destroy();

			}

			// Remote Control
			if (type
					.equals("remoteControlAllowed")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: SHARING_REMOTE_CONTROL_ALLOWED");
				}
				// parseBoolean returns false for null or for any text other than "true" in any
				// case.
				allowRemoteControl = Boolean.parseBoolean((String) notification
						.getData());
				handleRemoteControl();

			}

			if (type
					.equals("performRemoteControl")) {
				if (logger.isLoggable(Level.INFO)) {
					logger.log(Level.INFO, "AppshareViewer$NotificationHandler.notification: SHARING_PERFORM_REMOTE_CONTROL");
				}
				boolean allowPerformRemoteControl = Boolean
						.parseBoolean((String) notification.getData());
				// Has an effect only while a P2P viewer is viewing; otherwise the request is
				// ignored.
				togglePerformRemoteControl(allowPerformRemoteControl);
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.log(Level.FINE, "Trace exiting method: AppshareViewer$NotificationHandler.notification()");
			}
		}
	}

	/**
	 * Stops P2P viewing, leaves the session, empties the listener lists, detaches the handlers and
	 * resets the availability state. Repeated calls find the fields already null and skip those
	 * steps.
	 */
	public synchronized void destroy() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: destroy()");
		}

		if (viewerP2P != null) {
			viewerP2P.stopViewing();
		}

		/** Ensure we leave the session. **/
		if (_session != null) {
			// Leaves before clearing the reference, so the server sees the viewer depart.
			_session.leave();
			_session = null;
		}

		if (_dataListenerList != null) {
			_dataListenerList.clear();
			// Only the data list is set to null; the event and remote controller lists stay as
			// empty lists.
			_dataListenerList = null;
		}

		if (_eventListenerList != null) {
			_eventListenerList.clear();
		}

		if (_remoteControllerListenerList != null) {
			_remoteControllerListenerList.clear();
		}

		if (toolEventHandler != null) {
			appshareTool.dispose();
			appshareTool = null;
		}
		if (appshareComponent != null) {
			// The viewer handler is detached from the viewer controller and the appshare handler
			// from the component itself, matching where addEventListener attached them.
			if (viewerEventHandler != null
					&& appshareComponent.getViewerController() != null) {
				appshareComponent.getViewerController().removeAppShareListener(
						viewerEventHandler);
			}
			if (appshareEventHandler != null) {
				appshareComponent.removeAppShareListener(appshareEventHandler);
			}
			appshareComponent = null;
		}

		viewerEventHandler = null;
		appshareEventHandler = null;
		toolEventHandler = null;

		// With the reason back at 0 and available false, a listener added after destroy is sent no
		// replayed state.
		isAppshareAvailable = false;
		isHostPresent = false;
		notAvailableReason = 0;

		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace exiting method: destroy()");
		}

	}

	/**
	 * Applies the same argument checks as init(Object[]) and returns true if any tool carries the
	 * appshare media name, without connecting or changing any state.
	 */
	public boolean isAppshareMeeting(Object[] connectionObjects) {
		if (connectionObjects == null || connectionObjects.length == 0
				|| connectionObjects[0] == null
				|| !(connectionObjects[0] instanceof Meeting)) {
			IllegalArgumentException ex = new IllegalArgumentException(
					"Illegal connectionObjects argument.");
			ex.fillInStackTrace();
			throw ex;
		}

		Meeting currentMeeting = (Meeting) connectionObjects[0];
		boolean isAppshare = false;
		Tool tools[] = currentMeeting.getTools();

		for (int i = 0; i < tools.length; i++) {
			if (tools[i].getMediaInfo().getMediaName().equals(
					"Appshare 8.5 Meeting Tool")) {
				isAppshare = true;
				break;
			}

		}

		return isAppshare;

	}

	/**
	 * This accessor provides the ability to send remote control events to the
	 * appshare host.
	 * 
	 * @return the remote controller for this appshare viewer
	 */
	public RemoteController getRemoteController() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: getRemoteController()");
		}
		// Each call builds a new AppShareRemoteController with a null argument; no field of this
		// viewer is passed to it.
		return new AppShareRemoteController(null);
	}

	/**
	 * Adds an event listener. The event listener will be informed of state
	 * changes such as appshare available/unavailable.
	 */
	public void addEventListener(ViewerEventListener eventListener) {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: addEventListener()");
		}

		// Reads the list created by init. The first listener also creates the shared handlers and
		// attaches them to the component when it exists; later listeners are only added.
		if (_eventListenerList.getListeners().length == 0) {
			/** register the first listener and set up the handlers. **/
			_eventListenerList.add(eventListener);

			// Initialize the viewerEventHandler if it hasn't been already
			if (viewerEventHandler == null) {
				viewerEventHandler = new ViewerEventHandler();
			}
			if (appshareComponent != null
					&& appshareComponent.getViewerController() != null) {
				appshareComponent.getViewerController().addAppShareListener(
					viewerEventHandler);
			}

			// Initialize the appshareEventHandler if it hasn't been already
			if (appshareEventHandler == null) {
				appshareEventHandler = new AppshareEventHandler();
			}
			if (appshareComponent != null) {
				appshareComponent.addAppShareListener(appshareEventHandler);
			}

		} else {
			_eventListenerList.add(eventListener);
		}
		// Inform the late listener of the current state
		if (isAppshareAvailable) {
			// Replays the current state so a listener added after the join still learns whether
			// appshare is available. When it is not yet available and no failure is recorded,
			// nothing is sent.
			eventListener.appshareAvailable();
		} else if (notAvailableReason != 0) {
			eventListener.appshareNotAvailable(notAvailableReason);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace exiting method: addEventListener()");
		}

	}

	/**
	 * This interface provides the ability to listen to events from the
	 * underlying api. The user must register as a DataListener through here.
	 */
	public void addDataListener(ViewerDataListener dataListener) {
		// Uses the list created by init; after destroy that list is null.
		_dataListenerList.add(dataListener);
	}

	/**
	 * Control events are propagated through this interface. Some of the events
	 * propagated through this mechanism are taking remote control and
	 * relinquishing control.
	 */
	public void addRemoteControllerListener(RemoteControllerListener listener) {
		// Null listeners are ignored, as are calls made before init or after the list is gone.
		if (this._remoteControllerListenerList != null && listener != null) {
			this._remoteControllerListenerList.add(listener);
		}
	}

	/**
	 * Remove event listener
	 */
	public void removeEventListener(ViewerEventListener viewerEventListener) {
		if (_eventListenerList != null && viewerEventListener != null) {
			logger.fine("Removing Listener");
			_eventListenerList.remove(viewerEventListener);
		}
	}

	/**
	 * Remove data listener
	 */
	public void removeDataListener(ViewerDataListener viewerDataListener) {
		if (_dataListenerList != null && viewerDataListener != null) {
			_dataListenerList.remove(viewerDataListener);
		}
	}

	/**
	 * Remove remote controller event listener
	 */
	public void removeRemoteControllerListener(
			RemoteControllerListener remoteControllerListener) {
		if (this._remoteControllerListenerList != null
				&& remoteControllerListener != null) {
			this._remoteControllerListenerList.remove(
					remoteControllerListener);
		}
	}

	/**
	 * Runs on the tool's available callback; attaches the appshare handler to the component when
	 * both exist, and otherwise returns without effect.
	 */
	private void initializeViewer() {
		if (appshareComponent == null) {
			return;
		}

		if (appshareEventHandler != null) {
			appshareComponent.addAppShareListener(appshareEventHandler);
		}

	}

	/**
	 * Records the cause, clears both flags and tells every event listener. Because
	 * isAppshareAvailable becomes false, a later join can report available again.
	 */
	public void notAvailable(int cause) {
		logger.warning("notAvailable");

		this.notAvailableReason = cause;

		/**
		 * The tool is no longer available, tool and appshare are no
		 * longer available
		 */
		isAppshareAvailable = false;
		isHostPresent = false;
		if (_eventListenerList != null) {
			logger.fine("sending Not Available to Listener List");
			Object[] listeners = _eventListenerList.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				ViewerEventListener listener = (ViewerEventListener) listeners[i];
				listener.appshareNotAvailable(cause);
			}
		}

	}

	/**
	 * Starts viewing only when both startedEvent and canvas are set. It is called from the
	 * sharingStarted path and from setCanvas, so whichever of the two comes second starts it. With
	 * allowP2P it connects to the host's address, name, port and key and then applies the stored
	 * remote control permission; otherwise it asks the controller for viewer pull.
	 */
	private void activateViewer() {
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace entering method: activateViewer()");
		}

		if (startedEvent != null && canvas != null) {

			if (startedEvent.allowP2P) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "activateViewer: trying viewer p2p");
				}
				if (viewerP2P == null) {
					// The P2P viewer is created once and reused, while a new ViewerHandler is
					// added on each activation.
					viewerP2P = new ViewerP2P(canvas);
				}
				viewerP2P.addViewerListener(new ViewerHandler());
				viewerP2P.startViewing(startedEvent.hostIpAddr,
						startedEvent.hostIpName, startedEvent.portNumber,
						startedEvent.key);

				// Applies a permission that may have arrived before viewing began;
				// handleRemoteControl acts only if the viewer reports it is viewing.
				handleRemoteControl();
			} else {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "activateViewer: trying viewer pull");
				}
				_controller.activateViewerPull();
			}

		}
		if (logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "Trace exiting method: activateViewer()");
		}

	}

	/**
	 * Turns incoming share data into viewer events and fans them out; deliver is the single point
	 * that routes by event type.
	 */
	class ViewerEventHandler extends STAppShareViewerAdapter {
		public void processImageChanges(List datas) {
			// loop through the datas,
			// create an STAppShareViewerEvent,
			// cast data to a ShareImage,
			// get the image of the data
			// set up the viewerEvent with the image data
			// and then send it along to whoever is listening
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace entering method: processImageChanges()");
			}

			// Each ShareImage becomes one type 7 event with its picture, offset and size. The
			// image caches are cleared for every item, whether or not it was drawn.
			for (Iterator iterator = datas.iterator(); iterator.hasNext();) {

				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("processImageChanges: Getting next share image");
				}
				ShareImage shareImage = (ShareImage) iterator.next();
				Image image = null;

				try {
					// A failure here only prints the trace and leaves image null, so that item is
					// skipped and the loop goes on.
					image = (Image) shareImage.getImage();
				} catch (Throwable t) {
					t.printStackTrace();
				}

				if (image != null) {
					STAppShareViewerEvent appShareViewerEvent = new STAppShareViewerEvent(
							7, this);

					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, 
								"processImageChanges: Getting ImageData {0}", 
								image.getImageData());
						logger.log(Level.FINEST, 
								"processImageChanges: Image Rectangle({0})", 
								image.getBounds());
					}
					appShareViewerEvent.setRepaintImage(image.getImageData());
					appShareViewerEvent.setRepaintPosition(
							shareImage.getXOffset(), shareImage.getYOffset());
					appShareViewerEvent.setRepaintSize(shareImage.getWidth(),
							shareImage.getHeight());
					// alert the appshare viewer
					deliver(appShareViewerEvent);
				}
				if (logger.isLoggable(Level.FINEST)) {
					logger.finest("processImageChanges: clearing share image");
				}
				// Runs after the event has been delivered, so listeners read the image before the
				// caches are released.
				shareImage.clearImageCaches();
			}
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace exiting method: processImageChanges()");
			}

		}

		private void deliver(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace entering method: deliver({0})", 
						viewerEvent.getType());
			}
			// Sends nothing once destroy has set the data list to null.
			if (AppshareViewer.this._dataListenerList != null) {
				Object[] listeners = AppshareViewer.this._dataListenerList
						.getListeners();
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "deliver: notifying {0} listeners", 
							listeners.length);
				}

				for (int i = 0; i < listeners.length; i++) {
					ViewerDataListener listener = (ViewerDataListener) listeners[i];

					// Types other than 3, 5, 7 and 8 match no case and produce no call.
					switch (viewerEvent.getType()) {
					// This runs inside the per-listener loop: hostLeft goes to each data listener,
					// while becoming present only sets the flag. With no data listeners the flag
					// is not updated at all.
					case 3:
						// host presence changed
						if (viewerEvent.getHostPresent()) {
							if (!isHostPresent) {
								isHostPresent = true;
							}
						} else {
							isHostPresent = false;
							listener.hostLeft();
						}

						break;
					case 5:
						listener
								.resizeContainer(viewerEvent.getImageWidth(),
										viewerEvent.getImageHeight());
						break;
					case 7:
						listener.drawImage(viewerEvent.getRepaintImage(),
								viewerEvent.getRepaintX(), viewerEvent
										.getRepaintY(), viewerEvent
										.getRepaintWidth(), viewerEvent
										.getRepaintHeight(), viewerEvent
										.getRawImageData());
						break;
					case 8:
						Object cursorImageSource = viewerEvent.getCursorMemoryImageSource();
						// The cursor image is replaced only when the event carries one; the move
						// happens either way.
						if (cursorImageSource != null) {
							listener.setCursor(cursorImageSource);
						}
						listener.moveCursor(viewerEvent.getCursorPosX(),
								viewerEvent.getCursorPosY());
						break;
					}
				}
			}
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace exiting method: deliver()");
			}

		}

		/**
		 * Sends the new size to data listeners first and then to event listeners.
		 */
		public void imageSizeChange(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("AppshareViewer::imageSizeChange");
			}
			deliver(viewerEvent);
			deliverImageChange(viewerEvent);
		}

		private void deliverImageChange(STAppShareViewerEvent viewerEvent) {
			// Reads the event list, which destroy empties but keeps.
			Object[] listeners = AppshareViewer.this._eventListenerList
					.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				ViewerEventListener viewerEventListener = (ViewerEventListener) listeners[i];
				viewerEventListener.resizeContainer(viewerEvent
						.getImageWidth(), viewerEvent.getImageHeight());
			}
		}

		public void repaintRequest(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("AppshareViewer::repaintRequest");
			}
			deliver(viewerEvent);
		}

		public void hostPresent(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("AppshareViewer::hostPresent");
			}
			deliver(viewerEvent);
		}

		public void setMemoryImageSource(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("AppshareViewer::setMemoryImageSource");
			}
			deliver(viewerEvent);
		}

		public void setCursor(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.finest("AppshareViewer::setCursor");
			}
			deliver(viewerEvent);
		}

		public void handleError(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("AppshareViewer::handleError");
			}
			deliver(viewerEvent);
		}

	}// EOC ShareViewerHandler

	/**
	 * AppshareEventHandler vectors appserver tool events to our listening
	 * objects
	 * 
	 */
	class AppshareEventHandler extends AppShareAdapter {
		/**
		 * appShareEvent may be null, as on the join path, and is only logged.
		 */
		public void appshareAvailable(AppShareEvent appShareEvent) {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "Trace entering method: AppshareViewer$AppshareEventHandler.appshareAvailable({0})", 
						appShareEvent);
			}
			// Only notify listeners on the first transition to available
			if (isAppshareAvailable == false) {
				if (logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER, "AppshareViewer$AppshareEventHandler.appshareAvailable: setting appshareAvailable to true");
				}
				isAppshareAvailable = true;
				if (_eventListenerList != null) {
					logger.fine("Sending AppshareAvailable to Listener List");
					Object[] listeners = _eventListenerList.getListeners();
					for (int i = 0; i < listeners.length; i++) {
						logger.fine("Sending message to listener[" + i + "]");
						ViewerEventListener listener = (ViewerEventListener) listeners[i];
						listener.appshareAvailable();
					}
				}
			}
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "Trace exiting method: AppshareViewer$AppshareEventHandler.appshareAvailable()");
			}
		}
	}

	class ToolEventHandler implements AppshareMeetingToolListener {

		public void available() {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("available");
			}
			initializeViewer();
		}

		public void progressUpdate() {

			if (logger.isLoggable(Level.FINER)) {
				logger.finer("progressUpdate");
			}
			// Counts each update before iterating the event listeners.
			progressCount++;
			if (_eventListenerList != null) {
				logger.fine("Sending progress Update to Listener List");
				Object[] listeners = _eventListenerList.getListeners();
				for (int i = 0; i < listeners.length; i++) {
					logger.fine("Sending message to listener[" + i + "]");
					ViewerEventListener listener = (ViewerEventListener) listeners[i];
				}
			}

		}

		/**
		 * Same effect as the outer notAvailable: records the cause, clears both flags and tells
		 * every event listener.
		 */
		public void notAvailable(int i) {
			logger.warning("notAvailable");

			notAvailableReason = i;
			isAppshareAvailable = false;
			isHostPresent = false;

			if (_eventListenerList != null) {
				logger.fine("sending Not Available to Listener List");
				Object[] listeners = _eventListenerList.getListeners();
				for (int k = 0; k < listeners.length; k++) {
					ViewerEventListener listener = (ViewerEventListener) listeners[k];
					listener.appshareNotAvailable(i);
				}
			}

		}

		public void keyEventReceived(int type, char character, int keyCode) {
		}

		public void remoteViewerDriving(boolean remoteViewerDriving) {
		}

		/**
		 * Forwards the left cause to every event listener and leaves the availability flags
		 * unchanged.
		 */
		public void left(int i) {

			if (_eventListenerList != null) {
				Object[] listeners = _eventListenerList.getListeners();
				for (int k = 0; k < listeners.length; k++) {
					ViewerEventListener listener = (ViewerEventListener) listeners[k];
					listener.left(i);
				}
			}

		}
	}

	/**
	 * Receives events from the P2P viewer and routes them by type into viewerEventHandler, so P2P
	 * and notification updates share one delivery path.
	 */
	private class ViewerHandler implements ViewerConnectionListener {

		public void deliver(STAppShareViewerEvent viewerEvent) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace entering method: AppshareViewer$ViewerHandler.deliver({0})", 
						viewerEvent.getType());
			}
			// Events are dropped while no event listener has created the handler.
			if (viewerEventHandler != null) {
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "AppshareViewer$ViewerHandler.deliver: notifying viewerEventHandler listeners");
				}
				switch (viewerEvent.getType()) {
				case 3:
					viewerEventHandler.hostPresent(viewerEvent);
					break;
				case 5:
					viewerEventHandler.imageSizeChange(viewerEvent);
					break;
				case 7:
					viewerEventHandler.repaintRequest(viewerEvent);
					break;
				case 8:
					viewerEventHandler.setCursor(viewerEvent);
					break;
				}
			}
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace exiting method: AppshareViewer$ViewerHandler.deliver()");
			}

		}

		/* Viewer-Only events */
		public void connectionFailed() {
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER, "AppshareViewer$ViewerHandler.connectionFailed: P2P connection failed "
						+ "trying Viewer Pull");
			}
			// When the direct connection fails, falls back to viewer pull through the controller
			// obtained at join.
			_controller.activateViewerPull();
		}
	}// EOC AVHandler

	/**
	 * Setting the canvas retries activation. If sharing has not started yet, activateViewer does
	 * nothing and the sharingStarted path starts viewing later.
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		// If canvas was null when started event we need to activate
		activateViewer();
	}

	// Get remote control handler
	public RemoteControlHandler getRemoteControlHandler() {
		// Null until a P2P viewer has been created by activateViewer.
		if (viewerP2P != null) {
			return viewerP2P.getRemoteControlHandler();
		} else {
			return null;
		}
	}

	// Handle remote control
	public void togglePerformRemoteControl(boolean allowRemoteControl) {
		// Turns taking control on or off on the P2P connection and reports the change to the
		// controller. The parameter is not stored in the allowRemoteControl field, which it
		// shadows.
		if (viewerP2P != null && viewerP2P.isViewing()) {
			viewerP2P.toggleRemoteControl(allowRemoteControl);
			_controller.updateTakingControl(allowRemoteControl);

		}
	}

	private void handleRemoteControl() {
		// Acts only while P2P viewing. A permission that arrives earlier stays in the field, and
		// activateViewer applies it once viewing starts.
		if (viewerP2P != null && viewerP2P.isViewing()) {
			viewerP2P.toggleRemoteControlAllowed(allowRemoteControl);
			// The ListenerList is used so we can call the listener action
			// directly
			if (_remoteControllerListenerList != null) {
				Object[] listeners = _remoteControllerListenerList
						.getListeners();
				if (logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, 
							"AppshareViewer$NotificationHandler.notification: "
									+ "notifying {0} remote controller listeners", 
									listeners.length);
				}
				for (int i = 0; i < listeners.length; i++) {
					RemoteControllerListener listener = (RemoteControllerListener) listeners[i];
					listener.controlPermissionChanged(allowRemoteControl);
				}
			}
		}
	}

}
