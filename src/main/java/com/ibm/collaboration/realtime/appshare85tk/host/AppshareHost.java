/*
 * Hosts a screen share for a meeting by creating a disposable room on the meetings server, opening
 * a session in it, and passing the user's share choices to that session's appshare controller.
 * init starts a background job that reads server details from the shelf session, logs in to an
 * alternate server if needed, and POSTs the room; the response handler then builds the session,
 * maps the room to the meeting and adds a tool, and the tool's toolsAdded callback logs in and
 * joins. A NotificationHandler drives the rest: login success triggers the join, a successful join
 * starts the controllers and stores _controller, and failures record a reason code. Listeners are
 * reached through a shared list, and the isAppshareAvailable and notAvailableReason fields are
 * replayed to listeners added later. The share, switch and stop methods dereference _controller,
 * so they need the Joined notification first; destroy leaves the session, deletes the room and
 * clears the state.
 */
package com.ibm.collaboration.realtime.appshare85tk.host;

import com.ibm.collaboration.realtime.appshare.MonitorInfo;
import com.ibm.collaboration.realtime.appshare.vp.ShareableWindow;
import com.ibm.collaboration.realtime.appshare85tk.AppshareController;
import com.ibm.collaboration.realtime.appshare85tk.Host85;
import com.ibm.collaboration.realtime.appshare85tk.Host85Listener;
import com.ibm.collaboration.realtime.meeting.MediaInfo;
import com.ibm.collaboration.realtime.meeting.Meeting;
import com.ibm.collaboration.realtime.meeting.Tool;
import com.ibm.collaboration.realtime.meeting.ToolFactory;
import com.ibm.collaboration.realtime.meeting.ToolsEvent;
import com.ibm.collaboration.realtime.meeting.ToolsListener;
import com.ibm.collaboration.realtime.ui.util.SwtUtils;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.appshare.strings.Messages;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.shelf.MeetingShelfController;
import com.ibm.rtc.meetings.shelf.ShelfUtils;
import com.ibm.rtc.meetings.shelf.utilities.IShelfSessionLoginListener;
import com.ibm.rtc.meetings.shelf.utilities.ShelfSession;
import com.ibm.rtc.meetings.ui.SessionManager;
import com.ibm.rtc.meetings.ui.SessionWrapper;
import com.ibm.rtc.meetings.util.MeetingServerConfig;
import com.ibm.rtc.meetings.util.PeopleUtil;
import com.ibm.rtc.meetings.util.PreferencesUtil;
import com.ibm.rtccore.connection.HttpClientManager;
import com.ibm.rtccore.connection.ResponseHandler;
import com.ibm.rtccore.event.RtcControllerEvent;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationAdapter;
import com.ibm.sametime.appshare.model.WindowData;
import com.lotus.sametime.appshare.host.STShareWindowProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * This class implements the Host85 interface on the HOST side.
 */
public class AppshareHost implements Host85
{
    /**
     * Name given to the MediaInfo that describes the single tool addTools adds to the meeting.
     */
    private static String APPSHARE85_TOOL = "Appshare 8.5 Meeting Tool"; //$NON-NLS-1$ 

    /**
     * Copied from the Meeting in init before the job is scheduled; both room-creation checks
     * reject a null value, and it is sent as the room name in the create POST.
     */
    private String _meetingName = null;    // RTC meeting name  

    /**
     * Server-assigned room id, read from the "id" field of the create response; used to build the
     * session, to map the room to the meeting, and by deleteRoom.
     */
    private String _roomId = null; 

    private String _serverUrl = null;

    private String _serverName = null;

    private String _serverPort = null;

    /**
     * Built in the create response handler from the server URL, user name and permaName; it is
     * only logged here.
     */
    private String _browserUrl = null;

    private String _userName = null;
    /**
     * First set to the current time in milliseconds as the requested permaName, then replaced by
     * the permaName the server returns.
     */
    private String _permaName = null;

    /**
     * Starts as the default shelf session and is replaced by the alternate shelf session when the
     * user is not logged in; it supplies the password, the HTTP client and room deletion.
     */
    private ShelfSession _shelfSession = null;

    private Session _session = null;   // reference to RTC session object, null if session has not been created
    private Meeting meeting = null;
    private AppshareController _controller = null;  // Appshare host controller

    /**
     * Set true only by appshareAvailable after the Joined notification; notAvailable and destroy
     * reset it, and addListener reads it to replay state.
     */
    private boolean isAppshareAvailable = false;
    
    /**
     * Last code passed to notAvailable; 0 means no failure has been recorded, so addListener has
     * nothing to replay.
     */
    private int notAvailableReason = 0;

    /**
     * Outcome of room creation: 0 for success, any other value is a failure code; written both by
     * createRoom and by its asynchronous response handler.
     */
    private int roomCreated = 0;

    /**
     * Created by the first addListener and set to null by destroy, which is why every notify loop
     * checks for null first.
     */
    private List listeners = null;   // holds references to Host85Listener objects

    static final Logger logger = Logger.getLogger(AppshareHost.class.getName());

    /**
     * Initializes the host and starts room creation in a background job.
     * @param args - is an Object array of arguments.
     *             - args[0] contains reference to a RTC Meeting object
     */
    public void init( Object[] args )
    {                       
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "init()"); //$NON-NLS-1$ //$NON-NLS-2$

        // retrieve RTC Meeting object from args[0]
        meeting = (Meeting)args[0];
        // The name must be in place before the job runs, since getMeetingsServerAndCreateRoom
        // reports failure when it is null.
        _meetingName = meeting.getMeetingName();

        // Server lookup, login and the room POST run in an Eclipse Job, so init returns without
        // waiting on network work.
        Job getMeetingsServerAndCreateRoomJob = new Job("getMeetingsServerAndCreateRoom") { //$NON-NLS-1$
            protected IStatus run(IProgressMonitor monitor) {
                getMeetingsServerAndCreateRoom();
                return Status.OK_STATUS;
            }
        };
        // A system job is kept out of the Eclipse progress UI; the job reports its own progress
        // through listeners instead.
        getMeetingsServerAndCreateRoomJob.setSystem(true);
        getMeetingsServerAndCreateRoomJob.schedule();

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "init()"); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * This method is called to inform the Host class of another listener interested in host callbacks.
     * @param listener - Host85Listener class to be notified
     */
    public void addListener( Host85Listener listener)
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "addListener()"); //$NON-NLS-1$ //$NON-NLS-2$

        // The first listener is only stored, with no replay; listeners added later are told the
        // current state straight away.
        if (listeners == null)
        {
            listeners = new Vector();
            listeners.add(listener);
        }
        else
        {
            // A later listener gets appshareAvailable if the join has already succeeded, otherwise
            // the recorded failure code if one exists; with neither, nothing is sent.
            listeners.add(listener);
            
            //Fire off event if we are already in a meeting
            if(isAppshareAvailable)
                listener.appshareAvailable();
            else if (notAvailableReason != 0) {
                listener.appshareNotAvailable(notAvailableReason);
            }
        }
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "addListener()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * This method is called to inform the Host class the user selected
     * this Application Window to be shared.
     *
     * @param handle native handle of Application Window to be shared
     */
    public void createSharedApplicationWindow( int handle )
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "createSharedApplicationWindow()"); //$NON-NLS-1$ //$NON-NLS-2$

        // sharingType 1 marks an application window share; the desktop and frame methods use 2 and
        // 3, and switchTo maps its own type values onto these same three.
        Properties properties = new Properties();
        properties.put( "sharingType", Integer.valueOf( 1 ) ); //$NON-NLS-1$
        properties.put( "sharingHandle", Integer.valueOf(handle)  ); //$NON-NLS-1$
        // Needs _controller, which is set only when the Joined notification arrives.
        _controller.doStartSharingCommand( properties );

        // debug
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "createSharedApplicationWindow: highlight window"); //$NON-NLS-1$

        // Once sharing starts, the chosen window is selected and raised so the shared content is
        // in front.
        _controller.getSelectionService().selectWindow(handle);
        _controller.getSelectionService().bringWindowToFront(handle);

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "createSharedApplicationWindow()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * This method is called to inform the Host class the user selected
     * the first desktop to be shared.
     */
    public void createSharedDesktopWindow()
    {
        // Monitor handle 0 is passed as the first desktop.
        createSharedDesktopWindow(0);
    }


    /**
     * This method is called to inform the Host class the user selected
     * this desktop to be shared.
     *
     * @param h handle of the monitor to be shared
     */
    public void createSharedDesktopWindow( int h )
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "createSharedDesktopWindow()"); //$NON-NLS-1$ //$NON-NLS-2$

        Properties properties = new Properties();
        properties.put( "sharingType", Integer.valueOf( 2 ) ); //$NON-NLS-1$
        // h is autoboxed to an Integer, the same type the other share methods store through
        // Integer.valueOf.
        properties.put( "sharingHandle", h  ); //$NON-NLS-1$
        _controller.doStartSharingCommand( properties );

        // debug
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "createSharedDesktopWindow: highlight desktop"); //$NON-NLS-1$

        // A desktop share highlights the monitor instead of selecting and raising a window.
        _controller.getSelectionService().highlightMonitor(h, true);

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "createSharedDesktopWindow()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * This method is called to inform the Host class the user selected
     * a frame to be shared.
     *
     * @param title - title of the frame to be presented to the user
     * @param rect
     *            -- not used
     */
    public void createSharedFrameWindow ( String title, int[] rect )
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "createSharedFrameWindow({0})", title); //$NON-NLS-1$ //$NON-NLS-2$

        // The selection service creates a new frame and returns its handle, which becomes the
        // sharing handle; rect is ignored, and the last argument is false only when a bidi UI is
        // running.
        int h = _controller.getSelectionService().createSharedFrame(title, Messages.stopsharing_title, Messages.sharedframe_stop, SwtUtils.isRunningBidiUI() ? false : true);

        Properties properties = new Properties();
        properties.put( "sharingType", Integer.valueOf( 3 ) ); //$NON-NLS-1$
        properties.put( "sharingHandle", Integer.valueOf(h)  ); //$NON-NLS-1$

        _controller.doStartSharingCommand( properties );

        // debug
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "createSharedFrameWindow: highlight frame"); //$NON-NLS-1$

        // The frame's own handle is selected and raised, as in an application window share.
        _controller.getSelectionService().selectWindow(h);
        _controller.getSelectionService().bringWindowToFront(h);

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "createSharedFrameWindow()"); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * Leaves the session, deletes the room and releases all state.
     */
    public void destroy()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: AppshareHost.destroy()"); //$NON-NLS-1$

        // Leave the session
        if( _session != null )
        {
            // The session is left before the room is deleted, and deleteRoom runs before _roomId
            // is cleared below, since it reads that id; without a session no delete is attempted.
            _session.leave();
            deleteRoom();
            _session = null;
        }

        if( listeners != null )
        {
            // Once the list is null, every notify method skips its loop, so no callbacks arrive
            // after destroy.
            listeners.clear();
            listeners = null;
        }

        if( meeting != null )
        {
            meeting = null;
        }

        isAppshareAvailable = false;
        // With listeners null, a later addListener starts a fresh list and replays nothing, and
        // this reset keeps no stale code around.
        notAvailableReason = 0;
        _meetingName = null;
        _roomId = null;
        _serverUrl = null;
        _serverName = null;
        _serverPort = null;
        _browserUrl = null;
        _userName = null;
        _permaName = null;

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: AppshareHost.destroy()"); //$NON-NLS-1$
    }


    /**
     * Stub.  Reports no capabilities.
     */
    public int getCapabilities()
    {
        if ( logger.isLoggable( Level.FINER ) ) {
            logger.log( Level.FINER, "Trace entering method: " + "getCapabilities()" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "getCapabilities()"); //$NON-NLS-1$ //$NON-NLS-2$
        // Zero means no capability flags are reported.
        return 0;
    }

    /**
     * This method is used to get the list of shareable application windows.
     *
     * @return a <code>List</code> object containing ShareableWindow objects;
     *         a valid, albeit empty, List object is returned if there are no
     *         shareable windows
     */
    public List getWindowList() 
    {

        STShareWindowProxy proxy = null;
        List windowsList = null;

        if( logger.isLoggable(Level.FINE) )
            logger.fine( "Host hasn't been initialized.  ShareWindows will be containers only." ); //$NON-NLS-1$

        // A static controller call, so a window list is available even before the session exists.
        List list = AppshareController.getApplicationsList();

        // A null list from the controller yields a new empty Vector, so callers never receive
        // null.
        if( list != null )
        {
            if( logger.isLoggable(Level.FINEST) )
                logger.fine( "getWindowList: " + list.size() ); //$NON-NLS-1$

            windowsList = new Vector( list.size() );
            for (Iterator iter = list.iterator(); iter.hasNext();)
            {
                WindowData wd = (WindowData) iter.next();
                // Only each WindowData's handle, title and icon bytes go into the proxy; its other
                // arguments are null or 0.
                proxy = new STShareWindowProxy(null, 0, null, 0, wd.getWindowHandle(), wd.getWindowTitle(), wd.getWindowIconBytes(), null );
                
                windowsList.add( new ShareableWindow(null, proxy) );
            }
            // The source list is emptied after copying; the caller gets the new Vector built
            // above.
            list.clear();
        }
        else
            windowsList = new Vector(); // empty Vector

        return windowsList;
    }

    /**
     * This method is called to inform the Host class no longer interested
     * in host callbacks.
     *
     * @param listener
     */
    public void removeListener( Host85Listener listener )
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "removeListener()"); //$NON-NLS-1$ //$NON-NLS-2$

        // A null listener, or a list already cleared by destroy, is ignored; Vector.remove drops
        // the first equal entry only.
        if( listeners != null && listener != null )
        {
            listeners.remove( listener ); 
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "removeListener()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /********
     ********  Private Methods
     ********/ 

    /**
     * Creates a temporary meeting room; the server response is handled asynchronously.
     *
     * @return 0 on success, otherwise a failure reason
     */ 
    private int createRoom()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "createRoom()"); //$NON-NLS-1$ //$NON-NLS-2$

        // Reports the same fixed progress as every other call to updateProgress.
        updateProgress();

        // _userName is set only by getMeetingsServerAndCreateRoom, so all four fields must be
        // filled before the call; if any is null, the failure code is set and no request is sent.
        if( _meetingName == null || _serverName == null || _serverUrl == null || _userName == null )
        {
            if( logger.isLoggable(Level.INFO) )
            {
                logger.log(Level.INFO, "createRoom: unable to create room due to missing parameter(s)"); //$NON-NLS-1$
                logger.log(Level.INFO, "createRoom: [meetingName={0}, currentServerName={1}, serverUrl={2}, userName={3}]", //$NON-NLS-1$
                        new Object[] { _meetingName, _serverName, _serverUrl, _userName });
            }

            // This is the same code getMeetingsServerAndCreateRoom reports for missing parameters.
            roomCreated = -2147483647;
        }
        else
        {

            // Example: a clock reading of 1700000000000 gives the requested permaName
            // "1700000000000"; the response handler overwrites it with the server's value.
            _permaName = Long.toString(System.currentTimeMillis());

            if( logger.isLoggable(Level.FINE) )
                logger.log(Level.FINE, "createRoom: creating POST using meetingName={0}, currentServerName={1}, serverUrl={2}, userName={3}, permaname={4}", //$NON-NLS-1$
                        new Object[]{_meetingName, _serverName, _serverUrl, _userName, _permaName});

            // The request carries the server name and URL, meeting name, permaName, user id and
            // display name; the extra isDisposable parameter is added to the same POST.
            PostMethod meetingPost = ShelfSession.prepMeetingCreatePost(_serverName, _serverUrl, _meetingName, null, 
                    "true", _permaName, _userName, PeopleUtil.getUserDisplayname(_userName), null, "<UseDefaultConfName>", null); //$NON-NLS-1$ //$NON-NLS-2$
            meetingPost.addParameter( "isDisposable", "true" );  //$NON-NLS-1$//$NON-NLS-2$

            if( logger.isLoggable(Level.FINER) )
            {
                logger.log(Level.FINER, "createRoom: created {0} for {1}", new Object[]{meetingPost.getName(), meetingPost.getPath()} ); //$NON-NLS-1$
                logger.log(Level.FINER, "createRoom: attempting to login to {0}", _shelfSession.getCurrentServerName()); //$NON-NLS-1$
            }
            // The shelf session is logged in with its stored password before its HTTP client
            // manager is fetched to send the POST.
            String pwd = _shelfSession.getCurrentServerUserPassword();
            _shelfSession.loginSession(_userName, pwd);

            HttpClientManager hcmanager = _shelfSession.getHttpClientManager();

            if( logger.isLoggable(Level.FINER) )
                logger.log(Level.FINER, "createRoom: executing POST to {0}", hcmanager.getHost()); //$NON-NLS-1$
            
            // The response is handled in a callback that writes _roomId, _permaName, _browserUrl
            // and roomCreated and, on success, goes on to createSession.
            hcmanager.execMethod(meetingPost, new ResponseHandler()
            {       
                public void processResponse(int responseStatus, HttpMethod responseMethod) 
                {   
                    if( logger.isLoggable(Level.FINER) )
                        logger.log(Level.FINER, "Trace entering method: " + "createRoom$ResponseHandler.processResponse({0}, {1})", //$NON-NLS-1$ //$NON-NLS-2$
                                new Object[] {responseStatus, responseMethod} );
                    
                    // Both 200 and 409 are treated as usable responses whose JSON body holds the
                    // room's id and permaName.
                    if( responseStatus == HttpStatus.SC_OK || responseStatus == HttpStatus.SC_CONFLICT )
                    {
                        try
                        {
                            if( logger.isLoggable(Level.FINER) )
                                logger.log(Level.FINER, "createRoom$ResponseHandler.processResponse: parsing response"); //$NON-NLS-1$
                            JSONObject jobj = JSONObject.parse( responseMethod.getResponseBodyAsString() );
                            _roomId = (String)jobj.get( "id" ); //$NON-NLS-1$
                            _permaName = (String)jobj.get( "permaName" ); //$NON-NLS-1$
                            // Example: server URL S, user U and permaName P give
                            // S/stmeetings/room/U/P.
                            _browserUrl = _serverUrl + "/stmeetings/room/" + _userName + "/" + _permaName; //$NON-NLS-1$ //$NON-NLS-2$
                            if( logger.isLoggable(Level.FINER) )
                                logger.log(Level.FINER, "createRoom$ResponseHandler.processResponse: Response[meetingId={0}, permaName={1}, serverUrl={2}, serverPort={3}, browserMeetingUrl={4}]",  //$NON-NLS-1$
                                        new Object[] {_roomId, _permaName, _serverUrl, _serverPort, _browserUrl});
                            // createSession needs _roomId and _permaName set just above;
                            // roomCreated becomes 0 only after it returns without throwing
                            // IOException.
                            createSession();
                            roomCreated = 0;
                        }
                        catch ( IOException ie ) 
                        {
                            if( logger.isLoggable(Level.INFO) )
                            {
                                logger.log(Level.INFO, "createRoom$ResponseHandler.processResponse: Exception - {0}", ie.getMessage()); //$NON-NLS-1$
                                ie.printStackTrace(); 
                            }
                            // A body that cannot be read gets Integer.MIN_VALUE, the same code as
                            // any unexpected status.
                            roomCreated = Integer.MIN_VALUE;
                        }
                    }
                    else if(responseStatus==HttpStatus.SC_UNAUTHORIZED || responseStatus==HttpStatus.SC_FORBIDDEN)
                    {
                        // A 401 or 403 status gets its own code, separate from other failures.
                        roomCreated = -2147483645;
                    }
                    else
                        roomCreated = Integer.MIN_VALUE;

                    // On failure the handler only logs the body and the code; it does not call
                    // notAvailable itself.
                    if( roomCreated != 0 )
                    {
                        try
                        {
                            if( logger.isLoggable(Level.FINE) )
                            {
                                logger.log(Level.FINE, "createRoom$ResponseHandler.processResponse: {0}", responseMethod.getResponseBodyAsString()); //$NON-NLS-1$
                                logger.log(Level.FINE, "createRoom$ResponseHandler.processResponse: Failed to create temporary meeting {0} reason {1}", new Object [] {_meetingName, roomCreated});  //$NON-NLS-1$
                            }
                        }
                        catch( IOException e )
                        {
                            logger.log( Level.SEVERE, "createRoom$ResponseHandler.processResponse: Exception", e ); //$NON-NLS-1$
                        }
                    }
                    else
                        if( logger.isLoggable(Level.FINE) )
                            logger.log(Level.FINE, "createRoom$ResponseHandler.processResponse: Meeting {0} successfully created at {1}", //$NON-NLS-1$
                                    new Object [] {_roomId, _browserUrl});
                }
            });
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: createRoom({0})", Integer.valueOf(roomCreated)); //$NON-NLS-1$

        // The result is whatever roomCreated holds when execMethod returns; if the response has
        // not been handled by then, it is the value set before the request.
        return roomCreated;
    }

    /**
     * add the 8.5 tools to the meeting 
     */ 
    private void addTools()
    {
        // The tools listener is attached before the tool is added, so toolsAdded, which starts the
        // join, is registered when the meeting adds the tool.
        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace entering method: " + "addTools()"); //$NON-NLS-1$ //$NON-NLS-2$

        // listen for tool addition messages
        meeting.addToolsListener( new ToolsEventHandler() );

        // create Attribute set for tools
        MediaInfo info = new MediaInfo(APPSHARE85_TOOL);
        // The attributes copy the room and server fields gathered so far; _serverPort is never
        // checked, so it may be null here.
        info.put("meeting.owner", _userName); //$NON-NLS-1$
        info.put("meeting.permaName", _permaName); //$NON-NLS-1$
        info.put("meeting.roomName", _meetingName); //$NON-NLS-1$
        info.put("meeting.serverurl", _serverUrl); //$NON-NLS-1$
        info.put("meeting.serverName", _serverName); //$NON-NLS-1$
        info.put("meeting.serverPort", _serverPort); //$NON-NLS-1$

        // create a tool
        Tool tool = ToolFactory.createTool(info, meeting, "Sametime");  //$NON-NLS-1$

        // add new tool to meeting
        Tool[] tools = new Tool[1];
        // addTools passes a one-element array holding the single tool.
        tools[0] = tool;
        meeting.addTools(tools);

        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace exiting method: " + "addTools()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Helper method to create the RTC session 
     */ 
    private void createSession()
    {
        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace entering method: " + "createSession()"); //$NON-NLS-1$ //$NON-NLS-2$

        // Progress is reported again, at the same fixed value.
        updateProgress();

        String pwd = _shelfSession.getCurrentServerUserPassword();
        // The session is built for the new room with the shelf session's password; the wrapper is
        // then registered with the shared SessionManager.
        SessionWrapper sessionWrapper = new SessionWrapper( _serverUrl, 
                _serverName, _roomId, null, _meetingName, _userName, 
                _userName, pwd );
        _session = sessionWrapper.getSession();
        SessionManager manager = SessionManager.getSharedSessionManager();
        manager.addSession( sessionWrapper );

        if( meeting != null  )
        {
            if( logger.isLoggable(Level.FINE) )
                logger.log(Level.FINE, "createSession: Mapping meeting {0} to room {1}", new Object[]{meeting.getMeetingId(), _roomId} ); //$NON-NLS-1$
            // The room is mapped to the meeting only while init's meeting is still set; destroy
            // clears it.
            manager.addMeetingMapping( _roomId, meeting );  
        }

        // addTools leads to joinSession through toolsAdded, which reads the _session set above.
        addTools();   //only after session and hence room have been created

        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace exiting method: " + "createSession()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Perform a session join sequence 
     */ 
    private void joinSession()
    {
        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace entering method: " + "joinSession()"); //$NON-NLS-1$ //$NON-NLS-2$

        // One handler serves all six notification types and is registered before login, so
        // LoginSuccess and LoginFailed cannot be missed.
        NotificationHandler handler = new NotificationHandler();
        _session.getNotificationCenter().addNotificationListener("LoginSuccess", handler); //$NON-NLS-1$
        _session.getNotificationCenter().addNotificationListener("LoginFailed", handler); //$NON-NLS-1$
        _session.getNotificationCenter().addNotificationListener("Joined", handler); //$NON-NLS-1$
        _session.getNotificationCenter().addNotificationListener("JoinError", handler); //$NON-NLS-1$
        _session.getNotificationCenter().addNotificationListener("takeControl", handler); //$NON-NLS-1$
        _session.getNotificationCenter().addNotificationListener("shareWindowClosed", handler); //$NON-NLS-1$

        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "joinSession: session[username={0}, spacedisplayname={1}, hosturl={2}]", new Object[]{ //$NON-NLS-1$
                _session.getUserName(), _session.getSpaceDisplayName(), _session.getHostURL() }   );

        // login begins the chain: LoginSuccess calls join, and Joined or JoinError finishes it.
        _session.login();

        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace exiting method: " + "joinSession()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Internal private class to handle session join/login
     */
    private class NotificationHandler extends NotificationAdapter
    {
        public NotificationHandler()
        {
        }

        public void notification(Notification notification)
        {
            if( logger.isLoggable(Level.FINE) )
                logger.log(Level.FINE, "Trace entering method: " + "AppShareHost$NotificationHandler({0})", notification.getType() ); //$NON-NLS-1$ //$NON-NLS-2$

            String type = notification.getType();

            if (type.equals("LoginSuccess")) //$NON-NLS-1$
            {
                if( logger.isLoggable(Level.FINE) )
                    logger.log(Level.FINE, "AppShareHost$NotificationHandler: LOGIN_SUCCESS_EVENT"); //$NON-NLS-1$
                // After login succeeds, join is requested; its outcome arrives as a Joined or
                // JoinError notification.
                _session.join();
            }
            else if(type.equals("LoginFailed")) //$NON-NLS-1$
            {
                if( logger.isLoggable(Level.FINE) )
                    logger.log(Level.FINE, "AppShareHost$NotificationHandler: LOGIN_ERROR_EVENT"); //$NON-NLS-1$
                // This default is used only when the notification carries no RtcControllerEvent;
                // it is the same code the alternate-server login path reports.
                int errorCode = -2147483631;
                if(notification.getData() instanceof RtcControllerEvent)
                {
                    RtcControllerEvent rce = (RtcControllerEvent) notification.getData();
                    errorCode = rce.getErrorCode();
                }
                notAvailable(errorCode);
            }

            else if(type.equals("Joined")) //$NON-NLS-1$
            {
                if( logger.isLoggable(Level.FINE) )
                    logger.log(Level.FINE, "AppShareHost$NotificationHandler: JOINED_EVENT"); //$NON-NLS-1$
                // Controllers are initialised and then started before the controller is fetched by
                // name, so the fetched controller is already running.
                _session.initControllers();
                _session.startControllers();

                // save reference to AdvancedAppShareController
                _controller = (AppshareController)_session.getController("AdvancedAppShareController"); //$NON-NLS-1$
                // _controller is set before listeners are told appshare is available, so a
                // listener can start sharing from within that callback.
                appshareAvailable();
            }
            else if(type.equals("JoinError")) //$NON-NLS-1$
            {
                if( logger.isLoggable(Level.FINE) )
                    logger.log(Level.FINE, "AppShareHost$NotificationHandler: JOIN_ERROR_EVENT"); //$NON-NLS-1$
                // A JoinError without an RtcControllerEvent reports Integer.MIN_VALUE.
                int errorCode = Integer.MIN_VALUE; 
                if(notification.getData() instanceof RtcControllerEvent)
                {
                    RtcControllerEvent rce = (RtcControllerEvent) notification.getData();
                    errorCode = rce.getErrorCode();
                }
                notAvailable(errorCode);
            }
            else if(type.equals("takeControl")) //$NON-NLS-1$
            {
                if( logger.isLoggable(Level.FINE) )
                    logger.log(Level.FINE, "AppShareHost$NotificationHandler: SHARING_TAKE_CONTROL"); //$NON-NLS-1$
                // the data is a UUID-length prefix followed by the boolean flag
                String strWbId = UUID.randomUUID().toString();
                // UUID.toString always yields 36 characters, so only the length is used and the
                // data's first 36 characters are skipped; example: 36 characters followed by
                // "true" gives true.
                int length = strWbId.length();
                boolean bool = false;
                try
                {
                    String str =(String)notification.getData();
                    // Data that is not a String or is shorter than 36 characters throws; the empty
                    // catch leaves bool false, and parseBoolean gives true only for "true" in any
                    // case.
                    String sub = str.substring(length);
                    bool = Boolean.parseBoolean(sub);
                }
                catch(Exception e){}
                updateTakeControl(bool);
            }
            else if(type.equals("shareWindowClosed")) //$NON-NLS-1$
            {
                if( logger.isLoggable(Level.FINE) )
                    logger.log(Level.FINE, "AppShareHost$NotificationHandler: SHARING_WINDOW_CLOSED"); //$NON-NLS-1$
                // The share window closing is passed on to listeners as windowRemoved.
                shareWindowClosed();
            }

            if( logger.isLoggable(Level.FINE) )
                logger.log(Level.FINE, "Trace exiting method: " + "AppShareHost$NotificationHandler()"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * notify listeners that appshare is not available
     * @param errorCode
     * 
     */
    private void notAvailable( int errorCode )
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "notAvailable({0})", Integer.toHexString(errorCode)); //$NON-NLS-1$ //$NON-NLS-2$

        // The code is stored before listeners are told, so addListener can replay it to listeners
        // that join later.
        notAvailableReason = errorCode;
        isAppshareAvailable = false;
        
        if( listeners != null )
        {
            for( Iterator iter = listeners.iterator(); iter.hasNext(); )
            {
                Host85Listener listener = (Host85Listener)iter.next();
                // Listeners are notified in the order they were added, on whichever thread
                // delivered the failure.
                listener.appshareNotAvailable( errorCode );
            }
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "notAvailable()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * notify listeners that appshare is available
     */
    private void appshareAvailable()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "appshareAvailable()"); //$NON-NLS-1$ //$NON-NLS-2$

        // Set before notifying, so a listener added during the loop would also see the available
        // state.
        isAppshareAvailable = true;

        if(logger.isLoggable(Level.FINER))
            logger.finer("appshareAvailable().  Notify host listeners."); //$NON-NLS-1$
        if( listeners != null )
        {
            for( Iterator iter = listeners.iterator(); iter.hasNext(); )
            {
                Host85Listener listener = (Host85Listener)iter.next();
                listener.appshareAvailable();
            }
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "appshareAvailable()"); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * notify listeners that take control status has changed
     * @param bool true if a remote viewer is driving
     */
    private void updateTakeControl(boolean bool)
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "updateTakeControl({0})", bool); //$NON-NLS-1$ //$NON-NLS-2$

        if( listeners != null )
        {
            for( Iterator iter = listeners.iterator(); iter.hasNext(); )
            {
                Host85Listener listener = (Host85Listener)iter.next();
                // true means a remote viewer is driving, as decoded from the takeControl
                // notification data.
                listener.remoteViewerDriving(bool);
            }
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "updateTakeControl()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * notify listeners that initialization progress has changed
     */
    private void updateProgress()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "updateProgress()"); //$NON-NLS-1$ //$NON-NLS-2$

        if( listeners != null )
        {
            for( Iterator iter = listeners.iterator(); iter.hasNext(); )
            {
                Host85Listener listener = (Host85Listener)iter.next();
                // Always reports 5 of 10, so this value never shows progress beyond that point.
                listener.progressUpdate(5, 10);
            }
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "updateProgress()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * notify listeners that appshare window is closed
     */
    private void shareWindowClosed()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "shareWindowClosed()"); //$NON-NLS-1$ //$NON-NLS-2$

        if( listeners != null )
        {
            for( Iterator iter = listeners.iterator(); iter.hasNext(); )
            {
                Host85Listener listener = (Host85Listener)iter.next();
                // Each listener gets windowRemoved with no handle; the notification's data is not
                // read.
                listener.windowRemoved();
            }
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "shareWindowClosed()"); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * Stops the current share through the controller.
     */
    public void stopSharing()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "stopSharing()"); //$NON-NLS-1$ //$NON-NLS-2$

        // Needs _controller from the Joined notification; true is passed to the controller's stop
        // command.
        _controller.doStopSharingCommand( true );

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "stopSharing()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void deleteRoom()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "deleteRoom()"); //$NON-NLS-1$ //$NON-NLS-2$

        // Only status 200 counts as deleted; any other code is just logged, with no exception and
        // no retry.
        int respCode = _shelfSession.deleteMeetingOnServer(_roomId);
        if( respCode != 200 ) 
        {
            if( logger.isLoggable(Level.FINER) )
                logger.log(Level.FINER, "deleteRoom: Failed to delete room {0} (id: {1}) with reason {2}", new Object [] {_meetingName, _roomId, new Integer(respCode)} ); //$NON-NLS-1$
        }
        else
        {
            if( logger.isLoggable(Level.FINER) )
                logger.log(Level.FINER, "deleteRoom: room {0} (id: {1}) has been deleted", new Object [] {_meetingName, _roomId}); //$NON-NLS-1$
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "deleteRoom()"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /*
     * Internal private class to handle ToolsEvents
     */ 
    private class ToolsEventHandler implements ToolsListener
    {
        public void toolsAdded(ToolsEvent edata )
        {
            // A non-null session means createSession succeeded, so the login and join can start;
            // otherwise the host tears itself down.
            if( _session != null )
            {
                if( logger.isLoggable(Level.FINE) )
                    logger.log(Level.FINE, "AppShareHost$ToolsEventHandler.toolsAdded: Joining session"); //$NON-NLS-1$
                joinSession();
            }
            else 
            {
                if( logger.isLoggable(Level.FINER) )
                    logger.log(Level.FINER, "AppShareHost$ToolsEventHandler.toolsAdded: Failed to create session"); //$NON-NLS-1$
                // destroy skips the leave and room delete when _session is null and only clears
                // listeners and fields.
                destroy();
            }
        }

        /**
         * Failed additions and removals of tools are ignored.
         */
        public void toolsAddFailed(ToolsEvent edata)
        {
        }

        public void toolsRemoveFailed(ToolsEvent edata)
        {
        }

        public void toolsRemoved(ToolsEvent edata)
        {
        }

    }

    protected static String normalizeString(String originalString)
    {
        // Each hyphen, space, tab, newline or carriage return becomes an underscore; example: "my
        // room-1" becomes "my_room_1".
        return originalString.replaceAll( "[- \t\n\r]", "_" ); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public List getMonitorsList() 
    {
        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace entering method: " + "getMonitorsList()"); //$NON-NLS-1$ //$NON-NLS-2$

        List list = null;
        // A static controller call, so no session is needed to list monitors.
        List monList = AppshareController.getMonitorsList();

        // A null controller list yields an empty ArrayList, so callers never receive null.
        if( monList != null )
        {
            if( logger.isLoggable(Level.FINEST) )
                logger.fine( "getMonitorsList: " + monList.size() ); //$NON-NLS-1$

            list = new Vector( monList.size() );
            for (Iterator iter = monList.iterator(); iter.hasNext();)
            {
                MonitorInfo mi = (MonitorInfo)iter.next();
                // Each entry's handle, name, bounds and primary flag are copied into the
                // MonitorInfo type this interface returns.
                list.add( new com.lotus.sametime.appshare.MonitorInfo( mi.handle, mi.name, mi.left, mi.top, mi.right, mi.bottom, mi.isPrimaryMonitor ) );
            }
            // The source list is emptied after conversion; only the new list is returned.
            monList.clear();
        }
        else
            list = new ArrayList(0);// empty ArrayList

        if( logger.isLoggable(Level.FINE) )
            logger.log(Level.FINE, "Trace exiting method: " + "getMonitorsList({0})", Integer.toString(list.size())); //$NON-NLS-1$ //$NON-NLS-2$

        return list;
    }


    public void highlightMonitor(int handle, boolean flash)
    {
        // Monitor highlighting happens through the selection service in the create and switch
        // methods; this method does nothing.
        ;// do nothing
    }

    public void unHighlightMonitor(int handle)
    {
        // Nothing to undo, since highlightMonitor does nothing.
        ;// do nothing
    }

    /**
     * Switch the appshare type and handle
     * @param type 0 for a desktop, 1 for a frame, 2 for an application window
     * @param handle
     * @param title title of the frame, used when switching to a frame
     */
    public void switchTo(int type, int handle, String title)
    {

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "switchTo({0}, {1}, {2})", new Object[] {Integer.valueOf(type), Integer.valueOf(handle), title}  ); //$NON-NLS-1$ //$NON-NLS-2$

        // Hosting is paused before the current selection is torn down, and resumeHosting restarts
        // it with the new type.
        _controller.pauseHosting(true);
        int currentType = _controller.getSharingType();
        int currentHandle = _controller.getSharingHandle();
        // The current share type decides the cleanup: 1 deselects a window, 2 removes the monitor
        // highlight, 3 deletes the shared frame by its handle.
        switch (currentType)
        {
        case 1:
            _controller.getSelectionService().deselectWindow();
            break;
        case 2:
            _controller.getSelectionService().unHighlightMonitor();
            break;
        case 3:
            _controller.getSelectionService().deleteSharedFrame(currentHandle);
            break;
        }
        // The type numbering differs from the controller's: type 2 resumes as 1 (window), 0 as 2
        // (desktop), 1 as 3 (frame); other values leave hosting paused.
        switch (type)
        {
        case 2: 
            _controller.getSelectionService().selectWindow(handle);
            _controller.getSelectionService().bringWindowToFront(handle);
            _controller.resumeHosting(1, handle);
            break;
        case 0:
            _controller.getSelectionService().highlightMonitor(handle, true);
            _controller.resumeHosting(2, handle);
            break;
        case 1:
            // A new frame is created for the given title and its handle, not the handle argument,
            // is shared.
            int h = _controller.getSelectionService().createSharedFrame(title, Messages.stopsharing_title, Messages.sharedframe_stop, SwtUtils.isRunningBidiUI() ? false : true);
            _controller.getSelectionService().selectWindow(h);
            _controller.getSelectionService().bringWindowToFront(h);
            _controller.resumeHosting(3, h);
            break;
        }
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "switchTo()"); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * Helper method to get the reference to ShelfSession and to create room
     */ 
    private void getMeetingsServerAndCreateRoom()
    {
        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace entering method: " + "getMeetingsServerAndCreateRoom()"); //$NON-NLS-1$ //$NON-NLS-2$

        // The first progress report goes out before any server lookup.
        updateProgress();

        // Server details are read from the default shelf session even when an alternate one is
        // used later for login.
        _shelfSession = MeetingShelfController.getDefault().getShelfSession();
        _serverName = _shelfSession.getCurrentServerName();
        _serverUrl = _shelfSession.getCurrentServerURL();
        _serverPort = _shelfSession.getCurrentServerPort();

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "getMeetingsServerAndCreateRoom: currentServerName={0}, serverUrl={1}, serverPort={2}", //$NON-NLS-1$
                    new Object[] { _serverName, _serverUrl, _serverPort } );

        // Without a meeting name, server name or URL nothing is attempted and listeners get the
        // missing-parameter code.
        if( _meetingName == null || _serverName == null || _serverUrl == null )
        {
            if( logger.isLoggable(Level.INFO) )
            {
                logger.log(Level.INFO, "getMeetingsServerAndCreateRoom: cannot proceed due to missing parameter(s)"); //$NON-NLS-1$
                logger.log(Level.INFO, "getMeetingsServerAndCreateRoom: [meetingName={0}, currentServerName={1}, serverUrl={2}]", //$NON-NLS-1$
                        new Object[] { _meetingName, _serverName, _serverUrl });
            }

            notAvailable(-2147483647); 
        }
        else
        {
            // When already logged in, the current user creates the room straight away on this
            // job's thread.
            if( MeetingShelfController.getDefault().isLoggedIn() )
            {
                _userName = _shelfSession.getCurrentServerUserName();

                if( logger.isLoggable(Level.FINER) )
                    logger.log(Level.FINER, "getMeetingsServerAndCreateRoom: userName={0}", _userName ); //$NON-NLS-1$

                int reason = createRoom();

                if( reason != 0 )
                {
                    if( logger.isLoggable(Level.FINER) )
                        logger.log(Level.FINER, "getMeetingsServerAndCreateRoom: failed to create a meeting room" ); //$NON-NLS-1$
                    // A nonzero result from createRoom is passed to listeners as the failure
                    // reason.
                    notAvailable( reason );  
                }
            }
            else
            {
                // The server config is looked up by the server name read above.
                MeetingServerConfig server = PreferencesUtil.getServerConfigByServerName(_serverName);
                
                // Check that the community for this meeting server exists. If not, report an error.
                if ( !ShelfUtils.doesCommunityForServerExist(server) ) {
                    // A missing community for the server reports the same code as missing
                    // parameters.
                    notAvailable(-2147483647);
                    
                } else {

                    // The alternate shelf session replaces _shelfSession before login, so
                    // createRoom later uses its password and HTTP client.
                    _shelfSession = MeetingShelfController.getDefault().getAltShelfSession();
                    IShelfSessionLoginListener loginListener = new IShelfSessionLoginListener()
                    {
                        public void login(boolean success)
                        {
                            // Only the first callback while _userName is null acts; once a user
                            // name is set, later callbacks are ignored.
                            if( success && _userName == null )
                            {
                                _userName = _shelfSession.getCurrentServerUserName();

                                if( logger.isLoggable(Level.FINER) )
                                    logger.log(Level.FINER, "getMeetingsServerAndCreateRoom.login: userName={0}", _userName );//$NON-NLS-1$

                                int reason = createRoom();

                                if( reason != 0 )
                                {
                                    if( logger.isLoggable(Level.FINER) )
                                        logger.log(Level.FINER, "getMeetingsServerAndCreateRoom.login: failed to create a meeting room, reason {0}", reason ); //$NON-NLS-1$
                                    notAvailable( reason );  
                                }

                            }
                            else if( !success && _userName == null)
                            {
                                if( logger.isLoggable(Level.INFO) )
                                    logger.log(Level.INFO, "getMeetingsServerAndCreateRoom: cannot proceed due to failed login" ); //$NON-NLS-1$ 
                                // A failed login with no user name yet reports the same code the
                                // LoginFailed default uses.
                                notAvailable(-2147483631);
                            }
                        }
                    };
                    // The login runs with the listener above; room creation continues from its
                    // callback.
                    MeetingShelfController.getDefault().loginAltServer(server, loginListener);
                }

            }
            
        }

        if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "getMeetingsServerAndCreateRoom()"); //$NON-NLS-1$ //$NON-NLS-2$

    }

	/**
	 * Asks the controller to allow or disallow remote control.
	 * @param allowed
	 *
	 */
	public void toggleRemoteControlAllowed(boolean allowed)
	{
		if( logger.isLoggable(Level.FINER) )
			logger.log(Level.FINER, "Trace entering method: " + "toggleRemoteControlAllowed({0})", Boolean.valueOf(allowed)); //$NON-NLS-1$ //$NON-NLS-2$

		// Needs _controller from the Joined notification.
		_controller.toggleRemoteControlAllowed(allowed);
		
		if( logger.isLoggable(Level.FINER) )
            logger.log(Level.FINER, "Trace exiting method: " + "toggleRemoteControlAllowed()"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.collaboration.realtime.appshare85tk.Host85#getMeetings85Server()
	 */
	public String getMeetings85Server()
	{
		// Reads the default shelf session on each call, not the _shelfSession field, which may
		// hold the alternate session.
		return MeetingShelfController.getDefault().getShelfSession().getCurrentServerName();
	}
}
