/*
 * Joins one chat room through the shared HTTP controller and turns the room's updates into message
 * events for its chat window. The update adapter built in join() buffers updates until
 * processBufferedUpdates runs. After that, processUpdate converts CHAT, UserMap and docMap
 * operations into text, typing, enter, exit and file events. Notification adapters track joins and
 * errors: an update error dims the editor and starts reconnectJob, which leaves and rejoins until
 * a Joined notification arrives. Static state (joining, spaces, the locks, noOfUnReadMap, the
 * reconnect timings) is shared by all rooms, so doJoin sends one join at a time and the last
 * leave() calls destroy(). Uploads and deletes go to the room's DocumentShare path in background
 * jobs.
 */
package com.ibm.collaboration.realtime.persistentchat;

import com.ibm.collaboration.realtime.bcs.CommunityAdapter;
import com.ibm.collaboration.realtime.bcs.util.UserNameResolver;
import com.ibm.collaboration.realtime.browser.Browser;
import com.ibm.collaboration.realtime.chatwindow.ImChatPlugin;
import com.ibm.collaboration.realtime.chatwindow.ImChatWindowHandler;
import com.ibm.collaboration.realtime.chatwindow.ShowHideEmoticonsJob;
import com.ibm.collaboration.realtime.chatwindow.template.TranscriptWriter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventCode;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.persistentchat.strings.Messages;
import com.ibm.collaboration.realtime.util.AudioManager;
import com.ibm.icu.text.DateFormat;
import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.web.utils.HTTPUtils;
import com.ibm.rtccore.OperationMemento;
import com.ibm.rtccore.Update;
import com.ibm.rtccore.UpdateAdapter;
import com.ibm.rtccore.UserInfoObject;
import com.ibm.rtccore.connection.ResponseHandler;
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.ibm.rtccore.notificationcenter.NotificationCenter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.lang.StringEscapeUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Manages RTC (Real Time Collaboration/ChatServer) rooms.
 * 
 * Joins a room session and receives its event updates.
 * Displays received messages by creating MessageEvents.
 *
 */
@SuppressWarnings("unchecked")
public class RtcRoomAdapter {
	
	private static final Logger logger = Logger.getLogger(RtcRoomAdapter.class.getName());

	private NotificationCenter notificationCenter;
	/**
	 * Count of joined rooms across all instances: join() adds one after each join request, leave()
	 * subtracts one under leaveLock, and destroy() runs once it reaches zero or below.
	 */
	private static int spaces=0;
	/**
	 * Receives this room's Updates. It is created lazily in join() and closed and set to null by
	 * leave() or destroy(), so a join after leaving builds a new one.
	 */
	private UpdateAdapter updateAdapter;

	//the name of the room this session is in
	private String spaceName=null;
	
	// notification listener instances
	private NotificationAdapter joinedAdapter = null;
	private NotificationAdapter joinErrorAdapter = null;
	private NotificationAdapter errorAdapter = null;
	private NotificationAdapter updateErrorAdapter = null;
	private NotificationAdapter securityAdapter = null;
	private NotificationAdapter onTryingReconnection = null;
	private NotificationAdapter onUpdateEvent = null;
	/**
	 * Counts TryingReconnection notifications since the last Update notification; a nonzero value
	 * makes the next Update notification re-enable the editor before it is reset to zero.
	 */
	public int updateRetryCount = 0;
	private NotificationAdapter loginAdapter = null;
	/**
	 * True from the first Joined notification for this room until an update error; it guards the
	 * one-time window setup and tells reconnectJob whether a rejoin is still needed.
	 */
	private boolean joined = false;
	
	// tracks number of room join attempts
	private int rejoinAttempts = 0;
	/**
	 * Static, so the rejoins started by the reconnection notification and by reconnectJob of every
	 * room are serialised on one monitor.
	 */
	private static Object rejoinLock = new Object();
	/**
	 * Static monitor around the controller leave and the updates of the shared spaces count and
	 * noOfUnReadMap in leave(boolean).
	 */
	private static Object leaveLock = new Object();
	
	// array of Updates to buffer during event processing
	private ArrayList bufferedUpdates = null;

	// password used when rejoining the space
	private String password = null;

	// display name for this user
	private String displayName;
	
	// boolean flag used to reconnect this session after login completes
	private boolean rejoinUponLogin = false;
	
	/**
	 * Tracks the community login state reported by the plugin listener; while false, an update
	 * error only sets rejoinUponLogin and no reconnection job is scheduled.
	 */
	private boolean stConnected = true;

	// boolean flag used to indicate failed connection or join
	private boolean reconnecting = false;
	
	// user's access level for this room
	public long mAccessLevel = 0;

	// counter used to choose the reconnect interval
	private int intervalIndex = 0;
	
	// boolean flag used to terminate upload thread
	private boolean cancelUpload = false;
	
	// updates are buffered until processBufferedUpdates is called
	private boolean bufferUpdates = true;
    	
	
	// set once leave() has removed the notification listeners
	private boolean removedListeners = false;	
    
    //time of the last processed update
    private long lastUpdateTime = -1;
    /**
     * Time bounds of the shown transcript, both -1 until set. updateFileInfoInTranscript appends
     * file lines newer than lastTranscriptTime and inserts those between the two bounds.
     */
    private long firstTranscriptTime = -1;
    private long lastTranscriptTime = -1;
    
    //message count and batch trigger for posting messages
    private int postMessageCount = 0;
    /**
     * The batch trigger sends at most this many queued events per pass, sleeping
     * POST_MESSAGE_BATCH_DELAY milliseconds before each pass; for example, 40 queued events go out
     * as 15, 15 and 10 over about six seconds.
     */
    private static final int POST_MESSAGE_BATCH_SIZE = 15;
    private static final int POST_MESSAGE_BATCH_DELAY = 2000;
    private static PostMessageBatchTrigger pmTrigger = null;
    
    public static Map inRoomMap = new HashMap();

    // the members in the room (its active people) and the lines of others not seen in its window
    private final Set members = java.util.Collections.synchronizedSet(new java.util.HashSet());
    /**
     * Other members' lines since the room's window was last the active shell; only read and
     * written inside checkAlert's UI-thread runnable, and reset to zero whenever an alert fires.
     */
    private int unreadLines = 0;

    // plays the sounds of the rooms' alerts
    private static AudioManager alertSound;

    // the reconnection job is invoked only once from the update error adapter
    private boolean callJob = true;
    
	/**
	 * Instantiates a new RtcRoomAdapter object.
	 * 
	 * @param roomName the name of the room to join
	 */
	public RtcRoomAdapter(String roomName){

		// run the reconnect job as a system job
		if(reconnectJob != null){
			// Field initializers run before the constructor body, so reconnectJob already exists
			// here even though it is declared at the end of the class; system jobs are kept out of
			// the progress view.
			reconnectJob.setSystem(true);
		}
		// The room name is the key for every notification match, controller call, chat window
		// lookup and unread count of this instance.
		this.spaceName=roomName;
		// Registers for community login and logout events; leave(false) removes this listener,
		// while leave(true) from the logout event keeps it so the next login can rejoin.
		ExtPersistentChatPlugin.addListener(listener);
		
		//login adapter - copies the HTTP cookies into the embedded browser
		loginAdapter = new NotificationAdapter() {
			// On LoginSuccess, copies every cookie of the HTTP client into the embedded browser,
			// going through the forward proxy when one is configured, so the browser sends the
			// same cookies as the HTTP client. The temporary shell only hosts the browser and is
			// disposed afterwards.
			public void notification(Notification n){
				Cookie[] cookies =  HTTPUtils.getCookies();
				Shell shell = new Shell();
				Browser browser = new Browser(shell, Window.getDefaultOrientation());
				if(HTTPUtils.isUsingForwardProxy())
					browser.setProxy(HTTPUtils.getForwardProxyServerName(),HTTPUtils.getForwardProxyServerPort(),HTTPUtils.getForwardProxyUserName(),HTTPUtils.getForwardProxyPassword());
				for(int i=0;i< cookies.length;i++){
					String cookiestr = cookies[i].toExternalForm();
					Browser.setCookie(cookies[i].getDomain(), cookiestr, browser.getRealBrowser());
				}
				shell.dispose();
			}
		};
		
		
		
	joinedAdapter=new NotificationAdapter() {
	// Clears the join and reconnection state for every Joined notification. The window setup runs
	// only the first time this room's name arrives while joined is false. The room name comes from
	// a UserInfoObject, or otherwise from the data itself as a String.
	public void notification(Notification n){
			
				System.out.println("**** joinedAdapter ****");
				
				// Reset the join attempts once successfully joined
				joining = false;
				reconnecting = false;
				rejoinAttempts = 0;
				
				// reset the intervalIndex which holds information regarding the
				// intervals to invoke
				intervalIndex = 0;

				String refBoardName = null;
				Object data = n.getData();
				if (data instanceof UserInfoObject) {
					refBoardName = ((UserInfoObject) data).getRoomName();
				} else {
					refBoardName = (String) n.getData();
				}
				if (!joined && refBoardName.equals(RtcRoomAdapter.this.spaceName)) {
				    joined = true;
				    
					try {
						ImChatWindowHandler handler = ImChatPlugin
								.getChatWindow(RtcRoomAdapter.this.spaceName);
						
						// noOfUnReadMap holds a Long per room; a missing entry counts as zero, and
						// any positive count turns on the window's background gradient.
						Long i = (Long)RtcRoomAdapter.noOfUnReadMap.get(RtcRoomAdapter.this.spaceName);
						if(i == null){
							i= 0L;
						}
						if(logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "in handler check no of unread lines is " + i + " space name " + RtcRoomAdapter.this.spaceName);
						
						if(i.longValue()> 0L){
							handler.setBackgroundGradient(true);
						}
						else
							handler.setBackgroundGradient(false);
					} catch (NumberFormatException e) {
					}
					RtcRoomWindow.handleChatWindowOpened(RtcRoomAdapter.this.spaceName);
				}

				// Runs for every Joined notification, whichever room it names, so the editor is
				// undimmed after any join.
				enableEditor();
			}
		};
	
	joinErrorAdapter = new NotificationAdapter() {
				// Handles JoinError and SessionAccessUnauthorized. When the data names this room
				// directly, a failure while reconnecting schedules the next attempt; otherwise
				// only a JoinError shows the connection error dialog. When the data names another
				// room, it is read as an RtcControllerEvent whose JSON response carries sessionId
				// and reason.
				public void notification(Notification n) {
					// Clears the shared flag that doJoin waits on, so a queued join of any room
					// can go ahead.
					joining = false;
					String refBoardName = n.getData().toString();
					if (RtcRoomAdapter.this.spaceName.equals(refBoardName)) {
						if(reconnecting) {
							// Not forced, so an attempt that is already scheduled or running is
							// left alone.
							runReconnectionJob();
						} else {
							if("JoinError".compareTo(n.getType()) == 0) {
								RtcRoomWindow.showErrorDialog(spaceName, Messages.ErrorConnectingToServerTitle, Messages.ErrorConnectingToServer, true);
							}
							if(logger.isLoggable(Level.FINE))
								logger.log(Level.FINE, "JOIN ERROR: "+n.toString());
						}
					}
					else {
						// Check whether the error response names this chat room
						RtcControllerEvent event = null;
						try {
							event = (RtcControllerEvent)n.getData();
						} catch (ClassCastException e) {
						}
						String session = null;
						if(event != null) {
							String responseText = event.getResponseString();
							int errorCode = event.getErrorCode();
							if(responseText != null) {
								JSONObject atts = PersistentChatUtil.parseJSONAttributes(responseText);
								session = (String)atts.get("sessionId");
									String reason = (String)atts.get("reason");
									if(RtcRoomAdapter.this.spaceName.equals(session)) {
										if("JoinError".equals(n.getType()) ||
												"SessionAccessUnauthorized".equals(n.getType())){
											String msg = (reason!=null)?reason:Messages.ErrorConnectingToServerTitle;
											// An ACCESS reason shows only the text inside its last
											// bracket pair: "ACCESS denied [Room closed]" becomes
											// "Room closed". Without a closing bracket after the
											// last '[', the whole reason is shown.
											if(msg.startsWith("ACCESS")) {
												if (msg.lastIndexOf('[') > -1 && msg.lastIndexOf(']') > msg.lastIndexOf('[')){
													msg = msg.substring(msg.lastIndexOf('[')+1, msg.lastIndexOf(']'));
												}
											}
											RtcRoomWindow.showErrorDialog(spaceName, Messages.ErrorConnectingToServerTitle, msg, true);
											if(logger.isLoggable(Level.FINE))
												logger.log(Level.FINE, "JOIN ERROR: session = "+session+", type = "+n.getType()+
													", reason = "+reason);
										}
									}
							}
						}
						}
				}
		};

			errorAdapter=new NotificationAdapter() {
					public void notification(Notification n) {
						// Registered only for GeneralError, so every call shows the connection
						// error dialog and logs the notification at FINE.
						if("GeneralError".compareTo(n.getType()) == 0) {
							RtcRoomWindow.showErrorDialog(spaceName, Messages.ErrorConnectingToServerTitle, Messages.ErrorConnectingToServer);
						}
						if(logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "ERROR: "+n.toString());
					}
			};
			
			// update adapter - detect updates error and reconnect open sessions
			updateErrorAdapter=new NotificationAdapter() {
						// Reacts to UpdateError, ConnectionFailed, or data carrying error code 0.
						// It marks the room as not joined. Unless a rejoin is already deferred to
						// the next login, it dims the editor and, while logged in, starts the
						// reconnection cycle. callJob is never set back to true, so later errors
						// only dim the editor and leave retrying to reconnectJob and the join
						// error handler.
						public void notification(Notification n) {
							if((n.getData() instanceof RtcControllerEvent
									&& ((RtcControllerEvent) n.getData()).getErrorCode() == 0)
									|| "ConnectionFailed".equals(n.getType())
									|| "UpdateError".equals(n.getType())) {
									// disable the chat editor
									if(logger.isLoggable(Level.FINE))
										logger.log(Level.FINE, "UPDATE ERROR: disable chat window and reconnect the chat room");
									joined = false;
									if (!rejoinUponLogin) {
									    disableEditor();
									    if (stConnected) {
                                            reconnecting = true;
											if(callJob){
												if(logger.isLoggable(Level.FINE))
												    logger.log(Level.FINE, "Call job is true so will invoke the reconnection job");
												Preferences prefs = ExtPersistentChatPlugin.getDefault().getPluginPreferences();
												// The reconnect timings are reread from the plugin
												// preferences when the cycle starts and written into
												// the static fields, so they apply to every room's
												// later scheduling.
												FIRST_RECONNECT_INTERVAL_PERIOD =  prefs.getInt(PREF_RECONNECT_INTERVAL_PERIOD);
												FIRST_RECONNECT_INTERVAL = prefs.getLong(PREF_RECONNECT_FIRST_INTERVAL); 
												SECOND_RECONNECT_INTERVAL = prefs.getLong(PREF_RECONNECT_SECOND_INTERVAL);
												if(logger.isLoggable(Level.FINE)){
													logger.log(Level.FINE, "RtcRoomAdapter.FIRST_RECONNECT_INTERVAL_PERIOD " + FIRST_RECONNECT_INTERVAL_PERIOD);
													logger.log(Level.FINE, "RtcRoomAdapter.FIRST_RECONNECT_INTERVAL " + FIRST_RECONNECT_INTERVAL);
													logger.log(Level.FINE, "RtcRoomAdapter.SECOND_RECONNECT_INTERVAL " + SECOND_RECONNECT_INTERVAL);	
												}

												callJob = false;
												// Forced, so the state check in runReconnectionJob
												// is skipped and the job is scheduled whatever its
												// current state.
												runReconnectionJob(true);
											}
										}
									}
									//if not connected, rejoin once login completes
									if (!stConnected) {
									    // While logged out, the rejoin is deferred to
									    // communityLoginEvent instead of being handled by the
									    // reconnection job.
									    rejoinUponLogin = true;
									}
							}
							if(logger.isLoggable(Level.FINE))
								logger.log(Level.FINE, "UPDATE ERROR: "+n.toString());
						}
				};
				
				// adapter to receive session security alerts and display error messages to users
				securityAdapter = new NotificationAdapter() {
					// Handles SessionAccessForbidden, SessionPasswordInvalid and
					// DuplicateUserJoin. The room comes from String data, else from the event's
					// room id, else from the sessionId in its JSON response. A match with this
					// room shows the dialog that fits the type; any other room's forbidden access
					// only dims this editor.
					public void notification(Notification n) {
						if(logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "security Adapter is  " + n.getType());
						String refBoardName = null;
						joining = false;
						if(n.getData() instanceof String) {
							refBoardName = (String)n.getData();
						}
						else if(n.getData() instanceof RtcControllerEvent) {
							RtcControllerEvent rtcEvent = ((RtcControllerEvent)n.getData());
							refBoardName = rtcEvent.getRoomId();
							if(refBoardName == null) {
								String responseText = rtcEvent.getResponseString();
								if(responseText != null) {
									JSONObject atts = PersistentChatUtil.parseJSONAttributes(responseText);
									refBoardName = (String)atts.get("sessionId");
								}
							}
						}
						else {
							if(logger.isLoggable(Level.INFO))
								logger.log(Level.INFO, "RtcRoomAdapter.notification event has no room: "+
									((n.getData()==null)?"null":n.getData().getClass().getName()));
						}
						
						if(refBoardName != null && refBoardName.equals(RtcRoomAdapter.this.spaceName)) {
							if("SessionAccessForbidden".compareTo(n.getType()) == 0) {
								RtcRoomWindow.showErrorDialog(spaceName, Messages.MsgTitleError, Messages.MsgNotAuthorized);
							}
							else if("DuplicateUserJoin".compareTo(n.getType()) == 0) {
								
								if(logger.isLoggable(Level.FINE))
									logger.log(Level.FINE, "Same user is trying to login from another device");
								
								final ImChatWindowHandler handler = ImChatPlugin
										.getChatWindow(RtcRoomAdapter.this.spaceName);

								if (handler != null) {
									if(logger.isLoggable(Level.FINE))
										logger.log(Level.FINE, "Handler is not null.  Will display the inactive chat message");
									Display.getDefault().asyncExec(new Runnable() {
												public void run() {
													
													if(logger.isLoggable(Level.FINE))
														logger.log(Level.FINE, "Will open the chat room inactive message");
													// Warns that the same user joined elsewhere and dims
													// the window, on the UI thread because SWT dialogs
													// and widgets must be used there.
													MessageDialog.openWarning(handler.getShell(),
																			  Messages.MultiLoginAlertTitle, 
																			  Messages.MultiLoginAlertMessage);

												    handler.setDimmed(true);
												}});
								}

							}
							else if("SessionPasswordInvalid".compareTo(n.getType()) == 0) {
								String title = Messages.PasswordDialogTitle;
								String message = Messages.PasswordDialogMessage;
								// From the first counted rejoin on, the dialog switches to the
								// incorrect-password wording; the Joined notification resets the
								// count to zero.
								if(rejoinAttempts >= 1) {
									title = Messages.PasswordDialogIncorrectTitle;
									message = Messages.PasswordDialogIncorrectPasswordMessage;
								}
								RtcRoomWindow.showPasswordDialog(spaceName, title, message);
							}
						}
						else {
							if(logger.isLoggable(Level.FINE))
								logger.log(Level.FINE, "SECURITY ERROR: disale the chat room - reconnect will happen once RTC error occurs");
							if("SessionAccessForbidden".compareTo(n.getType()) == 0) {
								disableEditor();
							}
						}
					}
				};

			// update reconnection
		onTryingReconnection = new NotificationAdapter() {
					// Each TryingReconnection notification counts a retry, dims the editor and
					// rejoins at once, holding rejoinLock so it cannot overlap reconnectJob's
					// rejoin.
					public void notification(Notification n) {
						if(logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "onTryingReconnection: "+n.toString());
						updateRetryCount++;
						disableEditor();
						synchronized (rejoinLock) {
							rejoin();
						}
					}
		};
		
		onUpdateEvent = new NotificationAdapter() {
					// Any Update notification shows that the connection works again: after one or
					// more retries the editor is re-enabled, and the retry count always returns to
					// zero.
					public void notification(Notification n) {
						if(logger.isLoggable(Level.FINE))
							logger.log(Level.FINE, "onUpdateEvent: updateRetryCount "+updateRetryCount);
						// after we found a successful connection we will re-enable the editor
						if(updateRetryCount > 0) {
							enableEditor();
						}
						updateRetryCount = 0;
					}
		};
	}

	/**
	 * Disable the editor when there is a reconnection in progress
	 */
	private void disableEditor() {
		// True means dimmed; toggleEditor passes the value to the window's setDimmed.
		toggleEditor(new Boolean(true));
	}

	/**
	 * Enable the editor to accept user input when its not in reconnecting state
	 */
	private void enableEditor() {
		toggleEditor(new Boolean(false));
	}

	/**
	 * Helper method for disabling and enabling the editor
	 * 
	 * @param isDimmed whether the editor is dimmed
	 */
	private void toggleEditor(final Boolean isDimmed) {

		// get the chat window of this room
		final ImChatWindowHandler handler = ImChatPlugin.getChatWindow(RtcRoomAdapter.this.spaceName);

		// With no open chat window for the room there is nothing to dim, so the call does nothing.
		if (handler != null) {

			// run on the UI thread
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if(logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "toggleEditor: Set Chat Editor Dimmed: " + isDimmed);
					handler.setDimmed(isDimmed.booleanValue());
				}

			});
		}
	}

	
	/**
	 * Schedule the reconnection job after rejoin failure
	 */
	private void runReconnectionJob() {
		runReconnectionJob(false);
	}
	
	/**
	 * Schedules reconnectJob unless it is already scheduled or running, a check that force skips.
	 * intervalIndex picks the delay. With the defaults (period 10, first interval 60000 ms, second
	 * 300000 ms), calls at index 0 through 10 wait one minute and the twelfth onward wait five
	 * minutes. The Joined notification resets the index to 0.
	 */
	private void runReconnectionJob( boolean force) {
        // If the job is not scheduled currently or if the caller forces it,
		// then we will reschedule
		if(reconnectJob.getState() == Job.NONE || force) {
			if(intervalIndex <= FIRST_RECONNECT_INTERVAL_PERIOD) {
				if(logger.isLoggable(Level.FINE)){
					logger.log(Level.FINE, "runReconnectionJob at interval : " + FIRST_RECONNECT_INTERVAL);	 
				}
				reconnectJob.schedule(FIRST_RECONNECT_INTERVAL);
			} else {
				if(logger.isLoggable(Level.FINE)){
					logger.log(Level.FINE, "runReconnectionJob at interval : " + SECOND_RECONNECT_INTERVAL);	 
				}
				reconnectJob.schedule(SECOND_RECONNECT_INTERVAL);
			}
	    	
			intervalIndex++;
		} else {
			if(logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "runReconnectionJob skipping reschedule");
		}
	}
	
	
	/**
	 * Add a password for the space
	 * @param p
	 */
	public void setSpacePassword(String p) {
		// Only rejoin() reads this password, and only when the listeners are still registered;
		// join() uses the stored password instead.
		this.password = p;
	}
	
	/**
	 * Registers the notification listeners and joins the room
	 */
	public void join(){
		// Fetches the shared notification center and registers this room's adapters. One adapter
		// can serve several types, such as joinErrorAdapter for JoinError and
		// SessionAccessUnauthorized.
		notificationCenter = PersistentChatUtil.getNotificationCenter();
		notificationCenter.addNotificationListener("LoginSuccess", loginAdapter);
		notificationCenter.addNotificationListener("Joined", joinedAdapter);        
        notificationCenter.addNotificationListener("JoinError", joinErrorAdapter);
        notificationCenter.addNotificationListener("SessionAccessUnauthorized", joinErrorAdapter);
        
        notificationCenter.addNotificationListener("GeneralError", errorAdapter);
        notificationCenter.addNotificationListener("UpdateError", updateErrorAdapter);
        notificationCenter.addNotificationListener("ConnectionFailed", updateErrorAdapter);
        notificationCenter.addNotificationListener("SessionAccessForbidden", securityAdapter);
        notificationCenter.addNotificationListener("SessionPasswordInvalid", securityAdapter);
        notificationCenter.addNotificationListener("DuplicateUserJoin", securityAdapter);
        notificationCenter.addNotificationListener("TryingReconnection", onTryingReconnection);
        notificationCenter.addNotificationListener("Update", onUpdateEvent);
        
        // assign Update adapter
        if(logger.isLoggable(Level.FINE))
        	logger.log(Level.FINE, "updateAdapter is " + updateAdapter);

        // Reused across join calls while it exists; leave and destroy close it and set it to null,
        // so the next join builds a new adapter for the room.
        if(updateAdapter == null) {
            updateAdapter = new UpdateAdapter(this.spaceName, PersistentChatUtil.getHttpRtcController()) {
			public void update(Update update) {
				// Updates are held while bufferUpdates is true, which is the initial state. After
				// that they go straight to processUpdate with the last processed time as cutoff,
				// so entries already shown are filtered out.
				if(bufferUpdates) {
					if(logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "calling buffer update");
					bufferUpdate(update);
				} else {
					if(logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "calling processupdate "+lastUpdateTime);
					processUpdate(update, lastUpdateTime);
				}

			}
		};
        }

		String pwd = null;
		// Uses the password stored for the room, not the password field.
		pwd = PersistentChatUtil.retrievePassword(spaceName);
        	
        // The name sent with the join is the directory Name attribute, falling back to the
        // person's display name when it is missing or empty. This local shadows the displayName
        // field, which stays unchanged.
        Person person = PeopleUtil.getLocalPerson(CommunityAdapter.getCommunity());
        String displayName = null;
        if(person.getDirectoryInfo() != null) {
        	displayName = (String)person.getDirectoryInfo().get("Name");
        }
        if(displayName == null || displayName.length() == 0) {
        	displayName = person.getDisplayName();
        }
		doJoin(spaceName, pwd, displayName);	
	
		if(logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "JOINED " + spaceName);
		// Counted after the join request whatever its outcome; it pairs with the decrement in
		// leave.
		spaces=spaces+1;
	}
	
    /**
     * Rejoin the room.
     * 
     */
    public void rejoin(){
        // Counts the attempt first so the password dialog can tell a retry. After leave() has
        // removed the listeners, a full join() registers them again; otherwise only the join
        // request is repeated, with the password set through setSpacePassword.
        RtcRoomAdapter.this.rejoinAttempts = RtcRoomAdapter.this.rejoinAttempts+1;

        if(removedListeners){
        	join();
        }
       	else {
        	Person person = PeopleUtil.getLocalPerson(CommunityAdapter.getCommunity());
           	String displayName = null;
           	if(person.getDirectoryInfo() != null) {
           		displayName = (String)person.getDirectoryInfo().get("Name");
           	}
           	if(displayName == null || displayName.length() == 0) {
           		displayName = person.getDisplayName();
           	}
       		doJoin(spaceName, password, displayName);
        }   
    }


	/**
	 * Static synchronized, so only one thread across all rooms sends a join at a time. It polls
	 * the shared joining flag every 100 ms until it is false before calling the controller; an
	 * interrupt is logged and the wait goes on.
	 */
	private static synchronized void doJoin(String roomName, String roomPassword, String displayName) {
    	if(logger.isLoggable(Level.FINE))
    		logger.log(Level.FINE, "Trace entering doJoin({0}, {1})", new String[] {roomName, displayName});
    	while(joining) {
    		try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				if(logger.isLoggable(Level.INFO))
					logger.log(Level.INFO, "doJoin: InterruptedException", e);
			}
		}
    	PersistentChatUtil.getHttpRtcController().join(roomName, roomPassword, displayName);
    	if(logger.isLoggable(Level.FINE))
    		logger.log(Level.FINE, "Trace exiting doJoin()");
	}

	
	/**
	 * Leave the room: cancel the reconnection job, remove the notification
	 * listeners and leave the RTC session.
	 * 
	 * @param keepListener keep the plugin listener registered
	 */
	public void leave(boolean keepListener) {

		// Stops a pending or running reconnection so it cannot rejoin a room that is being left.
		if(reconnectJob != null){
			if (reconnectJob.getState() != Job.NONE) {
				reconnectJob.cancel();
			}
		}
		// Clearing it makes a later join error show a dialog instead of scheduling another
		// attempt.
		reconnecting = false;
		// remove listeners
		if(!keepListener) {
		ExtPersistentChatPlugin.removeListener(listener);
		}
		
		// Everything below, including the controller leave and the spaces decrement, runs only
		// after join() has set the notification center.
		if(notificationCenter != null) {

		notificationCenter.removeNotificationListener("LoginSuccess", loginAdapter);
		
		notificationCenter.removeNotificationListener("Joined", joinedAdapter);
		notificationCenter.removeNotificationListener("JoinError", joinErrorAdapter);
		notificationCenter.removeNotificationListener("GeneralError", errorAdapter);
		notificationCenter.removeNotificationListener("UpdateError", updateErrorAdapter);
		notificationCenter.removeNotificationListener("ConnectionFailed", updateErrorAdapter);
		notificationCenter.removeNotificationListener("SessionAccessForbidden", securityAdapter);
		notificationCenter.removeNotificationListener("SessionPasswordInvalid", securityAdapter);
		notificationCenter.removeNotificationListener("DuplicateUserJoin", securityAdapter);
		notificationCenter.removeNotificationListener("TryingReconnection", onTryingReconnection);
		notificationCenter.removeNotificationListener("Update", onUpdateEvent);
		if(updateAdapter != null) {
			updateAdapter.close();
			updateAdapter = null;
		}
		
		//leave the RTC session
		removedListeners = true;
		synchronized(leaveLock) {
			PersistentChatUtil.getHttpRtcController().leave(spaceName);
			RtcRoomAdapter.noOfUnReadMap.remove(spaceName);
			spaces = spaces-1;
		}
		
		if(logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "LEFT "  + spaceName);
		// When no room is left across all instances, destroy() also drops this instance's
		// listeners and its reference to the center.
		if (spaces <= 0) {		
			destroy();		
		}
		}
	}
	
	/**
	 * Full leave that also unregisters the plugin listener.
	 */
	public void leave() {
		leave(false);
	}

	/**
	 * Raises the room's "alert me when" alert for a line another member wrote, when the rule
	 * asks for every line, a keyword of the line, this many unread lines (those since the room's
	 * window was last in front) or this many active people: the rule's sound, else the sound of
	 * the chat room alerts' notification settings.
	 */
	private void checkAlert(final String text) {
		final PersistentChatAlert alert = ExtPersistentChatPlugin.getDefault().getAlertMgr().findAlert(spaceName);
		if(alert == null || !alert.isEnabled())
			return;
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ImChatWindowHandler handler = ImChatPlugin.getChatWindow(spaceName);
				Shell shell = handler == null ? null : handler.getShell();
				// A line arriving while the room's shell is the active shell resets the count to
				// 0; otherwise it adds one. With a threshold of 3, the third line in a row read
				// elsewhere fires the alert.
				unreadLines = shell != null && !shell.isDisposed() && shell == shell.getDisplay().getActiveShell() ? 0 : unreadLines + 1;
				boolean keyword = false;
				// Keywords are a comma-separated list, each trimmed and matched case-insensitively
				// as a substring, with blank entries skipped; "build, deploy" matches "DEPLOY
				// done". A null text is tested as the string "null" through valueOf.
				String[] keywords = alert.isAlertKeywords() && alert.getAlertKeywords() != null ? alert.getAlertKeywords().split(",") : new String[0];
				for(int i = 0; i < keywords.length && !keyword; i++)
					keyword = keywords[i].trim().length() > 0 && String.valueOf(text).toLowerCase().contains(keywords[i].trim().toLowerCase());
				// Any one trigger is enough; thresholds of zero or below switch off the
				// unread-lines and active-people triggers.
				if(!(alert.isAlertEveryLine() || keyword
						|| (alert.isAlertUnreadLines() && alert.getAlertUnreadLines() > 0 && unreadLines >= alert.getAlertUnreadLines())
						|| (alert.isAlertPeopleActive() && alert.getAlertPeopleActive() > 0 && members.size() >= alert.getAlertPeopleActive())))
					return;
				unreadLines = 0;
				Preferences prefs = ExtPersistentChatPlugin.getDefault().getPluginPreferences();
				// The rule's own sound file wins; otherwise the global alert sound is used when it
				// is enabled. An empty or null result plays nothing.
				String sound = alert.isAlertSoundFile() && alert.getAlertSoundFile() != null && alert.getAlertSoundFile().length() > 0
						? alert.getAlertSoundFile()
						: prefs.getBoolean("pref_alertmewhen_soundenabled") ? prefs.getString("pref_alertmewhen_soundfile") : null;
				if(sound == null || sound.length() == 0)
					return;
				try {
					// One AudioManager serves all rooms; the clip is registered under the room
					// name right before each play.
					if(alertSound == null)
						alertSound = new AudioManager();
					alertSound.addAudioClip(spaceName, sound);
					alertSound.playSound(spaceName);
				} catch (IOException e) {
					logger.log(Level.FINE, e.getMessage(), e);
				}
			}
		});
	}

	/**
	 * UserMap presence adds, keyed by login id, waiting for the matching .userInfo operation whose
	 * enter event then takes the stored operation's timestamp. All access is synchronized on the
	 * map itself.
	 */
	private HashMap bufferedUsers = new HashMap(10);
	
	/**
	 * Turns one Update into message events. A chatErrorChannel operation with an errorMessage ends
	 * the session: the room is left, a warning is shown, and the window is dimmed and closed. When
	 * such operations exist, nothing else in the update is processed. Otherwise CHAT lines,
	 * UserMap presence and typing entries, and docMap files are handled in turn. lastUpdateTime
	 * advances with processed timestamps, and a lastTimestamp of -1 accepts everything.
	 */
	protected void processUpdate(Update update, long lastTimestamp) {
		
		if(logger.isLoggable(Level.FINEST)) {
			String NEWLINE = System.getProperty("line.separator");
			logger.finest(new StringBuilder(NEWLINE).append(NEWLINE)
				.append("processUpdate call with lastTimeStamp = ").append(lastTimestamp).append(NEWLINE).toString());
		}
		
        //Process Chat Errors
		List operations = update.getOperationsForContainer("chatErrorChannel");
		if (operations != null && !operations.isEmpty()) {
			Iterator itr = operations.iterator();
			while (itr.hasNext()) {
				if(logger.isLoggable(Level.FINEST))
					logger.finest("processUpdate chatErrorChannel operation");
				OperationMemento chatErrorOpMemento = (OperationMemento) itr.next();
				JSONObject jsonObject = chatErrorOpMemento.getValueAsJson();
				String errorMessage = (String) jsonObject.get("errorMessage");
				// Chat Error occurred, display a dialog, dim the editor and close the chat window.
				if(errorMessage != null){
							ImChatWindowHandler handler = ImChatPlugin
							.getChatWindow(RtcRoomAdapter.this.spaceName);

							if (handler != null) {
								if(logger.isLoggable(Level.FINE))
									logger.log(Level.FINE, "Handler is not null.  Will display the inactive chat message");
								Display.getDefault().asyncExec(new Runnable() {
											public void run() {
												
												if(logger.isLoggable(Level.FINE))
													logger.log(Level.FINE, "Will open the chat room inactive message");
												PersistentChatUtil.getHttpRtcController().leave(RtcRoomAdapter.this.spaceName);
												MessageDialog.openWarning(handler.getShell(),
																		  Messages.ApplicationErrorTitle, 
																		  Messages.ApplicationError);
												
											    handler.setDimmed(true);
											    
											    handler.getShell().close();
											}
									});
							}
				}
			}
		} else {

        //Process CHAT channel
		operations = update.getOperationsForContainer("CHAT");
		if (operations != null) {
			Iterator itr = operations.iterator();
			while (itr.hasNext()) {
				if(logger.isLoggable(Level.FINEST))
					logger.finest("processUpdate CHAT operation");
				OperationMemento os = (OperationMemento) itr.next();
				JSONObject chatJson = os.getValueAsJson();
				
				// Ignore any system message that is not for this user
				Boolean isSysText = (Boolean)chatJson.get("sysText");
				// A system text is shown only when its memberDisplayName is the local user's
				// server name; other system texts are skipped entirely.
				boolean bIsTranscriptSysText = false;
				boolean bIsMyUpdate = false;
				String memberDisplayName = (String)chatJson.get("memberDisplayName");
				if(isSysText != null && isSysText.booleanValue()) {
					
					// Check if this is for this user
					if(CommunityAdapter.getAdvancedServerUserName().equals(memberDisplayName)) {
						bIsMyUpdate = true;
					}
					
					bIsTranscriptSysText = true;
				}
				
				if(!bIsTranscriptSysText || bIsMyUpdate) {
				
					// Check timestamp to see if we have processed this update
					Long textEnteredTime = (Long) chatJson.get("textEnteredTime");
					if(logger.isLoggable(Level.FINEST)){
						
						SimpleDateFormat sf = new SimpleDateFormat("hh:mm:ss.SSS");
						String formattedTextEnteredTime = sf.format(new Date(textEnteredTime.longValue()));
						String formattedLastUpdateTime  = sf.format(new Date(lastTimestamp));
						
						String NEWLINE = System.getProperty("line.separator");
						logger.finest(new StringBuilder("processUpdate time stamp values:").append(NEWLINE)
							.append("textEnteredTime = ").append(textEnteredTime).append(" -> ")
								.append(formattedTextEnteredTime).append(NEWLINE)
							.append("lastTimestamp = ").append(lastTimestamp).append(" -> ")
								.append(formattedLastUpdateTime).append(NEWLINE)
							.append("isSysText = ").append(bIsTranscriptSysText)
								.append(", isSysTextForMe = ").append(bIsMyUpdate).toString());
					}
					// A line passes when there is no cutoff, when it is newer than the cutoff, or
					// when it is a system text for this user. With cutoff 1000, a line stamped
					// 1000 is dropped and one stamped 1001 is shown. System texts for this user
					// don't move lastUpdateTime.
					if (lastTimestamp == -1 || (textEnteredTime != null && textEnteredTime.longValue() > lastTimestamp) || bIsMyUpdate){
						if(!bIsMyUpdate) {
							lastUpdateTime = (textEnteredTime != null)?textEnteredTime.longValue():-1;
						}

					MessageEvent msgEvent = new MessageEvent(
							MessageEventConstants.ImTextReceived);
					
					msgEvent.setProperty("connectionUID", CommunityAdapter.getCommunity().getId());
					msgEvent.setProperty("encryptedConversation", HTTPUtils.isUsingHTTPS());
					
					
					String text = "";
					if(bIsTranscriptSysText) {
						text = (String) chatJson.get("sysTextMsg");
					} else {
						text = (String) chatJson.get("richText");
					}
					if(logger.isLoggable(Level.FINEST))
						logger.finest(text);
					// Relative image sources are made absolute against the browser base URL before
					// display.
					msgEvent.setProperty("text", replaceRelativeImgSrc(PersistentChatUtil.getBrowserBaseUrl(), text));
					msgEvent.setProperty("hasRichText", new Boolean(true));
					
					String localUserId = CommunityAdapter.getCommunity().getUserId();
					msgEvent.setProperty("localID", localUserId);
					
					// the local user is the partner for messages of this user
					if(CommunityAdapter.getAdvancedServerUserName().equals(memberDisplayName)) {
						msgEvent.setProperty("partnerID", localUserId);
					} else {
						// resolve the user id
						String memberLoginId = (String)chatJson.get("memberLoginId");
						String userId = UserNameResolver.resolveUserNameToId(memberLoginId, CommunityAdapter.getCommunity());
						if(userId != null) {
							memberDisplayName = userId;
						}
						msgEvent.setProperty("partnerID", memberDisplayName);
					}
					
					if (bIsTranscriptSysText){
						msgEvent.setProperty("systemMessage", "true");
					}
					
					// The display name is read again from the JSON because memberDisplayName may
					// have been replaced by the resolved id.
					msgEvent.setProperty("partnerDisplayName",
							chatJson.get("memberDisplayName"));
					msgEvent.setProperty("conversationID", spaceName);
					msgEvent.setProperty("timestampms", textEnteredTime);
					

					 ImChatWindowHandler chatWindow = ImChatPlugin.getChatWindow(spaceName);
					 // Every shown line turns on the window's background gradient.
					 if(chatWindow != null)
						 chatWindow.setBackgroundGradient(true);
					 MessageProcessor.getInstance().postMessageEvent(msgEvent);
					 // another member's line is checked against the room's "alert me when" rule
					 if(!bIsTranscriptSysText && !CommunityAdapter.getAdvancedServerUserName().equals(chatJson.get("memberDisplayName")))
						 checkAlert(text);
					}

				}
			}

		// UserMap keys take several forms: a plain login id whose value is the same id marks
		// presence, while keys with a .pencilCell or .userInfo suffix carry typing state and user
		// details.
		Iterator it = update.getOperationsForContainer("UserMap").iterator();
		while (it.hasNext()) {
			if(logger.isLoggable(Level.FINEST))
				logger.finest("processUpdate UserMap operation");
			
			OperationMemento op = (OperationMemento) it.next();
			String userLoginId = op.getKey();
			String value = op.getValue();
			boolean isRemove = "remove".equals(op.getOperationName());
			// The active-people set that checkAlert counts follows these add and remove
			// operations.
			if(userLoginId.equals(value)) {
				if(isRemove)
					members.remove(userLoginId);
				else
					members.add(userLoginId);
				if(isRemove) {
					long timeStamp = op.getTimeStamp();
					MessageEvent msgEvent = new MessageEvent(
							MessageEventConstants.ManyToManyUserEnterExit);
					msgEvent.setProperty("action", "exit");
					msgEvent.setProperty("timestampms", new Long(timeStamp));
					// An exit at or before the cutoff was already shown, so it is posted without
					// appending a system line; a newer exit advances lastUpdateTime.
					if(lastTimestamp != -1 && timeStamp <= lastTimestamp) {
						msgEvent.setProperty("appendSystemMessage", "false");
					} else {
						lastUpdateTime = timeStamp;
						msgEvent.setProperty("appendSystemMessage", "true");
					}
					msgEvent.setProperty("appendMessageForExternal", Boolean.TRUE);
					msgEvent.setProperty("conversationID", spaceName);
					msgEvent.setProperty("connectionUID", CommunityAdapter.getCommunity().getId());

					if(CommunityAdapter.getAdvancedServerUserName().equals(userLoginId)) {
						msgEvent.setProperty("partnerID", CommunityAdapter.getCommunity().getUserId());
						MessageProcessor.getInstance().postMessageEvent(
								msgEvent);
					} else {
						final String key = userLoginId;
						// Name resolution may block, so other members' exits are resolved in a
						// background job. Keys carrying one of the listed suffixes skip resolution
						// and keep the key as partner id.
						Job resolveJob = new Job("resolveJob") {
							protected IStatus run(IProgressMonitor monitor) {
								String userId = null;
								// Don't resolve users with these events
								if(key.indexOf(".userInfo") == -1 && key.indexOf(".pencilCell") == -1 &&
										key.indexOf(".nameCell") == -1 && key.indexOf(".vmmId") == -1) {
									userId = UserNameResolver.resolveUserNameToId(key, CommunityAdapter.getCommunity());
								}
								if(userId == null) {
									userId = key;
								}
								msgEvent.setProperty("partnerID", userId);
								MessageProcessor.getInstance().postMessageEvent(
									msgEvent);
								return Status.OK_STATUS;
							}
						};
						resolveJob.setSystem(true);
						resolveJob.schedule();
						continue;
					}
				} else {
					synchronized(bufferedUsers) {
						// A presence add only records the operation here; the enter event is
						// posted when the matching .userInfo operation arrives, using this
						// operation's timestamp.
						bufferedUsers.put(userLoginId, op);
					}
				}
			} else {
			if(userLoginId.indexOf(".pencilCell") > -1) {
				final String key = userLoginId;
				if(logger.isLoggable(Level.FINEST))
					logger.finest("processUpdate UserMap.pencilCell operation");
			/**	
			 * Let's resolve the person in the background and not hold up event processing
			 */
			Job resolveJob = new Job("resolveJob") {
				protected IStatus run(IProgressMonitor monitor) {
						MessageEvent msgEvent = new MessageEvent(
								MessageEventConstants.ImTextTyping);
						// The user name is the key before .pencilCell, so "user1.pencilCell" gives
						// "user1".
						String userName = key.substring(0,key.indexOf(".pencilCell"));
						if(CommunityAdapter.getAdvancedServerUserName().equals(userName)) { 
							msgEvent.setProperty("partnerID",CommunityAdapter.getCommunity().getUserId());
						} else {
							String userId = UserNameResolver.resolveUserNameToId(userName, CommunityAdapter.getCommunity());
							if(userId == null) {
								userId = userName;
							}
							msgEvent.setProperty("partnerID",userId);
						}
						msgEvent.setProperty("connectionUID", CommunityAdapter.getCommunity().getId());
						msgEvent.setProperty("conversationID", spaceName);
					
						// The typing state arrives as a Boolean or as the string "true" or any
						// other string, which means false; a value of any other type leaves
						// isTyping unset.
						if((Object) value instanceof Boolean) {
							msgEvent.setProperty("isTyping", (Object) value);
						} else if((Object) value instanceof String) {
							msgEvent.setProperty("isTyping", new Boolean("true".equals(value)));
						}
	
						MessageProcessor.getInstance().postMessageEvent(msgEvent);
					return Status.OK_STATUS;
				}
			};
			resolveJob.setSystem(true);
			resolveJob.schedule();
				
			} else {
					if(userLoginId.indexOf(".userInfo") > -1) {
						long bufferedTime = -1;
						// Strips .userInfo to find the buffered presence add. When one is found,
						// its timestamp replaces this operation's own and the buffered entry is
						// consumed.
						userLoginId = userLoginId.substring(0,userLoginId.indexOf(".userInfo"));
						synchronized(bufferedUsers) {
							OperationMemento bufferedUser = (OperationMemento)bufferedUsers.get(userLoginId);
							if(bufferedUser != null) {
								bufferedTime = bufferedUser.getTimeStamp();
								bufferedUsers.remove(userLoginId);
							}
						}
						
					JSONObject userJson = op.getValueAsJson();
					if(userJson != null) {
						Boolean anon =  (Boolean)userJson.get("isAnon");
						boolean isAnon = (anon != null)?anon.booleanValue():false;
						String displayName = (String)userJson.get("loginId");
						String partnerDisplayName = (String)userJson.get("displayName");
						long timeStamp = (bufferedTime != -1)?bufferedTime:op.getTimeStamp();
						// A remove of the .userInfo entry reports an exit, anything else an enter;
						// anonymous users are flagged as external.
						boolean isExit = isRemove;
								MessageEvent msgEvent = new MessageEvent(
										MessageEventConstants.ManyToManyUserEnterExit);
								msgEvent.setProperty("action", ((isExit)?"exit":"enter"));
								msgEvent.setProperty("loginId",displayName);
								if (partnerDisplayName!=null) {
									msgEvent.setProperty("partnerDisplayName", partnerDisplayName);
								}
								if(isAnon) {
									msgEvent.setProperty("isExternal",Boolean.TRUE);
									msgEvent.setProperty("appendMessageForExternal", Boolean.TRUE);
								}
								msgEvent.setProperty("timestampms", new Long(timeStamp));
								if(lastTimestamp != -1 && timeStamp <= lastTimestamp) {
									msgEvent.setProperty("appendSystemMessage", "false");
								} else {
									lastUpdateTime = timeStamp;
									msgEvent.setProperty("appendSystemMessage", "true");
								}
								msgEvent.setProperty("conversationID", spaceName);
								msgEvent.setProperty("connectionUID", CommunityAdapter.getCommunity().getId());
								// postMessage resolves loginId to a partner id in a background job
								// before posting.
								postMessage(msgEvent);
					}

				}
			}
			}
		}
		
		// Process file list updates
		it = update.getOperationsForContainer("docMap").iterator();
		// A remove posts a removal event through an immediate job. Each add copies every JSON
		// attribute into an add event posted after a one-second delay, and is also collected for
		// the transcript.
		JSONArray fileInfoArray = new JSONArray();
		while (it.hasNext()) {
			if(logger.isLoggable(Level.FINEST))
				logger.finest("processUpdate docMap operation");
			OperationMemento op = (OperationMemento) it.next();
			if("remove".equals(op.getOperationName())) {
				final MessageEvent msgEvent = new MessageEvent(new MessageEventCode("/app/pchat/file/list/"+spaceName));
				msgEvent.setProperty("action", "remove");
				msgEvent.setProperty("uid", op.getKey());
				Job delayJob = new Job("delay") {
					protected IStatus run(IProgressMonitor monitor) {
						MessageProcessor.getInstance().postMessageEvent(msgEvent);
						return Status.OK_STATUS;
					}						
				};
				delayJob.setSystem(true);
                delayJob.schedule();
                continue;
			}
			String uuid = op.getKey();
			JSONObject fileObj = op.getValueAsJson();
			if(fileObj != null) {
				fileInfoArray.add(fileObj);
				final MessageEvent msgEvent = new MessageEvent(new MessageEventCode("/app/pchat/file/list/"+spaceName));
				Set keys = fileObj.keySet();
				for(Iterator j = keys.iterator();j.hasNext();) {
					String key = (String)j.next();
					msgEvent.setProperty(key, fileObj.get(key));
				}
				msgEvent.setProperty("action", "add");
				msgEvent.setProperty("uid", uuid);
				Job delayJob = new Job("delay") {
					protected IStatus run(IProgressMonitor monitor) {
						MessageProcessor.getInstance().postMessageEvent(msgEvent);
						return Status.OK_STATUS;
					}						
				};
				delayJob.setSystem(true);
                delayJob.schedule(1000);
			}
		}
		if(fileInfoArray.size() > 0) {
			if(logger.isLoggable(Level.FINEST))
				logger.finest("processUpdate docMap multiple files operation");
			// All files added by this update are written into the transcript in one call.
			this.updateFileInfoInTranscript(fileInfoArray);
		}
		// Process Chat Errors
		it = update.getOperationsForContainer("chatErrorChannel").iterator();
		while (it.hasNext()) {
			if(logger.isLoggable(Level.FINEST))
				logger.finest("processUpdate chatErrorChannel operation");
			OperationMemento op = (OperationMemento) it.next();
			String uuid = op.getKey();
			JSONObject chatError = op.getValueAsJson();
			if(chatError != null) {
				Long errorCode = (Long)chatError.get("errorCode");
			}
		}
		}
      } // end if else
	}
	
	

	/**
	 * Posts an enter event for userId at once and drops any buffered presence entry for it.
	 * userInfo needs at least two entries: an index 0 equal to the string "null" marks an external
	 * user, and index 1 is the display name.
	 */
	private void sendUserEnterMessage(String userId, String[] userInfo, OperationMemento mementoItem){
		
		synchronized(bufferedUsers) {
			bufferedUsers.remove(userId);
		}
		
		if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINER, "in send user enter message " + userInfo);
		}
		MessageEvent msgEvent = new MessageEvent(
				MessageEventConstants.ManyToManyUserEnterExit);
		msgEvent.setProperty("action", "enter");
		msgEvent.setProperty("partnerID", userId);
		if("null".equals(userInfo[0])) {
			msgEvent.setProperty("isExternal",Boolean.TRUE);
			msgEvent.setProperty("appendMessageForExternal", Boolean.TRUE);
		}
		msgEvent.setProperty("timestampms", new Long(mementoItem.getTimeStamp()));
		msgEvent.setProperty("appendSystemMessage", "true");
		msgEvent.setProperty("partnerDisplayName", userInfo[1]);
		msgEvent.setProperty("conversationID", spaceName);
		msgEvent.setProperty("connectionUID", CommunityAdapter.getCommunity().getId());
		MessageProcessor.getInstance().postMessageEvent(
				msgEvent);
	}
	
	/**
	 * Unregisters this instance's adapters, closes its update adapter and clears the center
	 * reference. It needs the notification center set by join(); afterwards leave() skips its
	 * listener and controller steps.
	 */
	public void destroy()
	{
        notificationCenter.removeNotificationListener("LoginSuccess", loginAdapter);
        notificationCenter.removeNotificationListener("Joined", joinedAdapter);
        notificationCenter.removeNotificationListener("JoinError", joinErrorAdapter);
        notificationCenter.removeNotificationListener("GeneralError", errorAdapter);
        notificationCenter.removeNotificationListener("UpdateError", updateErrorAdapter);
        notificationCenter.removeNotificationListener("ConnectionFailed", updateErrorAdapter);
        notificationCenter.removeNotificationListener("SessionAccessForbidden", securityAdapter);
        notificationCenter.removeNotificationListener("SessionPasswordInvalid", securityAdapter);
        notificationCenter.removeNotificationListener("DuplicateUserJoin", securityAdapter);
        notificationCenter.removeNotificationListener("TryingReconnection", onTryingReconnection);
        notificationCenter.removeNotificationListener("Update", onUpdateEvent);
        
        if(updateAdapter != null) {
            updateAdapter.close();
            updateAdapter = null;
        }
        
        notificationCenter = null;
	}
	
	
	/**
	 * Uploads a file asynchronously.
	 * 
	 * @param file
	 */
	public void uploadFile(String file, boolean thumbnail){
		uploadFile(null, file, thumbnail, null);
	}
	
	public void uploadFile(String file, boolean thumbnail, FileUploadListener l){
		uploadFile(null, file, thumbnail, l);
	}
	
	/**
	 * Returns at once for a null path. The upload runs in a system job, which skips a path that
	 * doesn't exist without notice. The file is posted as a multipart part to the room's
	 * DocumentShare URL with uploadOnly=1, plus catalog=0 when catalog is false. Servers above
	 * 8.52 get a URL-encoded name and the encodedFilename flag; older ones get an HTML-escaped
	 * name.
	 */
	protected void uploadFile(final MessageEventAdapter adapter, final String file, final boolean catalog, final FileUploadListener l){
		if(file == null) {
			return;
		}
		Job uploadJob = new Job("uploadJob") {
			protected IStatus run(IProgressMonitor monitor) {
				File upload = new File(file);
				if(upload.exists()) {
					try {
						
						String fname = upload.getName();
						String url = HTTPUtils.getAdvancedServerBaseUrl() +
							"/DocumentShare/"+RtcRoomAdapter.this.spaceName+"?uploadOnly=1"+(catalog?"":"&catalog=0");	
						double serverVersion = ExtPersistentChatPlugin.getServerVersion();
						if (serverVersion > 8.52){
							fname = URLEncoder.encode(fname, "UTF-8");
							url += "&encodedFilename=true";
						}
						else
							fname = StringEscapeUtils.escapeHtml(fname);
								
						if(logger.isLoggable(Level.FINER))
							logger.log(Level.FINER, "uploadJob: serverVersion={0}, file={1}, url={2}",
								new Object[] {serverVersion, fname, url});
						PostMethod filePost = new PostMethod(url);
						FilePartSource filePartSource = new FilePartSource(fname, upload);
						Part[] parts = { new FilePart(fname, filePartSource) {
							// Streams the file in 4096-byte chunks, reporting each chunk to the
							// listener and checking cancelUpload between chunks. An empty file
							// sends nothing, and its listener hears neither completion nor error.
							protected void sendData(OutputStream out) throws IOException {
								if (this.lengthOfData() == 0) {// this file contains no data, so there is a nothing to do

									return;
								}
								writeBytes(getSource().getFileName(), out);
							}

							protected void writeBytes(String name, OutputStream out) throws IOException {
								byte[] tempBytes = new byte[4096];
								InputStream istream = this.getSource().createInputStream();
								try {
									int len;
									while ((len = istream.read(tempBytes)) >= 0) {
										if (cancelUpload) {
											break;    // done working, clean up
										}
										out.write(tempBytes, 0, len);
										if(l != null) {
											l.bytesUploaded(len);
										}
									}
									if(l != null) {
										// A cancel is reported once and the flag is cleared, so
										// the next upload starts uncancelled.
										if(cancelUpload) {
											cancelUpload = false;
											l.uploadError("cancelled");
										}
										else {
											l.uploadComplete();
										}
									}
								} finally {
									istream.close();
								}
							}
						} };
						MultipartRequestEntity mrp = new MultipartRequestEntity(parts, filePost.getParams());
						filePost.setRequestEntity(mrp);
						PersistentChatUtil.getHttpClient().execMethod(filePost, new ResponseHandler() {
							public void processResponse(int code, HttpMethod method) {
								try {
									// parse the result and notify the adapter of the new file
									String s = method.getResponseBodyAsString();
									JSONObject json = PersistentChatUtil.parseJSONAttributes(s);
									// Only a 200 reply to a non-catalog upload that has an adapter
									// produces an add event, built from the first entry of the
									// received array.
									if(method.getStatusCode() == 200 && json != null && !catalog && adapter != null) {
										JSONArray receivedArray = (JSONArray)json.get("received");
										if(receivedArray != null) {
											JSONObject received = (JSONObject)receivedArray.get(0);
											//Send a message so we can write a text string about the new document
											MessageEvent msgEvent = new MessageEvent(new MessageEventCode("/app/pchat/file/list/"+spaceName));
											msgEvent.setProperty("name", received.get("name"));
											msgEvent.setProperty("url", "/DocumentShare");
											msgEvent.setProperty("id", received.get("id"));
											msgEvent.setProperty("action", "add");
											adapter.handleMessageEvent(msgEvent);
										}
									}
								} catch (IOException e1) {
								}
							}
						});
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				return Status.OK_STATUS;
			}
		};
		uploadJob.setSystem(true);
		uploadJob.schedule();
	}
	
	/**
	 * Sends an HTTP DELETE for the file id under the room's DocumentShare path in a system job; a
	 * null id is ignored and the response is not acted on.
	 */
	public void deleteFile(final String fileid) {
		if(fileid == null) {
			return;
		}
		Job deleteJob = new Job("deleteJob") {
			protected IStatus run(IProgressMonitor monitor) {
				HttpMethod m = PersistentChatUtil.getMethod(
						"DELETE",
						HTTPUtils.getAdvancedServerBaseUrl() + "/DocumentShare/"+RtcRoomAdapter.this.spaceName+"/"+fileid);
				PersistentChatUtil.getHttpClient().execMethod(m, new ResponseHandler() {

					public void processResponse(int code, HttpMethod method) {
						method.getStatusCode();
					}
				});
				return Status.OK_STATUS;
			}
		};
		deleteJob.setSystem(true);
		deleteJob.schedule();
	}
	
	/**
	 * Creates the buffer on first use. Then, under its lock, it either stores the update or, if
	 * buffering was turned off meanwhile, clears the buffer and processes this update with no
	 * cutoff.
	 */
	private void bufferUpdate(Update update) {
		if(bufferedUpdates == null) {
			bufferedUpdates = new ArrayList();
		}
		synchronized (bufferedUpdates) {
			if (bufferUpdates) {
				if(logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, "adding to buffer updates " + update);
				bufferedUpdates.add(update);
			} else {
				bufferedUpdates.clear();
				if(logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, "going to call process updates");
				processUpdate(update, -1);
			}
		}
	}

	protected void processBufferedUpdates() {
		processBufferedUpdates(-1);
	}
	
	/**
	 * Replays the buffered updates in arrival order with timeStamp as cutoff, then switches to
	 * direct processing. The lock is held until the flag flips, so an update that arrives
	 * meanwhile either joins the replay or goes straight through afterwards. With no buffer yet,
	 * only the flag and cutoff are set.
	 */
	protected void processBufferedUpdates(long timeStamp) {
		if(bufferedUpdates == null) {
			bufferUpdates = false;
			lastUpdateTime = timeStamp;
			return;
		}
		synchronized(bufferedUpdates) {
			// Each replayed update may raise lastUpdateTime, but all of them are filtered against
			// the original timeStamp.
			lastUpdateTime = timeStamp;
			for(int i = 0; i < bufferedUpdates.size(); i++) {
				Update update = (Update)bufferedUpdates.get(i);
				processUpdate(update, timeStamp);
			}
			bufferedUpdates.clear();
			bufferUpdates = false;
		}
	}
	
	public void setDisplayName(String display) {
    	displayName = display;
    }
	
	public String getDisplayName() {
    	return displayName;
    }

    public void setCancelUpload(boolean cancel) {
    	cancelUpload = cancel;
    }

    /**
     * Setting it true again makes later updates collect in the buffer until the next
     * processBufferedUpdates.
     */
    protected void setBufferUpdates(boolean buffer) {
    	bufferUpdates = buffer;
    }
    
	/**
	 * Checks whether a buffered update already holds an entry. With text given, it looks for a
	 * CHAT line with the same entered time, member display name and rich text. Otherwise, with
	 * action given, "1" matches a .userInfo add and "0" a remove with the same timestamp and
	 * display name. It scans a snapshot array of the buffer.
	 */
	protected boolean existsInBuffer(long timeStamp, String memberName, String action, String text) {
		if(bufferedUpdates == null || bufferedUpdates.size() == 0) {
			return false;
		}
		Update[] updates = (Update[])bufferedUpdates.toArray(new Update[bufferedUpdates.size()]);	
		for(int i = 0; i < updates.length; i++) {
			Update update = updates[i];
			if(text != null) {
				List operations = update.getOperationsForContainer("CHAT");
				if (operations != null) {
					for(Iterator j = operations.iterator(); j.hasNext(); ) {
						OperationMemento os = (OperationMemento) j.next();
						JSONObject chatJson = os.getValueAsJson();
						String richText = (String) chatJson.get("richText");
						String memberDisplayName = (String)chatJson.get("memberDisplayName");
						Long textEnteredTime = (Long) chatJson.get("textEnteredTime");
						if(textEnteredTime != null && textEnteredTime.longValue() == timeStamp) {
							if(memberDisplayName != null && memberDisplayName.equals(memberName)) {
								if(richText != null && richText.equals(text)) {
										return true;
									}
								}
							    
						    }
						
					}
				}
			} else if(action != null) {
				List operations = update.getOperationsForContainer("UserMap");
				if(operations != null) {
					for(Iterator j = operations.iterator(); j.hasNext(); ) {
						OperationMemento op = (OperationMemento) j.next();
						String userLoginId = op.getKey();
						boolean isRemove = "remove".equals(op.getOperationName());
						if(userLoginId.indexOf(".userInfo") > -1) {
							JSONObject userJson = op.getValueAsJson();
							if(userJson != null) {
								String displayName = (String)userJson.get("displayName");
								long opTimestamp = op.getTimeStamp();
								if(opTimestamp == timeStamp && 
									((isRemove && "0".equals(action)) || (!isRemove && "1".equals(action)))
										&& displayName != null && displayName.equals(memberName)) {
										return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	protected static String replaceRelativeImgSrc(String url, String text) {

		
		if(text == null) {
			return null;
		}
		
    	Matcher m = ShowHideEmoticonsJob.imgPattern.matcher(text);
		String imgSrc = "src=\"";	
		StringBuffer sb = new StringBuffer();
		int j = 0;
		try {
			boolean result = false;
			while (m.find()) {
				result = true;
				// Append everything except for relative URL src
				String s = m.group();
				sb.append(text.substring(j, m.start()));

				// Replace the src
				int loc = s.indexOf(imgSrc);
				if(loc > -1) {
					int endLoc = loc+imgSrc.length();
					int endQuote = s.indexOf("\"", endLoc);
					String src = s.substring(endLoc, endQuote);
					
					sb.append(s.substring(0, endLoc));
					if(src.indexOf("data:") == 0){
						sb.append(src);
					}
					else if(src.indexOf("http") == 0 || src.indexOf("file")==0) {
						// URLs of other hosts are routed through the server when the host is trusted
						if(src.toLowerCase().indexOf(HTTPUtils.getAdvancedServerBaseUrl().toLowerCase()) != 0){
							if(logger.isLoggable(Level.FINEST)){
								logger.log(Level.FINEST, " substring " +  src.substring(0, src.indexOf("/",src.indexOf("//")+2)));
								
							}
							// The host is the text between // and the following colon; a source
							// with no colon after the host throws, and the whole text is then
							// returned unchanged.
							String hostName = src.substring(src.indexOf("//")+2,src.indexOf(":",src.indexOf("//")+2));
							String trustedHosts = ExtPersistentChatPlugin.getDefault().getPluginPreferences().getString("trustedHosts");
							if(logger.isLoggable(Level.FINEST)){
								logger.log(Level.FINEST, "index is " +  (trustedHosts.toLowerCase().indexOf(hostName.toLowerCase()) >= 0));
							}
							// Matching is a case-insensitive substring test against the whole
							// preference string.
							if(trustedHosts != null && trustedHosts.toLowerCase().indexOf(hostName.toLowerCase()) >= 0){
								Pattern p = Pattern.compile(src.substring(0,src.indexOf("/",src.indexOf("//")+2)));
								Matcher matcher = p.matcher(src);
								String proxiedUrl = matcher.replaceAll(HTTPUtils.getAdvancedServerBaseUrl());
								sb.append(proxiedUrl);
								if(logger.isLoggable(Level.FINEST))
									logger.log(Level.FINEST, " sb after appending " + sb.toString());
							}
						}
						else
							sb.append(src);
					} 
					else {
						// relative src, prefix it with the base URL
						sb.append(url);
						sb.append(src);
					}					
					// The rest of the tag, from the closing quote on, is copied back unchanged.
					sb.append(s.substring(endQuote));
				}
				
				j = m.end();
				
			}
			// Without any match the original string is returned as is; any exception also leaves
			// it unchanged, since text is only reassigned here.
			if (result) {
				sb.append(text.substring(j));
				text = sb.toString();
				sb = null;
			}
		} catch (Exception e) {
			// If we have an error here, don't replace any links and just show the text
			if(logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, e.getMessage(), e);
		}
		
		return text;
	}
	
	/**
	 * Counts the post, then resolves loginId in a system job and posts the event from there. The
	 * local server name maps to the local user id, and unresolved names keep the login id.
	 */
	private void postMessage(final MessageEvent event) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Trace entering method: postMessage({0})", new Object[] {event});
		}

		postMessageCount++;

		/**	
		 * Let's resolve the person in the background and not hold up event processing
		 */
		Job resolveJob = new Job(new StringBuilder("POST_").append(event.getMessageEventCodeString()).toString()) {
			protected IStatus run(IProgressMonitor monitor) {
				String loginId = (String)event.getProperty("loginId");
					if(CommunityAdapter.getAdvancedServerUserName().equals(loginId)) 
					{ 
						event.setProperty("partnerID",CommunityAdapter.getCommunity().getUserId());
					} 
					else 
					{
						String userId = UserNameResolver.resolveUserNameToId(loginId, CommunityAdapter.getCommunity());
						if(userId == null) {
							userId = loginId;
						}
						event.setProperty("partnerID", userId);
					}
				MessageProcessor.getInstance().postMessageEvent(event);
				
				return Status.OK_STATUS;
			}
		};
		
		resolveJob.setSystem(true);
		resolveJob.schedule();
		
		if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Trace exiting method: postMessage()");
		}
	}
	

	/**
	 * Queues events and drains them from its own thread: each pass sleeps POST_MESSAGE_BATCH_DELAY
	 * ms, then hands up to POST_MESSAGE_BATCH_SIZE events to resolve jobs. add starts a new thread
	 * whenever none is alive, and the thread ends once the queue is empty after a pass.
	 */
	static class PostMessageBatchTrigger implements Runnable {
		private volatile Thread trigger = null;
		ArrayList<MessageEvent> messages = null;
		Object obj = new Object();

		public PostMessageBatchTrigger() {
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace entering method: PostMessageBatchTrigger()");
			}
			messages = new ArrayList<MessageEvent>();
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace exiting method: PostMessageBatchTrigger()");
			}
		}
		
		public void add(MessageEvent msg) {
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace entering method: PostMessageBatchTrigger.add({0})", new Object[] {msg});
			}
			
			messages.add(msg);
			if (trigger == null || !(trigger.isAlive())) {
				trigger = new Thread(this, "Post Message Event Batch Thread");
				trigger.start();
			}
			
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace exiting method: PostMessageBatchTrigger.add()");
			}
		}

		public void run() {
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace entering method: PostMessageBatchTrigger.run()");
			}
			//This while loop checks to see that there are still messages left to send
			while (!messages.isEmpty()){
				// Sleep so we can batch insert
				try {
					if(logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "PostMessageBatchTrigger.run: sleep for {0} ms", Long.toString(POST_MESSAGE_BATCH_DELAY));
					}
					Thread.sleep(POST_MESSAGE_BATCH_DELAY);
				} catch (InterruptedException e) {
					if(logger.isLoggable(Level.INFO))
						logger.log(Level.INFO, "PostMessageBatchTrigger.run: InterruptedException", e);
				}
				if(logger.isLoggable(Level.FINEST)) {
					logger.log(Level.FINEST, "PostMessageBatchTrigger.run: begin next batch");
				}
				
				//This for loop insures that no more than 15 messages will be sent at a time
				for(int i=0; (i<POST_MESSAGE_BATCH_SIZE) && (!messages.isEmpty()); i++ ) {
					sendNextMessage(messages.remove(0));
				}
			}
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST,
						"Trace exiting method: PostMessageBatchTrigger.run()");
			}
		}
		
		/**
		 * Resolves the partner the same way postMessage does: loginId is mapped to a user id in a
		 * system job and the event is posted from there.
		 */
		private void sendNextMessage(final MessageEvent event) {
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace entering method: PostMessageBatchTrigger.sendNextMessage({0})", new Object[] {event});
			}
			/**	
			 * Let's resolve the person in the background and not hold up event processing
			 */
			Job resolveJob = new Job(new StringBuilder("BATCH_").append(event.getMessageEventCodeString()).toString()) {
				protected IStatus run(IProgressMonitor monitor) {
					String loginId = (String)event.getProperty("loginId");
					if(CommunityAdapter.getAdvancedServerUserName().equals(loginId)) 
					{ 
						event.setProperty("partnerID",CommunityAdapter.getCommunity().getUserId());
					} 
					else 
					{
						String userId = UserNameResolver.resolveUserNameToId(loginId, CommunityAdapter.getCommunity());
						if(userId == null) {
							userId = loginId;
						}
						event.setProperty("partnerID", userId);
					}
					MessageProcessor.getInstance().postMessageEvent(event);
					
					return Status.OK_STATUS;
				}
			};
			
			resolveJob.setSystem(true);
			resolveJob.schedule();
			
			if(logger.isLoggable(Level.FINEST)) {
				logger.log(Level.FINEST, "Trace exiting method: PostMessageBatchTrigger.sendNextMessage()");
			}
		}
	}

	public void setFirstTranscriptTime(long firstTranscriptTime) {
		this.firstTranscriptTime = firstTranscriptTime;
	}
	
	public void setLastTranscriptTime(long lastTranscriptTime) {
		this.lastTranscriptTime = lastTranscriptTime;
	}
	
	/**
	 * Writes a file-posted line into the transcript for each file, only while the room's window is
	 * open and its files panel is shown (or its PCItemChat can't be found). A file newer than
	 * lastTranscriptTime is appended at the end. One newer than firstTranscriptTime is inserted
	 * before the first message block with a later timestamp, and older files are skipped. The
	 * transcript is replaced after each appended file and once more at the end.
	 */
	public void updateFileInfoInTranscript(JSONArray fileInfoArray) {
		if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Trace entering method: updateFileInfoInTranscript({0})", new Object[] {fileInfoArray});
		}
		ImChatWindowHandler handler = ImChatPlugin.getChatWindow(RtcRoomAdapter.this.spaceName);
		boolean bContinue = true;
		if(handler != null){
			PCItemChat pcItemChat = RtcRoomWindow.getPCItemChatFromHandler(handler);
			if(pcItemChat != null){
				bContinue = pcItemChat.isMShowFilesPanel();
			}
		}
		// don't update transcript when the files panel is hidden
		if(handler != null && fileInfoArray != null && fileInfoArray.size() > 0 && bContinue) {
			String text = null;
			for(int i=0;i < fileInfoArray.size();i++) {
				JSONObject fileInfo = (JSONObject)fileInfoArray.get(i);
				if(fileInfo != null) {
					String fileName = (String)fileInfo.get("name");
					String id = (String)fileInfo.get("id");
					Long time = (Long)fileInfo.get("time");
					// The owner is HTML-escaped because it goes into the transcript markup.
					String owner = StringEscapeUtils.escapeHtml((String)fileInfo.get("owner"));
					
					String fileAnchorTag = this.getFileAnchorTag(id,fileName);
									
					if(time > lastTranscriptTime && handler != null) {
						//Append at the bottom
						if(text == null) {
							text = handler.getTranscriptArea().getContents();
						}						
						DateFormat dateFormat = handler.getDateFormat();
						Date date = new Date(time.longValue());
						String dateStr = dateFormat.format(date);
						
						String message = TranscriptWriter.getMessage("system_msg_fileupload", null,
								NLS.bind(Messages.FilenamePostedByUser, new Object[] { fileAnchorTag, owner }), false,
								dateStr, true, false, null, false,
								 null, date);

						text = text+message;
						handler.getTranscriptArea().replaceContents(text);

					}
					else if(time > firstTranscriptTime && handler != null) {
						//Insert into the correct location based on timestamp
						DateFormat dateFormat = handler.getDateFormat();
						Date date = new Date(time.longValue());
						String dateStr = dateFormat.format(date);
						if(text == null) {
							text = handler.getTranscriptArea().getContents();
						}
						// Message blocks are found by their opening div with this exact spacing,
						// and each timestamp attribute is compared with the file's time; a file at
						// 5000 lands before a block stamped 6000 and after one stamped 4000.
						Pattern mPattern = Pattern.compile("<div  class=\"messageBlock\"[^>]*>");
						Matcher m = mPattern.matcher(text);
						
						String timestamp = "timestamp=\"";	
						boolean bResult = false;
						StringBuffer sb = new StringBuffer();
						int j = 0;
						try {
							while (m.find() && !bResult) {
								// Copy the text up to this message block
								String s = m.group();
								sb.append(text.substring(j, m.start()));

								// Insert the file message before the first later message block
								int loc = s.indexOf(timestamp);
								if(loc > -1) {
									int endLoc = loc+timestamp.length();
									int endQuote = s.indexOf("\"",endLoc );
									String timeStr = s.substring(endLoc, endQuote);
									if(Long.valueOf(timeStr) > time) {
										bResult = true;

										String message = TranscriptWriter.getMessage("system_msg_fileupload", null,
												NLS.bind(Messages.FilenamePostedByUser, new Object[] { fileAnchorTag, owner }), false,
												dateStr, true, false, null, false,
												 null, date);

										sb.append(message);
									}
									sb.append(s);
								}
								else {
									sb.append(s);
								}
								j = m.end();
								
							}
							if(bResult) {
								sb.append(text.substring(j));
								text = sb.toString();
								sb = null;
							}
							else {
								text = null;
							}
						} catch (Exception e) {
							// If we have an error here, don't replace any text and  show the same text
							if(logger.isLoggable(Level.WARNING))
								logger.log(Level.WARNING, e.getMessage(), e);
						}

					}
				}
			}
			if(text != null && handler != null) {
				handler.getTranscriptArea().replaceContents(text);
			}
		}
		if(logger.isLoggable(Level.FINEST)) {
			logger.log(Level.FINEST, "Trace exiting method: updateFileInfoInTranscript()");
		}
	}
	
	
    /**
     * Builds a link whose onclick injects a script element, replacing any earlier one with the
     * same id, that requests the download action from the client's local HTTP port. Room, file id
     * and name are URL-encoded into the query, and the name is HTML-escaped for the title and link
     * text. The trailing return false keeps the javascript href from navigating.
     */
    private String getFileAnchorTag(String fileId, String fileName) {    	
    	String uri = "http://localhost:"+HTTPUtils.getClientPort();
    	String path = "/stadvanced";
	    String functionHeader = "new function() { var currentScript = document.getElementById('chatServlet'); if(currentScript != null) currentScript.parentNode.removeChild(currentScript); var head = document.getElementsByTagName('head')[0]; var script = document.createElement('script'); script.src = '";
	    String functionValues = "'; script.id = 'chatServlet'; script.type = 'text/javascript'; head.appendChild(script); }; return false; ";
		
		String wrapperHTML = "";
		String httpRequest = "";
		try {
			httpRequest = "action=downloadFile&chatId="+URLEncoder.encode(String.valueOf(spaceName), "UTF-8")+
				"&fileId="+URLEncoder.encode(String.valueOf(fileId), "UTF-8")+"&fileName="+
				URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			logger.severe("getFileAnchorTag: Failed to UTF-8 encode filename "+fileName);
		}
		
		String href = functionHeader+uri+path+"?"+httpRequest+functionValues+"\" title=\""+StringEscapeUtils.escapeHtml(fileName);
		return wrapperHTML+"<a href=\"javascript:void(0);\" onclick=\""+href+"\">"+
			StringEscapeUtils.escapeHtml(fileName)+"</a>";
    }

    
	/**
	 * Shared by all rooms: doJoin waits while it is true, and join results and security
	 * notifications set it to false.
	 */
	private static boolean joining=false;

	

	/**
	 * Unread line counts per room name, as Long values, read when the room joins and removed when
	 * it leaves.
	 */
	public static Map noOfUnReadMap = new HashMap();

    /**
     * Each run leaves and rejoins the room while it isn't joined, then, if the Joined notification
     * has not set joined by the time of the check, schedules another forced attempt. A run that
     * finds joined already true does nothing.
     */
    private  Job reconnectJob = new Job("reconnectRtc") {
    	 
		protected IStatus run(IProgressMonitor monitor) {

			
			if(logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "Reconnect job entry");

			// run the rejoin call
			if (!RtcRoomAdapter.this.joined){
				PersistentChatUtil.getHttpRtcController().leave(RtcRoomAdapter.this.spaceName);			
				synchronized(rejoinLock){
					rejoin();
				}
			}
			
			// check the status of the connection again
			if (!RtcRoomAdapter.this.joined) {
				// run the reconnection job again
				runReconnectionJob(true);
			}
			
			if(logger.isLoggable(Level.FINE))
				logger.log(Level.FINE, "Reconnect job exit");
			
			return Status.OK_STATUS;
		}			
	};
    
	/**
	 * Follows community login state. Login marks the connection as up, then rejoins and re-enables
	 * the editor when the plugin reports a relogin, or when a rejoin was deferred and no
	 * reconnection cycle is running. Logout marks it as down, defers the rejoin and leaves the
	 * room while keeping this listener.
	 */
	private IPersistentChatPluginListener listener = new IPersistentChatPluginListener()
	{		
		public void communityLoginEvent() {
			stConnected=true;
			if(ExtPersistentChatPlugin.isRelogin() || (rejoinUponLogin && !reconnecting)){				
				rejoin();
                rejoinUponLogin = false;
                enableEditor();
			}
			
		}

		public void communityLogoutEvent() {
          stConnected=false;
          rejoinUponLogin = true;
          leave(true);
			
		}

		public void errorConnecting(int errorCode) {
		}

		public void connecting() {
		}
	};

	/**
	 * Preference keys read when an update error starts a reconnection cycle.
	 */
	public static final String PREF_RECONNECT_INTERVAL_PERIOD = "initalReconnectIntervalTimePeriod";
	public static final String PREF_RECONNECT_FIRST_INTERVAL = "firstReconnectInterval";
	public static final String PREF_RECONNECT_SECOND_INTERVAL = "secondReconnectInterval";
	
	/**
	 * Defaults until the preferences are read: attempts up to index 10 wait 60000 ms, later ones
	 * 300000 ms. They are static, so one room's preference read changes them for all rooms.
	 */
	private static int FIRST_RECONNECT_INTERVAL_PERIOD = 10;
	private static long FIRST_RECONNECT_INTERVAL = 60000L;
	private static long SECOND_RECONNECT_INTERVAL = 300000L;
	   
}
