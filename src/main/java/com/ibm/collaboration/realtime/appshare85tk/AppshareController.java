package com.ibm.collaboration.realtime.appshare85tk;

import com.ibm.collaboration.realtime.appshare.host.SelectionServices;
import com.ibm.collaboration.realtime.appshare85tk.host.HostManager;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.json.java.JSONObject;
import com.ibm.rtc.meetings.appshare.viewerpull.ViewerPullRtcHandler;
import com.ibm.rtc.meetings.core.AbstractRtc4webController;
import com.ibm.rtc.meetings.core.Session;
import com.ibm.rtc.meetings.policy.Policy;
import com.ibm.rtc.meetings.policy.PolicyCache;
import com.ibm.rtccore.OperationMemento;
import com.ibm.rtccore.Update;
import com.ibm.rtccore.notificationcenter.Notification;
import com.ibm.rtccore.notificationcenter.NotificationListener;
import com.ibm.rtccore.util.AbstractCommand;
import com.ibm.rtccore.util.CommandDispatcher;
import com.ibm.rtccore.util.DefaultCommandDispatcher;
import com.lotus.sametime.appshare.viewer.event.STAppShareViewerListener;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Controller for Sametime AppShare functionality - client specific part.
 *
 */
public class AppshareController extends AbstractRtc4webController {
	public static final String CONTROLLER_ID = "AdvancedAppShareController"; //$NON-NLS-1$
	public static final String MAP_ID = "advanced.map.appshare.p2p"; //$NON-NLS-1$
	private static final int DEFAULT_MAXIMUM_P2P_CONNECTIONS = 10;
		
	private static final int POLICY_ALLOW_NONE	= 0;
	private static final int POLICY_ALLOW_APP_ONLY = 1;
	private static final int POLICY_ALLOW_ALL = 2;
	
	private AppshareContent content = null;
	private HostManager hostManager = null;
	private ViewerPullRtcHandler viewerPull = null;
	
	private int lastSharingType = 0;
	private int lastSharingHandle = 0;		// window or region handle for reconnect
	
	// Policy checks
	private boolean policyRCAllowed = true;
	private boolean policyP2PAllowed = true;
	private int policyShareTypes = POLICY_ALLOW_ALL;
	private int policyBandwidthCap = 0;
	private boolean policyForceJpeg = true;		// Hard coded, not set by policy
	
	private int maxP2PConnections = DEFAULT_MAXIMUM_P2P_CONNECTIONS;
	private boolean isShuttingDown = false;
	
	
	private ListenerList appshareViewerListener = null;
	
	private class StartHostingCommand extends AbstractCommand {
		 private Properties startProperties = null;
		 public StartHostingCommand(Properties props){
			 startProperties = props;
		 }
		 @Override
		 public void process() {
			 startHosting(startProperties);
		 }
	}
   private class StopHostingCommand extends AbstractCommand {
   	   private boolean shouldDeactivate;
   	   public StopHostingCommand(boolean bDeactive){
   		   shouldDeactivate = bDeactive;
   	   }
  	   @Override
       public void process() {
        	stopHosting(shouldDeactivate);
       }
   }
	private CommandDispatcher dispatcher = null;
	private Logger logger = Logger.getLogger(AppshareController.class.getName());

	/**
	 * Constructor
	 */
	public AppshareController() {
		super(CONTROLLER_ID);
		dispatcher = new DefaultCommandDispatcher("Advanced AppShareController Dispatcher"); //$NON-NLS-1$
	}

	/**
	 * Create the needed classes for this controller.
	 * @param session the RTC Session object
	 */
	public void init(Session session) {
		super.init(session);
		hostManager = new HostManager(getSession());
	}
	
	/**
	 * Start this controller.
	 */
	public void start() {
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: start()"); //$NON-NLS-1$
		}
		
		// call base class
		super.start();
				
		// create the content object for this controller
		content = new AppshareContent();
		content.setLocked(true);				// does not show in content list in room NL
		getSession().getContentController().addContent(content);
		
		//
		// get the policy for the enablement and bandwidth of the app shares
		//
		if( PolicyCache.getPolicyCache().isPolicyAvailable(getSession().getHostURL(), getSession().getUserName() )){
			handlePolicyAvailable();
		}else{
			getSession().getNotificationCenter().addNotificationListener(
			          "PolicyAvailable" , //$NON-NLS-1$
			          new NotificationListener() {
			            public void notification(Notification notification) {
				            handlePolicyAvailable();
				            // remove the listener
				            getSession().getNotificationCenter().removeNotificationListener(
				                "PolicyAvailable" , this ); //$NON-NLS-1$
			            }
			          });
		}
		
		//
		// check to see how many P2P connections to allow, default = 10
		//
		maxP2PConnections = Platform.getPreferencesService().getInt("com.ibm.rtc.meetings.appshare", "maximumP2PConnections", DEFAULT_MAXIMUM_P2P_CONNECTIONS, null); //$NON-NLS-1$ //$NON-NLS-2$ 

		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"start: setting maximum P2P connections to " + maxP2PConnections); //$NON-NLS-1$
			logger.log(Level.FINER,"Trace exiting method: start()"); //$NON-NLS-1$
		}
	}

	/**
	 * Stop this controller.
	 */
	public void stop() {
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: stop()"); //$NON-NLS-1$
		}
		
		// This flag is set before hosting stops, so the minimize-state change queued by
		// stopHosting sees it and leaves the window alone.
		isShuttingDown = true;
		
		// This call stops hosting directly rather than through the dispatcher, so the stop is done
		// before the dispatcher itself is stopped on the next line.
		stopHosting(true);
		dispatcher.stop(false);
		
		if( viewerPull != null ){
			viewerPull.close();
		}
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: stop()"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Shutdown whatever this controller is doing, of the room is closing.
	 */
	public void shutdown() {
		// nothing to do here
	}
	
	/**
	 * Store the policy values for the room.
	 */
	private void handlePolicyAvailable(){
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: handlePolicyAvailable()"); //$NON-NLS-1$
		}
		
		Policy policyRC = PolicyCache.getPolicyCache().getPolicyById(getSession().getHostURL(), 
                getSession().getUserName(), "ms.3"); //$NON-NLS-1$
		Policy policyTypes = PolicyCache.getPolicyCache().getPolicyById(getSession().getHostURL(), 
		                getSession().getUserName(), "ms.2"); //$NON-NLS-1$
		Policy policyP2P = PolicyCache.getPolicyCache().getPolicyById(getSession().getHostURL(), 
		                getSession().getUserName(), "ms.18"); //$NON-NLS-1$
		Policy policyBandwidth = PolicyCache.getPolicyCache().getPolicyById(getSession().getHostURL(), 
		                getSession().getUserName(), "ms.19"); //$NON-NLS-1$
		
		// Remote control is turned off only by the exact string "false". A missing policy or any
		// other value leaves it allowed, and nothing here sets it back to true.
		if( policyRC != null && policyRC.getValue().equals("false")){ //$NON-NLS-1$
			policyRCAllowed = false;
		}
		
		// Only the exact strings "0", "1" and "2" change the share type. Any other value keeps the
		// current setting, which starts as POLICY_ALLOW_ALL.
		if( policyTypes != null ){
			String strTypes = policyTypes.getValue();
			if( strTypes.equals("0")){ //$NON-NLS-1$
				policyShareTypes = POLICY_ALLOW_NONE;
			}else if( strTypes.equals("1")){ //$NON-NLS-1$
				policyShareTypes =POLICY_ALLOW_APP_ONLY;
			}else if( strTypes.equals("2")){ //$NON-NLS-1$
				policyShareTypes = POLICY_ALLOW_ALL;
			}
		}
		
		// On Linux and Mac, P2P is always turned off, whatever the ms.18 policy says. The policy
		// value is read only on other platforms.
		if( OSUtils.isLinux() || OSUtils.isMac() ){
			policyP2PAllowed = false;
			if( logger.isLoggable(Level.FINE) ){
				logger.log(Level.FINER,"handlePolicyAvailable: P2P not implemented on Linux/Mac, setting p2p allowed to false"); //$NON-NLS-1$
			}
		}else{
			if( policyP2P != null){
				policyP2PAllowed = Boolean.valueOf(policyP2P.getValue());
			}
		}
		
		if( policyBandwidth != null) {
			Boolean bandwidthLimited = Boolean.valueOf(policyBandwidth.getValue());
			if( bandwidthLimited) {
				Policy policyBandwidthCapPolicy = PolicyCache.getPolicyCache().getPolicyById(getSession().getHostURL(), getSession().getUserName(), "ms.20"); //$NON-NLS-1$
				// The ms.20 policy is looked up and parsed only when ms.19 reads true. A missing
				// ms.20 or a value that is not an integer throws here, and the values logged below
				// are then not reached.
				policyBandwidthCap = Integer.valueOf( policyBandwidthCapPolicy.getValue());
			}
		}
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"handlePolicyAvailable: Remote Control = {0}, Share Type = {1}, Allow P2P = {2} ", //$NON-NLS-1$
					new Object[] {policyRCAllowed, policyShareTypes, policyP2PAllowed });
			logger.log(Level.FINER,"Trace exiting method: handlePolicyAvailable()"); //$NON-NLS-1$
		}
	}
	
	
	public boolean isSharingTypeEnabled(int sharingType){
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: isSharingTypeEnabled({0})", sharingType); //$NON-NLS-1$
		}
		boolean isTypeEnabled = true;
		// With the app-only policy, only sharing type 1 is allowed. With allow-none, every type is
		// refused. Any other policy value allows every type.
		if( policyShareTypes == POLICY_ALLOW_NONE ){
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"isSharingTypeEnabled: Policy set to not allow any application sharing"); //$NON-NLS-1$
			}
			isTypeEnabled = false;
		}else if( policyShareTypes == POLICY_ALLOW_APP_ONLY && 
				sharingType != 1) {
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"isSharingTypeEnabled: Policy set to application only"); //$NON-NLS-1$
			}
			isTypeEnabled = false;
		}
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: isSharingTypeEnabled({0})",isTypeEnabled); //$NON-NLS-1$
		}
		return isTypeEnabled;
	}
	
	public boolean getP2PAllowedPolicy(){
		return policyP2PAllowed;
	}
	
	public boolean getPolicyForceJpeg(){
		return policyForceJpeg;
	}
	
	public int getPolicyBandwidthCap(){
		return policyBandwidthCap;
	}
	/**
	 * Make the AppSharing content object active.
	 */
	public void setActive() {
		getSession().getContentController().activateRequest(content);
	}

	/**
	 * This method gets used by clients wishing to turn on/off
	 * the ability for other users in the room to be able to remote
	 * control the sharer. Note, this is different to policy which might
	 * also turn this functionality on/off
	 * @param isRemoteControlAllowed
	 */
	public void toggleRemoteControlAllowed(boolean isRemoteControlAllowed){
		updateMapEntry(MAP_ID, "remoteControlAllowed", String.valueOf(isRemoteControlAllowed)); //$NON-NLS-1$
	}
	
	/**
	 * This method updates the map entry to indicate that the user is taking control of the sharer.
	 * @param isTakingControl
	 */
	public void updateTakingControl(boolean isTakingControl){
		// A random UUID is put in front of the flag, so each call writes a different value. A
		// repeated true or false is then still sent as a map change.
		updateMapEntry(MAP_ID, "takeControl", UUID.randomUUID().toString() + String.valueOf(isTakingControl)); //$NON-NLS-1$
	}
	
	/**
	 * This method is called from the onShareWindowClose listener
	 */
	public void shareWindowClosed(){
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: shareWindowClosed()"); //$NON-NLS-1$
		}
	
		// This is the exit trace, but it logs the same "entering" text as the line above.
		Notification notice = new Notification(this, "shareWindowClosed", true); //$NON-NLS-1$
		getSession().getNotificationCenter().notify(notice);
		
		if(logger.isLoggable(Level.FINER)){
			logger.log(Level.FINER,"Trace entering method: shareWindowClosed()"); //$NON-NLS-1$
		}
	}

	/**
	 * Process incoming updates (from other clients). Here we handle specific incoming 
	 * updates before sending them off to the appropriate listeners. 
	 * @param update the incoming update who's operations need to be processed
	 */
	protected void processUpdate(Update update) {
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: processUpdate({0})", update); //$NON-NLS-1$
		}
		List<OperationMemento> list = update.getOperationsForContainer(MAP_ID);
		
		// iterate thru the update list, gather the pertinent operations for appshare events to handle
		for( OperationMemento memento : list ){
			
			String mapKey = memento.getKey();
			
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"processUpdate: key = {0}, operation = {1}", //$NON-NLS-1$
						new Object[]{mapKey, memento.getValue()} );
			}
			
			//
			// determine what events we have here
			//
			if( mapKey.equals("sharingStarted") ){ //$NON-NLS-1$
				
				// An add or a change of sharingStarted means someone started or restarted sharing.
				// A remove means sharing stopped. Other kinds of operation on this key are
				// ignored.
				if( memento.isAdd() || memento.isChange() ){
					
					handleSharingStartedEvent(memento);					
				}else if(memento.isRemove() ){
					handleSharingStoppedEvent( memento );
				}
				
			}else if( mapKey.equals("remoteControlAllowed") ){ //$NON-NLS-1$
			
				handleRemoteControlAllowedEvent( memento );
			
			}else if( mapKey.equals("takeControl") ){ //$NON-NLS-1$
			
				handleTakeControlEvent( memento );
			}
		}
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: processUpdate()"); //$NON-NLS-1$
		}
	}
	
	private void handleSharingStartedEvent(OperationMemento memento){
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: handleSharingStartedEvent()"); //$NON-NLS-1$
		}
		//
		// Read the sharing details published by the host
		//
		JSONObject operationObject = memento.getValueAsJson();
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"handleSharingStartedEvent: key = {0}, operation = {1}", //$NON-NLS-1$
					new Object[]{memento.getKey(), operationObject} );
		}
		
		// A missing allowP2p entry counts as allowed. The entry is accepted as either a Boolean or
		// a String.
		boolean isP2PAllowed = true;
		Object value = operationObject.get("allowP2p"); //$NON-NLS-1$
		if( value instanceof Boolean){
			isP2PAllowed = ((Boolean)value).booleanValue();
		}else if( value instanceof String){
			isP2PAllowed = Boolean.parseBoolean((String)value);
		}
		
		String username = (String)operationObject.get("username"); //$NON-NLS-1$

		String ipName = ""; //$NON-NLS-1$
		String ipAddr = ""; //$NON-NLS-1$
		long portNumber = 0; 
		String p2pKey = ""; //$NON-NLS-1$
		if( isP2PAllowed){
			ipAddr = (String)operationObject.get("ipAddress"); //$NON-NLS-1$
			ipName = (String)operationObject.get("ipName"); //$NON-NLS-1$
			// The JSON library returns numbers as Long, so the port is unboxed from Long here and
			// narrowed to int below. If P2P is allowed but the port is missing, this unboxing
			// throws.
			portNumber = (Long)operationObject.get("port"); //$NON-NLS-1$
			p2pKey = (String)operationObject.get("p2pKey"); //$NON-NLS-1$
		}
		boolean bIsHost = false;
		
		// The host is recognized only by a matching user name. The host's own published event is
		// therefore not sent on to the room again, because startHosting already told the room
		// itself.
		if( username != null && username.equals(getSession().getUserName()) ){
			bIsHost = true;
		}
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"handleSharingStartedEvent: isHost = {0}", bIsHost); //$NON-NLS-1$
		}
		
		// do not send this notification if we are the host of the appshare session
		if( bIsHost == false ){
			
			//
			// It's possible that for some reason we are hosting but got and event
			// where someone else was starting. We should stop and let them take over
			//
			if( getHost().isHosting() ){
				if( logger.isLoggable(Level.FINER) ){
					logger.log(Level.FINER,"handleSharingStartedEvent: user is hosting"); //$NON-NLS-1$
				}
				doStopSharingCommand( false );
			}
			AppshareEvent appshareEvent = new AppshareEvent(username, ipAddr, ipName, (int)portNumber, bIsHost,isP2PAllowed,p2pKey);
			
			// send notification to the room objects
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"handleSharingStartedEvent: send sharing started event, {0}",appshareEvent); //$NON-NLS-1$
			}

			Notification notice = new Notification(this,"sharingStarted", appshareEvent); //$NON-NLS-1$
			getSession().getNotificationCenter().notify(notice);
		}
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: handleSharingStartedEvent()"); //$NON-NLS-1$
		}
	}
	
	private void handleSharingStoppedEvent(OperationMemento memento){
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: handleSharingStoppedEvent()"); //$NON-NLS-1$
		}	
		//
		// send stop event to the room
		//
	 	Notification notice = new Notification(this,"sharingStopped", null); //$NON-NLS-1$
		getSession().getNotificationCenter().notify(notice);
		
		if( viewerPull != null ){
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"handleSharingStoppedEvent: set viewer handler visibility to false"); //$NON-NLS-1$
			}	
			viewerPull.setVisible(false);
		}
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: handleSharingStoppedEvent()"); //$NON-NLS-1$
		}
	}
	
	private void handleRemoteControlAllowedEvent( OperationMemento memento ){
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: handleRemoteControlAllowedEvent({0})", memento); //$NON-NLS-1$
		}		
		Boolean isAllowed = Boolean.valueOf(memento.getValue());
		//
		// Skip the notification only when remote control is allowed while the viewer pull handler is showing
		//
		if( !isAllowed || viewerPull == null || !viewerPull.isVisible() ){
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"handleRemoteControlAllowedEvent: send sharing remote control allowed event"); //$NON-NLS-1$
			}		

			Notification notice = new Notification(this,"remoteControlAllowed", memento.getValue()); //$NON-NLS-1$
			getSession().getNotificationCenter().notify(notice);
		}
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: handleRemoteControlAllowedEvent()"); //$NON-NLS-1$
		}
	}
	
	private void handleTakeControlEvent( OperationMemento memento ){
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: handleTakeControlEvent({0})", memento); //$NON-NLS-1$
		}		
		// While the viewer pull handler is showing, take-control requests are not sent on.
		if( viewerPull == null || !viewerPull.isVisible() ){
			
			Notification notice = new Notification(this,"takeControl", memento.getValue()); //$NON-NLS-1$
			getSession().getNotificationCenter().notify(notice);
		}
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: handleTakeControlEvent()"); //$NON-NLS-1$
		}
	}

	/**
	 * Get the type of sharing we're currently doing
	 * @return the sharing type
	 */
	public int getSharingType() {
		return lastSharingType;
	}
	
	/**
	 * Get the sharing handle that may be a window or a region screenshare
	 * @return the sharing handle
	 */
	public int getSharingHandle(){
		return lastSharingHandle;
	}
	
	/**
	 * Use the host to get the selection services.
	 * @return a SelectionService object
	 */
	public SelectionServices getSelectionService(){
		return getHost().getSelectionService();
	}
	
	/**
	 * Is the host currently going.
	 * @return true if selecting or hosting
	 */
	public boolean isHosting() {
		boolean isHosting = false;
		if( hostManager != null && hostManager.isHosting() ){
			isHosting = true;
		}
		return isHosting;
	}
	
	/**
	 * Pause hosting of the AppShare session
	 * @param pause	true to pause sharing, false to unpause
	 */
	public void pauseHosting(boolean pause){
		if( isHosting() ){
			getHost().pauseSharing(pause);
		}
	}
	
	public void resumeHosting(int type, int handle ){
		lastSharingType = type;
		lastSharingHandle = handle;
		getHost().resumeSharing(type, handle);
	}
	
	/**
	 * Send the Command to start hosting
	 * @param startParams  the hosting parameters
	 */
	public void doStartSharingCommand(Properties startParams){
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: doStartSharingCommand({0})", startParams); //$NON-NLS-1$
		}
		StartHostingCommand cmd = new StartHostingCommand( startParams );
		dispatcher.postCommand( cmd );
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: doStartSharingCommand()"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Begin hosting an AppShare session
	 * @param startParams
	 */
	private void startHosting(Properties startParams){
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: startHosting({0})", startParams); //$NON-NLS-1$
		}
		
		// startParams must hold Integer values for both keys. A missing key or a key of another
		// type throws, and the command fails before any state changes.
		int sharingType = (Integer) startParams.get("sharingType"); //$NON-NLS-1$
		int sharingHandle = (Integer) startParams.get("sharingHandle"); //$NON-NLS-1$
		startParams.put("sharingMaxP2PConn", maxP2PConnections); //$NON-NLS-1$

		//
		// if this client is not already hosting
		//
		if( !isHosting() ){
			
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"startHosting: client was not hosting"); //$NON-NLS-1$
			}
		
			// set the content to active
			setActive();
			
			// A new key is made for each new hosting session. It has the form "KEY" followed by a
			// number from 0 to 999999, for example "KEY4821". The key is published both to viewers
			// and to the host.
			String p2pKey = "KEY" + new SecureRandom().nextInt(1000000); //$NON-NLS-1$
			startParams.put("sharingP2PKey", p2pKey); //$NON-NLS-1$
			
			// send our IP address to other users
			try {
				InetAddress ip = InetAddress.getLocalHost();
				if( logger.isLoggable(Level.FINE)){
					logger.log(Level.FINE,"startHosting: IP Address " + ip.getHostAddress() + ", IP Name " + ip.getCanonicalHostName()); //$NON-NLS-1$ //$NON-NLS-2$
				}

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", getSession().getUserName()); //$NON-NLS-1$
				jsonObject.put("ipName", ip.getCanonicalHostName()); //$NON-NLS-1$
				jsonObject.put("ipAddress", ip.getHostAddress()); //$NON-NLS-1$
				jsonObject.put("port", 22222); //$NON-NLS-1$
				jsonObject.put("p2pKey", p2pKey); //$NON-NLS-1$
				jsonObject.put("allowP2p",policyP2PAllowed); //$NON-NLS-1$

				// The new sharingStarted entry goes out first. Then the remoteControlAllowed and
				// takeControl entries left from an earlier session are removed, so viewers do not
				// act on them.
				updateMapEntry(MAP_ID, "sharingStarted", jsonObject.serialize()); //$NON-NLS-1$
				removeMapEntry(MAP_ID,"remoteControlAllowed"); //$NON-NLS-1$
				removeMapEntry(MAP_ID,"takeControl"); //$NON-NLS-1$
				
			}catch( Throwable t ){
				logger.log(Level.SEVERE, "startHosting: Exception creating JSON Object", t); //$NON-NLS-1$
				getSession().getContentController().deactivateRequest(content);
				return;
			}
			
			// we have started sharing objects, remember so we can resume after a disconnection scenario
			lastSharingType = sharingType;
			lastSharingHandle = sharingHandle;
			
			// P2P port and performance setting are hard coded
			startParams.put("sharingP2PPort", 22222); //$NON-NLS-1$
			startParams.put("sharingPerfSetting", 1); //$NON-NLS-1$
			
			//
			// Tell our own sub-controllers that I started sharing
			// 
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"startHosting: send sharing started event"); //$NON-NLS-1$
			}
			getHost().startSharing(startParams);
			
			AppshareEvent appshareEvent = new AppshareEvent();
			appshareEvent.isHost = true;
			Notification notice = new Notification(this,"sharingStarted", appshareEvent); //$NON-NLS-1$
			getSession().getNotificationCenter().notify(notice);
			
			// minimize room 
			changeRoomMinimizedState(true);
		}else{
			if( logger.isLoggable(Level.FINER) ){
				logger.log(Level.FINER,"startHosting: client was already hosting, resume sharing"); //$NON-NLS-1$
			}
			// When the client switches away from type 3 while hosting, the old shared frame is
			// deleted, so it does not stay on screen.
			if( lastSharingType != sharingType ){
				if( lastSharingType == 3 ){
					getSelectionService().deleteSharedFrame(lastSharingHandle);
				}
			}
			// set these values in case they changed
			lastSharingType = sharingType;
			lastSharingHandle = sharingHandle;
			
			getHost().resumeSharing(startParams);
		}
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: startHosting()"); //$NON-NLS-1$
		}
	}
	
	/**
	 * change the state of the room if it exists to minimized or un-minimized
	 * @param minimized whether to minimize the room or not
	 */
	private void changeRoomMinimizedState(final boolean minimized) {
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: changeRoomMinimizedState({0})",minimized); //$NON-NLS-1$
		}
		
		// The window change is run later on the UI thread. The shutdown flag is checked only when
		// it runs, not when it is queued.
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				if( logger.isLoggable(Level.FINER) ){
					logger.log(Level.FINER,"changeRoomMinimizedState.run: isShuttingDown = {0}", isShuttingDown);  //$NON-NLS-1$
				}
				
				//
				// Only change the window state if we're NOT in the middle of shutting down
				//
				if( !isShuttingDown ){ 
					IWorkbenchWindow window = null;
					Shell shell = null;
					if( getSession() != null )
						window = (IWorkbenchWindow) getSession().getContext();
					if( window != null ){
						shell = window.getShell();
					}
					//
					// the shell may be missing or already disposed
					//
					if( shell != null && !shell.isDisposed()) {
						shell.setMinimized(minimized);
					}
				}
				
			}
		});
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: changeRoomMinimizedState()");  //$NON-NLS-1$
		}
	}
	
	/**
	 * Stop the AppShare session.
	 * @param shouldDeactivate true to have the controller deactive the content object
	 */
	public void stopHosting(final boolean shouldDeactivate) {
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: stopHosting({0})", shouldDeactivate); //$NON-NLS-1$
		}
		
		// Stopping does nothing unless this client is actually hosting, so calling it twice, or
		// during stop(), is harmless.
		if( hostManager != null && hostManager.isHosting() ){
			
			//
			// clean up any selection stuff that's in play
			//
			if( lastSharingType == 3 ){
				if( logger.isLoggable(Level.FINER) ){
					logger.log(Level.FINER,"stopHosting: delete shared frame"); //$NON-NLS-1$
				}
				hostManager.getSelectionService().deleteSharedFrame(lastSharingHandle);
			}else if( lastSharingType == 1 ){
				if( logger.isLoggable(Level.FINER) ){
					logger.log(Level.FINER,"stopHosting: deselect window"); //$NON-NLS-1$
				}
				hostManager.getSelectionService().deselectWindow();
			}
			
			// send stop message to hostManager
			hostManager.stopHosting(true);
			
			//
			// reset the last sharing type variables since we have stopped all sessions
			//
			lastSharingType = 0;
			lastSharingHandle = 0;
			
			// only deactivate the content when asked to and it is still active
			if( content.isActive() && shouldDeactivate ){
				if( logger.isLoggable(Level.FINER) ){
					logger.log(Level.FINER,"stopHosting: deactivate request");  //$NON-NLS-1$
				}
				if( getSession() != null && getSession().getContentController() != null ){
					getSession().getContentController().deactivateRequest(content);			
				}
			}
			
			// restore the room after stopping
			changeRoomMinimizedState(false);
		}
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: stopHosting()");  //$NON-NLS-1$
		}
	}

	public void doStopSharingCommand( boolean bDeactivate){
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: doStopSharingCommand({0})", bDeactivate); //$NON-NLS-1$
		}
		
		StopHostingCommand cmd = new StopHostingCommand( bDeactivate );
		dispatcher.postCommand( cmd );
		
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: doStopSharingCommand()");  //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Tells us that one of the sub-controllers stopped hosting
	 */
	public void sharingStopped(){
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace entering method: sharingStopped()");   //$NON-NLS-1$
		}	
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"Trace exiting method: sharingStopped()"); //$NON-NLS-1$
		}	
	}
	
	/**
	 * Get a reference to the host manager.
	 * @return the HostManager object
	 */
	private HostManager getHost(){
		// The host manager is created lazily, so callers that run before init() still get one.
		if( hostManager == null ){
			hostManager = new HostManager(getSession());
		}
		return hostManager;
	}
	
	/**
	 * Static method to return the list of running applications on the system.  
	 * @return a list of AppshareApplication objects, which wrap system dependent appshare data
	 */
	public static List getApplicationsList(){
		return HostManager.getApplicationsList();
	}
	
	/**
	 * Static method to return the list of monitors present on the system.  
	 * @return a list of AppshareMonitor objects, which wrap system dependent monitor data
	 */
	public static List getMonitorsList(){
		return HostManager.getMonitorsList();
	}
	
	/**
	 * Add the listener for appshare events.
	 * @param viewerListener the listener
	 */
	public void addAppShareListener( STAppShareViewerListener viewerListener ){
		if( appshareViewerListener == null ){
			appshareViewerListener = new ListenerList();
		}
		if( viewerListener != null ){
			appshareViewerListener.add(viewerListener);
		}
	}
	
	/**
	 * Called when we want to enable this user as a passive viewer (not hosting anything)
	 * Will show the message of doing this in the main window.
	 */
	public void activateViewerPull(){
		if( logger.isLoggable(Level.FINER) ){
			logger.log(Level.FINER,"activateViewerPull: enabling viewer pull mode");  //$NON-NLS-1$
		}
		if( viewerPull == null ){
			viewerPull = new ViewerPullRtcHandler(getSession(), getSession().getSpaceId());
		}
		viewerPull.setVisible(true);
	}

}
