package com.ibm.collaboration.realtime.telephony.tcspi;

import com.ibm.collaboration.realtime.RtcSession;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityInternal;
import com.ibm.collaboration.realtime.im.community.CommunityUtil;
import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventAdapter;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.multimedia.phonegrid.CallInvite;
import com.ibm.collaboration.realtime.multimedia.phonegrid.PhoneGridListener;
import com.ibm.collaboration.realtime.multimedia.phonegrid.internal.client.Client;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInvite;
import com.ibm.collaboration.realtime.multimedia.phonegrid.telephony.TelephonyInviteInternal;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.policy.Policy;
import com.ibm.collaboration.realtime.policy.PolicyCache;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.EndpointDescriptor;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CallEventFactory;
import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.event.ServiceEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.exception.UnknownCallException;
import com.ibm.collaboration.realtime.telephony.internal.CallOptionsInternal;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.service.AbstractCallServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.service.CallId;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.policy.MediaPolicyResolver;
import com.ibm.collaboration.realtime.telephony.softphone.service.SoftphoneServiceProvider;
import com.ibm.collaboration.realtime.telephony.tcspi.strings.LogMessages;
import com.ibm.collaboration.realtime.util.PlatformUtil;
import com.lotus.sametime.community.CommunityService;
import com.lotus.sametime.core.comparch.STSession;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;

/**
 * Sametime Telephony Service Provider SPI
 */
public class TCSPICallServiceProvider extends AbstractCallServiceProvider implements PhoneGridListener, SoftphoneServiceProvider {
	//-------------------------------------------------------------------------
	//	private constants
	//-------------------------------------------------------------------------
	private static final Logger logger = Logger.getLogger(TCSPICallServiceProvider.class.getPackage().getName());
	private static final String CNAME = "TCSPICallServiceProvider"; //$NON-NLS-1$
	public static final String INTERNAL_SERVICE_PROVIDER_PREFIX = "com.ibm.mediaserver."; //$NON-NLS-1$
	//-------------------------------------------------------------------------
	//	private data
	//-------------------------------------------------------------------------
	private boolean initialized = false;
	private final Hashtable invitations = new Hashtable();
	private final Hashtable invitationResponses = new Hashtable();
	private int invitationTimeoutMsec = 30000;
	private String localUserId = null;
	private Vector localUserIds = new Vector();
	private final Hashtable localUserPhoneNumbers = new Hashtable();
	private int maximumUsers = Integer.MAX_VALUE;
	private String preferredAddressUri = null;
	private Set<String> telephonyServiceKeys = new HashSet<String>(4);
	/*
	 * Provider configuration is indexed by the community id and the service provider id
	 * Since we can have multiple service providers we need to keep track of when to turn the service on/off
	 */
	private final Map<String, Properties> externalServiceConfigs = new Hashtable<String, Properties>(3);
	private final Map<String, Properties> internalServiceConfigs = new Hashtable<String, Properties>(3);

	private final HashMap<String, PlaceMonitor> placeIdToMonitorMap = new HashMap<String, PlaceMonitor>();

	/**
	 * The set of community IDs for which the Sametime logout operation has
	 * been completed.
	 */
	private final Map<String, Boolean> communityLoggedOutMap = Collections.synchronizedMap(new HashMap<String, Boolean>());

	/**
	 * Map containing flags indicating that the last Remove Action failed for a given community id.
	 * Note: While this was designed as a boolean, we really only care about the key being
	 * present and don't need to track a true or false value.
	 */
	private final Map<String, Boolean> removeFailureMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
	
	/**
	 * Map containing flags indicating if the monitor for placeId in this instance is stopped forcibly.
	 */
	private final Map<String, MonitorPlacePart> monitorForcedDownMap = Collections.synchronizedMap(new HashMap<String, MonitorPlacePart>());

	//-------------------------------------------------------------------------
	//	constructors
	//-------------------------------------------------------------------------
	/**
	 * Construct a new Sametime Telephony Service Provider SPI.
	 */	
	public TCSPICallServiceProvider() {
		try {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(LogMessages.TCSPICallServiceProvider_0);
			}
		} catch (Throwable t) {
			if (logger.isLoggable(Level.SEVERE)) {			
				logger.log(Level.SEVERE, LogMessages.TCSPICallServiceProvider_1, t);
			}
		}
	}		
	//-------------------------------------------------------------------------
	//	public methods
	//-------------------------------------------------------------------------
	/**
	 * Initialize this call service provider by starting any
	 * services such as monitoring for software policy changes.
	 */
	public void initialize() {
		// Listeners are registered only once; a second call returns early.
		if (initialized) return;

		MessageEventListener msgEventListener = new MessageEventListener();
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.PolicyChanged, msgEventListener);
		MessageProcessor.getInstance().registerEventListener(MessageEventConstants.ImDisconnected, msgEventListener);
		
		initialized = true;

		// See if a logged in community already has TcspiSvcAvail set to true
		for (Community community : (List<Community>) (List) CommunityUtil.getAllCommunities()) {
			if (!community.isLoggedIn()) {
				continue;
			}
			Policy policy = PolicyCache.getInstance().getPolicy(community.getId(), "TcspiSvcAvail"); 
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("TcspiSvcAvail=" + policy);
			}
			if (policy == null) {
				continue;
			}

			Object value = policy.getAttrValue();
			if (value instanceof Boolean && ((Boolean)value).booleanValue()) {
			    requestProviderProperties(community.getId());
			    break;
			}

		}
		
		// Registered last so the provider can receive PhoneGrid invites only after policy
		// monitoring is set up.
		Client.getInstance().addCallObserver(this);
	}

	public void destroy() {
		// Monitors leave their places under the map lock and the map is then cleared, so no
		// monitor survives destroy.
		synchronized (placeIdToMonitorMap) {
			for (String placeId : placeIdToMonitorMap.keySet()) {
				PlaceMonitor placeMonitor = placeIdToMonitorMap.get(placeId);
				if (placeMonitor != null) {
					placeMonitor.leavePlace();
				}
			}
			placeIdToMonitorMap.clear();
		}
	}


	public boolean isInternalServiceProviderId(String svcProvId)
	{
		boolean isInternal = false;	
		if((svcProvId != null) &&
			svcProvId.startsWith(INTERNAL_SERVICE_PROVIDER_PREFIX))
		{
			isInternal = true;
		} 
		
		return isInternal;
	}

	protected Map<String, Properties> getInternalServiceConfigs(){
		return internalServiceConfigs;
	}
	protected Map<String, Properties> getExternalServiceConfigs(){
		return externalServiceConfigs;
	}
	
	protected String getServiceKey(String communityId, String serviceProviderId){
		return communityId + serviceProviderId;
	}
	
	public void requestProviderProperties(String communityId) 
	{
		/*
		 * Start the process to get service provider configuration data
		 */
	    new ConfigRequest(this, getSession(communityId), communityId);		
	}

	public void addModerator(CallId id, String userId) throws TelephonyServiceException {
	}

	public void removeModerator(CallId id, String userId) throws TelephonyServiceException {
	}

	/**
	 * Start a new call to the specified addresses
	 * @param addresses List of com.ibm.collaboration.realtime.telephony.Address objects
	 * @param  callOptions The supplied CallOptions object is an extension of the 
	 * telephony API 1.0 CallOptions. It provides additional options which are used
	 * by this Service Provider adapter.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.Address
	 * @see com.ibm.collaboration.realtime.telephony.CallOptions
	 */
	@Override
	public CallId startCall(List addresses, CallOptions callOptions) throws TelephonyServiceException {
		Properties properties = callOptions.getProperties();
		if (properties == null) {
			throw new InvalidParameterException(Errors.null_parameter);
		}
		String communityId = properties.getProperty("communityId");
		// TODO: there may be currently issues handling multiple communities
		localUserId = getLocalUserId(communityId);
		// The local user becomes moderator of any call it starts.
		properties.setProperty("moderatorId", localUserId);
		properties.setProperty("MaximumConferenceUsers", Integer.toString(maximumUsers));
		
		// Set properties to indicate video; this is needed for connectMedia() to know
		// whether to connect video.
		int mediaType = 1;
		if (callOptions.isVideoCall()) {
		    mediaType = 3;
		}
		properties.setProperty("CallMedia", String.valueOf(mediaType));
		
		Call call = new Call(getSession(communityId), getLocalUserId(communityId), communityId, addresses, properties, this);
		call.start();
		CallId callId = new CallId(call.getId(), call);
		CallOptionsInternal cop = (CallOptionsInternal) callOptions;
		callId.setIsAudioCall(!cop.isTelephoneCall());
		callId.setIsTelephoneCall(cop.isTelephoneCall());
		// More than two participants or a meeting room makes the call a conference call.
		if (call.getParticipantCount() > 2 || call.getMeetingRoomId() != null) {
			callId.setIsConferenceCall(true);
		}
		callId.setCommunityId(call.getCommunityId());
		return callId;
	}

	@Override
	public CallId acceptIncomingCall(String placeId) throws TelephonyServiceException {
		return acceptIncomingCall(placeId, null);
	}

	public CallId acceptIncomingCall(String placeId, String toPhoneNumber) throws TelephonyServiceException {
		CallId callId = new CallId(placeId);
		// The event is read, not removed, here; sendInvitationResponse removes it, so conference
		// and community flags must be copied first.
		IncomingCallEvent event = (IncomingCallEvent)invitations.get(placeId);
		if (event != null) {
			callId.setIsConferenceCall(event.isConferenceCall());
			callId.setCommunityId(event.getCommunityId());
		}
		// status 1 accepts the invitation
		sendInvitationResponse(placeId, TelephonyInvite.INVITE_ACCEPTED, toPhoneNumber);
		
		
		PlaceMonitor placeMonitor = null;
		synchronized(placeIdToMonitorMap)
		{
			placeMonitor = placeIdToMonitorMap.get(placeId);
		}
		if (placeMonitor != null)
		{
			placeMonitor.callAccepted();
		}
		return callId;
	}	

	/**
	 * Join the call identified by the supplied call id using the supplied options.
	 * 
	 * @param id The ID of the call to connect; a new Call object is attached to it as provider data.
	 * @param callOptions The supplied CallOptions object is an extension of the 
	 * telephony API 1.0 CallOptions. Its properties must contain the community id.
	 * @throws TelephonyServiceException If the call cannot be joined.
	 * 
	 * @see com.ibm.collaboration.realtime.telephony.CallOptions
	 */

	public void connectCall(CallId id, CallOptions callOptions) throws TelephonyServiceException {
		Properties properties = callOptions.getProperties();
		if (properties == null) {
			throw new InvalidParameterException(Errors.null_parameter);
		}
		String communityId = properties.getProperty("communityId");
		// TODO: there may be currently issues handling multiple communities
		localUserId = getLocalUserId(communityId);
		
		// Set properties to indicate video; this is needed for connectMedia() to know
		// whether to connect video.
		int mediaType = 1;
		if (callOptions.isVideoCall()) {
		    mediaType = 3;
		}
		properties.setProperty("CallMedia", String.valueOf(mediaType));
			
		// No addresses are passed because joining an existing call invites nobody; the Call is
		// attached to the id before join so later lookups through getCall find it.
		Call call = new Call(getSession(communityId), localUserId, communityId, null, properties, this);
		id.setProviderData(call);
		call.join();
	}
	
	@Override
	public CallId connectIncomingCall(String placeId, CallOptions callOptions) throws TelephonyServiceException {
	    final String METHODNAME = "connectIncomingCall";
	    if (logger.isLoggable(Level.FINE))
	    {	    
	    logger.logp(Level.FINE, CNAME, METHODNAME, "entered for callId " + placeId + 
	    		", CallOptions is " + callOptions);
	    }
	    String addressUri = null;
	    Properties props = callOptions.getProperties();
	    if (props != null) {
	    	addressUri = props.getProperty("addressUri");
	    	if (logger.isLoggable(Level.FINE))
		    {	    
		    logger.logp(Level.FINE, CNAME, METHODNAME, "For callId " + placeId + 
		    		", addressUri is " + addressUri);
		    }
	    	if(addressUri == null || addressUri.length() == 0) {
	    		addressUri = null;
	    	}
	    }
		// The invitation is accepted before the media call is joined, and an empty addressUri is
		// sent as null so no phone number goes into the response.
		CallId callId = acceptIncomingCall(placeId, addressUri);
		connectCall(callId, callOptions);
		// the user is dialled in on the device he accepted on (the call's own add of him goes no
		// further once the place has listed him, as it soon does)
		if (addressUri != null) {
			getCall(callId).addParticipant(TelephonyCoreUtil.createAddress(PeopleUtil.getLocalPerson(props.getProperty("communityId")), addressUri));
		}
		return callId;
	}	

	public void rejectIncomingCall(String placeId) {
		// status 0 rejects the invitation
		sendInvitationResponse(placeId, TelephonyInvite.INVITE_DECLINED);
	}


	//-------------------------------------------------------------------------
	//	protected methods
	//-------------------------------------------------------------------------
	protected Call getCall(CallId callId) throws TelephonyServiceException {
		if (callId != null) {
			Object obj = callId.getProviderData();
			if (obj instanceof Call) {
				return (Call) obj;
			}
		}
		return null;
	}

	public Object executeCommand(String commandString, Object options, CallId callId, String participantId) throws TelephonyServiceException {
		Object result = null;
		if(commandString.equals("StartMonitoringCall")) {
			result = startMonitoringCall(options, callId, participantId);
		} else if (commandString.equals("StopMonitoringCall")) {
			result = stopMonitoringCall(options, callId);
		}
		return result;
	}
	
	/**
	 * Returns true if participant is muted and false if not.
	 *
	 * @return true if participant muted.
	 */		
	protected boolean isParticipantSelfMuted(CallId callId, String userId) throws TelephonyServiceException {
		Call call = getCall(callId);
		if (call == null) return false;
		return call.isParticipantSelfMuted(userId);
	}

	/**
	 * Returns true if participant video is muted and false if not.
	 *
	 * @return true if participant video muted.
	 */		
	protected boolean isParticipantSelfMutedVideo(CallId callId, String userId) throws TelephonyServiceException {
		Call call = getCall(callId);
		if (call == null) return false;
		return call.isParticipantSelfMutedVideo(userId);
	}

	//-------------------------------------------------------------------------
	//	public methods
	//-------------------------------------------------------------------------
	/**
	 * Ends a call.
	 * 
	 * Ends the call if a provider call object is attached and notifies
	 * listeners that the call was terminated.
	 *
	 * @param callId  The callId identifier of the call to end.
	 * @throws TelephonyServiceException  If the call does not exist or cannot be ended.
	 */
	public void endCall(CallId callId) throws TelephonyServiceException {
		final String MNAME = "endCall"; //$NON-NLS-1$
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, MNAME, "endCall called for CallId " + callId); //$NON-NLS-1$
		}
		Call call = getCall(callId);
		if (call != null) {
			call.end();
		}
		CallEvent event = CallEventFactory.getInstance().createCallEvent();
		event.setEventType("callTerminated");
		event.setCallId(callId.getId());
		dispatchEvent(event);
	}
	
    /**
     * Removes the local user from a call. The call shall continue for
     * all other remaining participants.
     *
     * <p>Listeners will receive a participantDisconnected event for the local user
     * if a provider call object is attached.
	 * 
	 * @param callId The user context object representing the call
     * @throws TelephonyServiceException if callContext is null or otherwise invalid or cannot be left.
	 */
	public void leaveCall(CallId callId) throws TelephonyServiceException {
		final String MNAME = "leaveCall"; //$NON-NLS-1$
		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CNAME, MNAME, "leaveCall called for CallId " + callId); //$NON-NLS-1$
		}
		Call call = getCall(callId);
        if (call != null)
        {
            // determine if communication with PhoneGrid is possible based on Sametime logout events
            boolean canCommunicate = !isCommunityLoggedOut(call.getCommunityId());
            if (logger.isLoggable(Level.FINE))
            {
            	logger.logp(Level.FINE, CNAME, MNAME,
            			"for leaveCall, canCommunicate is " + canCommunicate); //$NON-NLS-1$
            }
            
            // track removes that will fail so we can release them later
            if(!canCommunicate && (getPlaceMonitor(call.getId()) != null))
            {
            	if (logger.isLoggable(Level.FINE))
            	{
            		logger.logp(Level.FINE, CNAME, MNAME,
            				"for leaveCall, adding " + localUserId + //$NON-NLS-1$
            				" to removeFailureNameMap for communityId " + //$NON-NLS-1$
            				call.getCommunityId() + " because canCommunicate is false"); //$NON-NLS-1$
            	}
        		markRemoveFailed(call.getCommunityId());
            }
            
            // set combinedRemove to false so that the remove op is done separately
            call.removeParticipant(localUserId);
        	call.leave(canCommunicate, false);
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, CNAME, MNAME,
						"Sending participantDisconnected for participant "  //$NON-NLS-1$
						+ localUserId);
			}

			CallEvent event = CallEventFactory.getInstance().createCallEvent();
			event.setEventType("participantDisconnected");
			event.setCallId(callId.getId());
			event.setParticipantId(localUserId);
            // reset CallEvent reason if the application has been notified
            // of a Sametime logout for the community
            if(!canCommunicate)
            {
            	event.setReason("serviceTerminated");
            }
			dispatchEvent(event);
        }
        else
        {
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, CNAME, MNAME,
						"Not sending participantDisconnected for participant "  //$NON-NLS-1$
						+ localUserId + " because no TCSPI Call object");
			}
        }
	}	

	public int getMaximumUsers() throws TelephonyServiceException {
		return maximumUsers;
	}
	
	public String getServiceVersion() throws TelephonyServiceException {
		return "1.0";
	}
	
	/**
	 * Returns true if the Sametime Service is available for use and false if not.
	 *
	 * @return true if service is enabled.
	 */		
		
	public boolean isServiceAvailable() {
		return !telephonyServiceKeys.isEmpty();
	}	

	/**
	 * Locks the call to prevent new users from joining.
	 *
	 * The call itself continues for all current joined, but any new join
     * attempts are rejected.
     *
	 * @param id The context object representing the app
     * @throws TelephonyServiceException if call is in an invalid state for locking.
	 */
	public void lockCall(CallId id) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException (
				"cannot lock call because " + id + " is not ready");
		}
		call.lock();
	}	
	
	/**
	 * Unlocks the call to allow new users to join.
	 *
	 * @param id The context object representing the app
     * @throws TelephonyServiceException if call is in an invalid state for unlocking
	 */
	public void unlockCall(CallId id) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException("cannot unlock because call " + id + " is not ready");
		}
		call.unlock();
	}
	
	/**
	 * Mute a call.
     *
	 * @param id The  object representing the app
     * @throws TelephonyServiceException if call is in an invalid state for muting.
	 */
	public void muteCall(CallId id) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException("cannot mute because call " + id + " is not ready");
		}
		call.setMute(true);
	}	

	/**
	 * Unmutes a call. 
	 *
	 * @param id The callId object representing the app
     * @throws TelephonyServiceException if call is in an invalid state for unmuting.
	 */
	public void unmuteCall(CallId id) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException("cannot unmute because call " + id + " is not ready");
		}
		call.setMute(false);
	}	

	/**
	 * Invites and adds the specified addresses to the currently active call.
	 * The call is marked as a conference call once it has more than two participants.
     *
	 * @param id The call context object representing the app
	 * @param addresses The list of Address objects
     * @throws TelephonyServiceException if call is in an invalid state
	 */
	public void addParticipants(CallId id, List addresses) throws TelephonyServiceException {
		Call call = getCall(id);		
		// TODO: verify moderator role
		for (Address address : (List<Address>) addresses) {
			call.addParticipant(address);
		}
		if (call.getParticipantCount() > 2) {
			id.setIsConferenceCall(true);
		}
	}	

	/**	
	 * Removes a participant from a call. 
     *
	 * @param id The context object representing the app
	 * @param participantId The participantId to remove.
     * @throws TelephonyServiceException if call is not ready.
	 */							
	public void removeParticipant(CallId id, String participantId) throws TelephonyServiceException {

		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException("cannot remove participant " + participantId + " because call " + id + " is not ready");
		}
		call.removeParticipant(participantId);
	}	

	public void removeParticipants(CallId id, List participantIds) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException("cannot remove participants because call " + id + " is not ready");
		}
		call.removeParticipants(participantIds);
	}	

	/**
	 * Set call property.
	 * 
	 * This method sets and/or overrides properties for this call.
	 *
	 * @param id The call context object identifying the conference.
	 * @param prop The property to set.
	 * @param value The value of the property to set.
     * @throws TelephonyServiceException if call is not ready.
	 */	
	public void setCallProperty(CallId id, String prop, String value) throws TelephonyServiceException {
	    Call call = getCall(id);
		if ("invitationMessage".equals(prop)) {
			call.setInvitiationMessage(value);
		} else if ("placeId".equals(prop)) {
		    // silently ignore this property
		} else {
			if (!call.isReady()) { 
				throw new TelephonyServiceException(
						"Cannot set property " + prop + " to " + value + " because call " + id + " is not ready");
			}
			call.setProperty(prop, value);
		}
	}
	
	/**
	 * Get the value of the given property
	 * 
	 * @param participantId The participant Id for which to get properties.
	 * @param prop The name of the property
	 * @return The value of the current property or null if never set
	 */	
	public Object getParticipantProperty(CallId id, String participantId, String prop)  throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException(
					"cannot get property " + prop + " for participant " + participantId + 
					" in call " + id + " because call is not ready");
		}
		return call.getParticipantProperty(participantId, prop);
	}
	
	/**
	 * Set the value of the given property
	 * 
	 * Sets and/or overrides the current property value.
	 * 
	 * @param participantId The participant Id for which to set the property.
	 * @param prop The name of the property to set.
	 * @param value The value of the property to set.
     * @throws TelephonyServiceException if call is not ready.
	 */	
	public void setParticipantProperty(CallId id, String participantId, String prop, String value) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException(
					"cannot set property " + prop + " to " + value + " for participant " + participantId + 
					" in call " + id + " because call is not ready");
		}
		call.setParticipantProperty(participantId, prop, value);
	}
	
	/**
	 * Set the value of the given property
	 * 
	 * Sets and/or overrides the current property value.
	 * 
	 * @param participantIds the participants for which to set the property
	 * @param prop The name of the property to set.
	 * @param value The new value of the property
     * @throws TelephonyServiceException if call is not ready.
	 */	
	public void setParticipantsProperty(CallId id, List participantIds, String prop, String value) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException(
					"cannot set participants' property " + prop + " to " + value +
					" in call " + id + " because call is not ready");
		}
		call.setParticipantProperty(participantIds, prop, value);
	}

	/**
	 * Return the volume of the supplied participant.
	 * 
	 * @param id The call context object representing the call.
	 * @param participantId The ID of the participant to query.
	 * @return A number representing the relative 
	 * volume level of the supplied call participant.
     * @throws TelephonyServiceException if call is not ready
	 */
	public double getParticipantVolume(CallId id, String participantId) throws TelephonyServiceException {
	    Call call = getCall(id);
	    if (!call.isReady()) { 
	        throw new TelephonyServiceException(
	          "cannot get participant volume for " + participantId + " in call " + id + " because call is not ready");
	    }
	    return call.getParticipantVolume(participantId);
	}
	
	/**
	 * Set the volume of the supplied participant.
	 * 
	 * @param id The call context object representing the call.
	 * @param participantId The ID of the participant to set the volume for.
	 * @param volume Represents a relative volume level which can be set for the supplied participant. 
     * @throws TelephonyServiceException if call is not ready
	 */
	public void setParticipantVolume(CallId id, String participantId, double volume) throws TelephonyServiceException {
        Call call = getCall(id);
        if (!call.isReady()) { 
            throw new TelephonyServiceException(
              "cannot set volume for " + participantId + " in call " + id + " because call is not ready");
        }
        call.setParticipantVolume(participantId, volume);
	}

	/**
	 * Mutes the media streams for a single participant.
     *
	 * @param id The call context object representing the call
     * @param participantId The participant ID of the party to be muted.
     * @throws TelephonyServiceException if call is not ready.
	 */
	public void muteParticipant(CallId id, String participantId) throws TelephonyServiceException {
        Call call = getCall(id);
        if (!call.isReady()) { 
            throw new TelephonyServiceException(
              "cannot mute participant " + participantId + " in call " + id + " because call is not ready");
        }
        call.muteParticipant(participantId, true);

	}

	/**
	 * Unmutes the audio streams for a single participant.
     *
	 * @param id The call context object representing the call
     * @param participantId The participant ID of the party to be unmuted.
     * @throws TelephonyServiceException if call is not ready.
	 */
	public void unmuteParticipant(CallId id, String participantId) throws TelephonyServiceException {
        Call call = getCall(id);
        if (!call.isReady()) { 
            throw new TelephonyServiceException(
              "cannot unmute participant " + participantId + " in call " + id + " because call is not ready");
        }
        call.muteParticipant(participantId, false);
	}	

	/**
	 * Silences a participant in the call.
     *
	 * @param id The  object representing the call
     * @param participantId The participant ID of the party to be silenced.
     * @throws TelephonyServiceException if call is not ready.
	 */
	public void silenceParticipant(CallId id, String participantId) throws TelephonyServiceException {
        Call call = getCall(id);
        if (!call.isReady()) { 
            throw new TelephonyServiceException(
              "cannot silence participant " + participantId + " in call " + id + " because call is not ready");
        }
        call.silenceParticipant(participantId, true);	    
	}	

	/**
	 * Pauses a call.
     *
	 * @param id  The call context object representing the call
     * @throws TelephonyServiceException if call is not ready.
	 */
	public void pauseCall(CallId id) throws TelephonyServiceException {
		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException("cannot pause because call " + id + " is not ready");
		}
		call.pause();
	}	

	/**
	 * Resumes a previously paused call.
     *
	 * @param id The context object representing the app
     * @throws TelephonyServiceException if call is not ready.
	 */
	public void resumeCall(CallId id) throws TelephonyServiceException {
 		Call call = getCall(id);
		if (!call.isReady()) { 
			throw new TelephonyServiceException("cannot resume because call " + id + " is not ready");
		}
		call.resume();
	}

	public void setProviderProperties(String communityId, String serviceProviderId, Properties properties) {
		//Handler for adding additional properties
		prepareProviderProperties(properties);
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.fine(LogMessages.TCSPICallServiceProvider_16 
					+ getProviderPropertiesAsString(properties));
		}
		
		// check for valid limit
		if (serviceProviderId == null || !isInternalServiceProviderId(serviceProviderId)) {
			String maximumUserCount = properties.getProperty("MaximumConferenceUsers");
			if (maximumUserCount != null) {
				int maxUsers = 0;
				try {
					maxUsers = Integer.valueOf(maximumUserCount);
					// Limits of 1 or less are rejected; for example "1" or "abc" log a warning and
					// keep the previous maximumUsers.
					if (maxUsers > 1) {
						maximumUsers = maxUsers;
					} else {
						// a limit of one or less is treated as invalid
						maxUsers = 0;
					}
				} catch (NumberFormatException exc) {
				}
				if (maxUsers == 0) {
					if (logger.isLoggable(Level.WARNING))
					{
						logger.warning(NLS.bind(LogMessages.TCSPICallServiceProvider_20, maximumUserCount));
					}
				}
			}
		}
		
		/*
		 We need to inform the listeners we will need some values from the configuration properties.
		 */
		Set capabilities = getSupportedCapabilities(properties);
		dispatchEvent(CallEventFactory.getInstance().createProviderPropertiesEvent(
			properties, capabilities));
		
		// Ensure marked as available
		markServiceAvailability(communityId, true, properties);
	}

	protected void prepareProviderProperties(Properties properties) {
		/*
		 Add any additional properties here.
		 */
	}
	/**
	 * Returns true if the endpoint with the given address URI is a computer endpoint
	 * @param addressUri the address URI, eg. "local:6"
	 */
	protected boolean isComputer(String addressUri) {
		  boolean b = false;
          if (addressUri != null) {
              try {
                  List endpoints = CallFactory.getInstance().createCallManager().getEndpoints();
                  for (int i=0; i<endpoints.size(); i++) {
                      EndpointDescriptor endpoint = (EndpointDescriptor)endpoints.get(i);
                      if (addressUri.equals(endpoint.getAddressUri()) && (endpoint.isComputer())) {
                      	b = true;
                      	break;
                      }
                  }
              } catch (TelephonyServiceException exc) {
              	logger.logp(Level.FINE, CNAME, "isComputer", exc.getMessage(), exc);
              }
          }
          return b;		
	}

	public synchronized List getEndpoints() throws TelephonyServiceException {
		Vector endpoints = new Vector();
		// Without an external service config no corporate phone endpoints are reported.
		if (!externalServiceConfigs.isEmpty()) {
			
			for (CommunityInternal community : (List<CommunityInternal>) (List) CommunityUtil.getAllCommunities()) {
				if (!community.isLoggedIn()) {
					continue;
				} 

				Person localPerson = PeopleUtil.getLocalPerson(community);
				if (localPerson != null) {
					String localUserId = localPerson.getId();
					
					// The change listener is added only once per local user id, so repeated calls
					// do not stack listeners.
					if (!localUserIds.contains(localUserId)) {
						localUserIds.add(localUserId);
						localPerson.addPropertyChangeListener(new PersonPropertyChangeListener());
					}
					PeopleUtil.getPeopleService().loadPersonData(new Person[] { localPerson });
					DirectoryInfo directoryInfo = localPerson.getDirectoryInfo();
					if (directoryInfo != null) {
						String phoneNumber = (String) directoryInfo.get("Telephone");
						// Empty numbers are skipped; numbers that are neither SIP nor H.323 are
						// also skipped when SUT is enabled and the sti service provider is
						// present.
						if (isValidEndpoint(phoneNumber)) {
							localUserPhoneNumbers.put(localUserId, phoneNumber);
							EndpointDescriptor endpoint = CallFactory.getInstance().createEndpointDescriptor(localPerson.getId());
							endpoint.setLabel(Messages.corporate);
							endpoint.setDisplayValue(phoneNumber);
							endpoint.setIsTelephone(!TelephonyCoreUtil.isSipUri(phoneNumber));
							endpoint.setIsUserDefined(false);
							endpoint.setIsVideoDevice(false);
							endpoint.setAddressUri(TelephonyCoreUtil.convertPhoneNumberToAddressUri(phoneNumber));
							endpoints.add(endpoint);
						}
					}
				}
			}
		}
		return endpoints;
	}

	/**
	 * Returns true if the phone number is valid.
	 * @param phoneNumber the phone number
	 */
	private boolean isValidEndpoint(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.trim().length() == 0) {
			return false;
		} 

		if (!TelephonyCoreUtil.isSipUri(phoneNumber) && !TelephonyCoreUtil.isH323Uri(phoneNumber)) {
			if (PlatformUtil.isSutEnabled()) {
				if (ProviderFactory.getInstance().createServiceProviderManager()
						.getProvider("com.ibm.collaboration.realtime.telephony.sti.service") != null) {
					return false;
				}
			}
		}
		return true;
	}

	public List<EndpointDescriptor> getObsoleteEndpoints(List<EndpointDescriptor> list) throws TelephonyServiceException {
		// we do not support obsolete endpoints
		return null;
	}

	public void setPreferredEndpoint(EndpointDescriptor newEndpoint, EndpointDescriptor oldEndpoint, boolean providerDefault) throws TelephonyServiceException {
		// Only telephone endpoints become preferred; if neither endpoint is a telephone the
		// previous preference is kept.
		if (newEndpoint != null && newEndpoint.isTelephone()) { 
			preferredAddressUri = newEndpoint.getAddressUri();
		} else if (oldEndpoint != null && oldEndpoint.isTelephone()) {
			preferredAddressUri = oldEndpoint.getAddressUri();
		}
	}
	
	public int getIncomingCallTimeoutSeconds() throws TelephonyServiceException {
		// Integer division truncates; for example 1500 ms reports 1 second.
		return (invitationTimeoutMsec/ 1000);
	}
	
	public void setIncomingCallTimeoutSeconds(int t) throws TelephonyServiceException {
		invitationTimeoutMsec = t * 1000;
	}

	//-------------------------------------------------------------------------
	//	protected methods
	//-------------------------------------------------------------------------
	protected String getPreferredAddressUri() {
		return preferredAddressUri;
	}
	
	protected synchronized STSession getSession(String communityId) {
		STSession session = null;
		CommunityInternal community = CommunityUtil.getCommunityMgr().getCommunityInternal(communityId);
		RtcSession realtimeSession = community.getRtcSession();
		if (realtimeSession != null) {
			session = (STSession)realtimeSession.getProtocolSession();
		}
		return session;
	}
	protected void dispatchEvent(CallEvent event) {
		// A properties event also updates maximumUsers from MaximumConferenceUsers; if that value
		// is not a number and it is the only property, the event is not dispatched.
		if (event instanceof CallPropertiesEvent) {
			Properties properties = ((CallPropertiesEvent)event).getProperties();
			if (properties == null) {
				return; // nothing to do
			}
			
			String maximumUserCount = properties.getProperty("MaximumConferenceUsers");
			if (maximumUserCount != null && maximumUserCount.trim().length() > 0) {
				try {
					// Unlike setProviderProperties this accepts any integer, including 0 or
					// negative values.
					maximumUsers = Integer.parseInt(maximumUserCount);
				} catch (NumberFormatException exc) {
					// nothing to do as long as we had some properties
					if (properties.size() == 1) {
						return;
					}
				}
			}
		}
    	// Listener exceptions are logged and never reach the caller, so a failing listener cannot
    	// abort call operations.
    	try {
    		_listenerManager.dispatchEvent(event);
    	} catch (Throwable t) {
    		// keep listener failures from propagating to the caller
    		if (logger.isLoggable(Level.SEVERE)) {			
    			logger.log(Level.SEVERE, LogMessages.TCSPICallServiceProvider_19, t);
    		}
			
		}
	}

	protected String getLocalUserId(String communityId) {
	  return ((CommunityService) getSession(communityId).getCompApi("com.lotus.sametime.community.STBase")).getLogin().getMyUserInstance().getId().getId();
	}
	
	/**
	 * Get the set of supported capabilities of the given call.
	 */
	public Set<String> getSupportedCapabilities(CallId callId) throws TelephonyServiceException {
		Call call = getCall(callId);
		if (call == null)
		{
			throw new UnknownCallException(Errors.unknown_call);
		}
		return call.getSupportedCapabilities();
	}
	
	private static final List<String> DEFAULT_CAPABILITIES =
		Arrays.asList(new String[] {
		        "addParticipant",
				"conferenceCall",
				"connectIncomingCall",
				"detectVoiceActivity",
				"getCallProperty",
				"getEndpoints",
				"getParticipantProperty",
				"getParticipantVolume",
				"incomingCallTimeout",
				"leaveCall",
				"lockCall",
				"muteCall",
				"muteParticipant",
				"executeCommand",
				"redirectIncomingCall",
				"rejectIncomingCall",
				"removeParticipant",
				"requestProviderProperties",
				"setCallProperty",
				"setModerator",
				"setParticipantProperty",
				"setParticipantVolume",
				"setPreferredEndpoint",
				"silenceParticipant",
				"telephony",
				"pauseCall",
				});

	/**
	 * Returns true if the supplied capability is available and false if not.
	 * 
	 * @param capabilityId A value specifying the capability in question.
	 * @return boolean true if the supplied capability is supported
	 */
	public boolean isCapabilitySupported(String capabilityId) {
		return DEFAULT_CAPABILITIES.contains(capabilityId);
	}
	
	public boolean isCapabilitySupported(String capabilityId, CallId callId) throws TelephonyServiceException {
		boolean b = false;
		// With no attached Call, a pending invitation id falls back to the default capabilities;
		// any other id is an unknown call.
		if (capabilityId == null || callId == null) {
			throw new InvalidParameterException(Errors.null_parameter);
		}
		Call call = getCall(callId);
		if (call != null) {
			b = call.isCapabilitySupported(capabilityId);
		} else if (!isCallIdValid(callId)) {
			throw new UnknownCallException(Errors.unknown_call);
		} else {
			b = isCapabilitySupported(capabilityId);
		} 
		return b;
	}

	public void conferenceCallIncoming(CallInvite invite) {
	}

	public void error(int type, String message, int code) {
	}

	class CallHandler implements CallListener {
    	private static final long serialVersionUID = 1L;

		public void processCallEvent(CallEvent event) {
        	dispatchEvent(event);
    	}
	}
	
	public TelephonyInvite telephonyInviteIncoming(String communityId, String userId, 
													String name, String placeId, 
													String HTTPAccessUri, int expectedUsers, 
													String initialPrompt, int media, 
													String meetingRoomId, String serviceProviderId, 
													String moderatorId, String encryptionKey) 
	{
		final String METHOD = "telephonyInviteIncoming";		
		TelephonyInviteInternal response = null;
		// A second invite for a place that still has a pending invitation is declined at once with
		// status 4 rather than raising another incoming call event.
		if (!invitations.containsKey(placeId)) {
			try {
				IncomingCallEvent event = CallEventFactory.getInstance().createIncomingCallEvent();
				event.setCallId(placeId);
				event.setPlaceId(placeId);
				event.setCommunityId(communityId);
				// More than two expected users or any meeting room id makes this a conference
				// call, the same rule startCall applies to outgoing calls.
				if (expectedUsers > 2 || meetingRoomId != null) {
					event.setIsConferenceCall(true);
				}
				event.setParticipantId(userId);
				event.setCallerName(name);
				event.setDetails(HTTPAccessUri);
				CallOptions callOptions = CallFactory.getInstance().createCallOptions();
				Properties properties = new Properties();
				if (meetingRoomId != null) {
					properties.setProperty("MeetingRoomId", meetingRoomId);
				}
				if (encryptionKey != null) {
					properties.setProperty("EncryptionKey", encryptionKey);
				}
				if (serviceProviderId != null) {
					properties.setProperty("ServiceProviderId", serviceProviderId);
					String serviceKey = getServiceKey(communityId, serviceProviderId);
					Properties serviceConfig = internalServiceConfigs.get(serviceKey);
					// Internal configs are checked before external ones; if neither holds the key,
					// both conferencing flags stay false and the call is not a telephone call.
					if (serviceConfig == null) {
						serviceConfig = externalServiceConfigs.get(serviceKey);
					}
					// the service config may be missing if the service provider was removed while in calls

                    boolean isSIPConferencingEnabled = false;
	                boolean isTelephoneConferencingEnabled = false;
					
                    if (serviceConfig != null) {
						isSIPConferencingEnabled = Boolean.parseBoolean(serviceConfig.getProperty("SIPConferenceEnabled", Boolean.FALSE.toString()));
						isTelephoneConferencingEnabled = Boolean.parseBoolean(serviceConfig.getProperty("TelephoneConferenceEnabled", Boolean.FALSE.toString()));
                    }
                    
                    boolean isTeleCall = false;
                    if (isTelephoneConferencingEnabled) 
                    {
						// For internal providers the caller's person status must be exactly 0 to
						// count as a telephone call; external providers count it whenever
						// telephone conferencing is on.
						if (isInternalServiceProviderId(serviceProviderId))
						{
							// internal providers only count it as a telephone call when the caller's status is 0
							isTeleCall = ((Person) PeopleUtil.getPerson(userId, communityId)).getStatus() == Person.STATUS_OFFLINE;
						}
                		else
                		{
                			isTeleCall = true;
                		}
                    }
                	if (logger.isLoggable(Level.FINEST)) {
                		logger.logp(Level.FINEST, CNAME, METHOD, "isTelephoneCall being set to " + isTeleCall);
                	}
                	event.setIsTelephoneCall(isTeleCall);
				}
				else
				{
					// Without a service provider id the invite is always treated as a telephone
					// call.
					event.setIsTelephoneCall(true);
				}
				if (moderatorId != null) {
					properties.setProperty("moderatorId", moderatorId);
				}
				callOptions.setProperties(properties);
				// media: 1 audio, 2 video, 3 audio and video
				switch (media) {
				// Media 1 is audio only, 2 video only, 3 audio and video; the audio flag is set
				// only when the call is not a telephone call, and any other value sets no media
				// flags.
				case Call.MEDIA_FLAG_VALUE_AUDIO_ONLY:
					if (!event.isTelephoneCall()) {
						event.setIsAudioCall(true); 
					}
					break;
				case Call.MEDIA_FLAG_VALUE_VIDEO_ONLY:
					callOptions.setVideoCall(true);
					event.setIsVideoCall(true);
					break;
				case Call.MEDIA_FLAG_VALUE_AUDIO_VIDEO:
					callOptions.setVideoCall(true);
					event.setIsVideoCall(true);
					if (!event.isTelephoneCall()) event.setIsAudioCall(true); 
					break;
				default:
					break;
				}
				event.setProviderData(callOptions);
				invitations.put(placeId, event);
				dispatchEvent(event);
				// Polls every 200 ms for a response posted by sendInvitationResponse; with the
				// default 30000 ms timeout that is at most 150 polls, and a timeout under 200 ms
				// gives no poll at all.
				int elapsedMsec = 0;
				// poll for a response until the invitation times out
				while (elapsedMsec < invitationTimeoutMsec) {
					Thread.sleep(200);
					elapsedMsec += 200;
					// remove() both reads and consumes the response, so each answer for a place is
					// returned to the caller exactly once.
					response = (TelephonyInviteInternal)invitationResponses.remove(placeId);
					if (response != null) {
						int status = response.getStatus();
						// Status 0 means the local user rejected the invitation and status 5 marks
						// the invitation stale; any other status is returned without a further
						// event.
						if (status == TelephonyInvite.INVITE_DECLINED) {
							event.setEventType("participantInviteDeclined");
							event.setParticipantId(getLocalUserId(communityId));
							dispatchEvent(event);
						} else if (status == TelephonyInvite.INVITE_TERMINATED) {
							event.setEventType("incomingCallStale");
							dispatchEvent(event);
						}
						return response;
					}
				}
				// No response arrived within the timeout, so status 2 is returned and the
				// invitation is dropped so a later invite for the same place is not treated as a
				// duplicate.
				response = new TelephonyInviteInternal();
				response.setStatus(TelephonyInvite.INVITE_NO_RESPONSE);
				event.setEventType("incomingCallStale");
				dispatchEvent(event);
				// This removal matters only on timeout; on a response, sendInvitationResponse has
				// already removed the entry.
				invitations.remove(placeId);
			} catch(InterruptedException exc) {

			}
		} else { 
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, METHOD, 
					"Found existing invitation for placeId " + placeId + ". Automatically declining this request"); //$NON-NLS-1$
			}
			response = new TelephonyInviteInternal();
			response.setStatus(TelephonyInvite.INVITE_PENDING);
		}
		// Reached only when the polling thread was interrupted; status 3 is returned and the
		// invitation stays in the map.
		if (response == null) {
			response = new TelephonyInviteInternal();
			response.setStatus(TelephonyInvite.INVITE_ERROR);
		}
		return response;			
	}
	
	public boolean isCallIdValid(String placeId) {
		return (placeId != null) ? invitations.containsKey(placeId) : false;
	}
	
	public boolean isCallIdValid(CallId callId) {
		boolean b = false;
		try {
			Call call = getCall(callId);
			if (call != null) {
				b = true;
			} else if (callId != null) {
				b = isCallIdValid(callId.getId());
			}
		} catch (Throwable t) {
			logger.throwing(TCSPICallServiceProvider.class.getName(), "isCallIdValid", t);
		}
		return b;
	}
	
	private void sendInvitationResponse(String placeId, int disposition) {
	    sendInvitationResponse(placeId, disposition, null);
	}
	
	protected void sendInvitationResponse(String placeId, int disposition, String phoneNumber) {
		// The invitation is removed before the response is posted, so a second accept or reject
		// for the same place finds nothing and posts no response.
		IncomingCallEvent event = (IncomingCallEvent)invitations.remove(placeId);
		if (event != null) {
			TelephonyInviteInternal response = new TelephonyInviteInternal();
			response.setStatus(disposition);
			if (phoneNumber != null) {
			    if (logger.isLoggable(Level.FINER)) {
			        logger.logp(Level.FINER, CNAME, "sendInvitationResponse", "Setting TelephonyInviteInternal phoneNumber to " + phoneNumber);
			    }
			    response.setPhoneNumber(phoneNumber);
			}
			// telephonyInviteIncoming picks this entry up on its next 200 ms poll.
			invitationResponses.put(placeId,response);
		}
	}

	
	protected void markServiceAvailability(String communityId, boolean serviceAvailable){
		/*
		 This method is called when:
		 Community is logged out
		 Community is logged in and TCSPI service is not available
		*/
		  
		List configProps = new ArrayList();
		configProps.addAll(getInternalServiceConfigs().values());
		configProps.addAll(getExternalServiceConfigs().values());
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "markServiceAvailability", 	
					new StringBuffer().append("communityId=").append(communityId)
					.append(" available=").append(serviceAvailable)
					.append(" configs size=").append(configProps.size())
					.toString());
		}
		
		// Each config holding this community id is handled separately; configs without a
		// communityId property never match a real community.
		for (int i = 0; i < configProps.size(); i++){
			Properties props = (Properties)configProps.get(i);
			String cId = props.getProperty("communityId", "");
			if (cId.equals(communityId)){
				markServiceAvailability(communityId, serviceAvailable, props);
			}
		}
	}
	/*
	 * Mark TCSPI service available or not available. 
	 */	
	protected void markServiceAvailability(String communityId, boolean serviceAvailable, Properties serviceConfig) {
		// Defaults to "" so the service key is never built from a null provider id; the null check
		// below therefore never fires.
		String serviceProviderId =  serviceConfig.getProperty("ServiceProviderId", "");
		
		if (logger.isLoggable(Level.FINE))
		{
			if (serviceProviderId == null) {
				logger.logp(Level.FINE, CNAME, "markServiceAvailability", "WARNING: Missing service provider ID");
			}
			logger.logp(Level.FINE, CNAME, "markServiceAvailability", 	
					new StringBuffer().append("communityId=").append(communityId)
					.append(" serviceProviderId=").append(serviceProviderId)
					.append(" available=").append(serviceAvailable)
					.append(" serviceConfig=").append(getProviderPropertiesAsString(serviceConfig)).toString());
		}
		
		boolean changed = false;
		boolean isTelephoneConferencingEnabled = Boolean.parseBoolean(serviceConfig.getProperty("TelephoneConferenceEnabled", Boolean.FALSE.toString()));
		boolean isSIPConferencingEnabled = Boolean.parseBoolean(serviceConfig.getProperty("SIPConferenceEnabled", Boolean.FALSE.toString()));

		String svcKey = getServiceKey(communityId, serviceProviderId);
		// The service key is community id followed by provider id; for example "c1" and
		// "com.ibm.mediaserver.x" give "c1com.ibm.mediaserver.x".
		boolean existingService = internalServiceConfigs.containsKey(svcKey) || externalServiceConfigs.containsKey(svcKey);
		
		/*
		 * Service offerings may be different depending on whether its in our configs or not
		 * so we take whatever actions are neccesary to inform about any offerings changes
		 */
		if (serviceAvailable && !existingService){/*Add new*/
			changed = true;
			if (serviceProviderId != null && isInternalServiceProviderId(serviceProviderId)) {
				internalServiceConfigs.put(svcKey, serviceConfig);
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(NLS.bind("Added internal service config, serviceKey:{0} serviceProvider:{1}", 
							svcKey, serviceProviderId));
				}
			}
			else {
				externalServiceConfigs.put(svcKey, serviceConfig);
				if (logger.isLoggable(Level.FINE)){
					logger.fine(NLS.bind("Added external service config, serviceKey:{0} serviceProvider:{1}",
							svcKey, serviceProviderId));
				}
			}
		}
		else if (!serviceAvailable && existingService){/*Remove Old*/
			changed = true;
			// Internal and external configs are kept in separate maps chosen by the
			// com.ibm.mediaserver. prefix; removal must use the same test as insertion.
			if (serviceProviderId != null && isInternalServiceProviderId(serviceProviderId)) {
				internalServiceConfigs.remove(svcKey);
			}
			else {
				externalServiceConfigs.remove(svcKey);
			}
		}
		
		// telephonyServiceKeys drives isServiceAvailable, so only providers with telephone
		// conferencing enabled make the service available.
		if (changed && isTelephoneConferencingEnabled) {
			
			synchronized (telephonyServiceKeys) {
				if (serviceAvailable && !telephonyServiceKeys.contains(svcKey)){
					telephonyServiceKeys.add(svcKey);
				}
				else if (!serviceAvailable && telephonyServiceKeys.contains(svcKey)){
					telephonyServiceKeys.remove(svcKey);
				}
			}
			
			ServiceEvent event = serviceAvailable ? CallEventFactory.getInstance().createServiceAvailableEvent() 
					: CallEventFactory.getInstance().createServiceUnavailableEvent();
			event.setServiceType("typeTelephony");
			event.setProviderId(serviceProviderId);
			event.setCommunityId(communityId);
			event.setProviderData("typeTelephony");
			dispatchEvent(event);
		} 
		
		// A provider with both flags enabled fires two events, one for telephony and one for
		// audio/video.
		if (changed && isSIPConferencingEnabled) {
			ServiceEvent event = serviceAvailable ? CallEventFactory.getInstance().createServiceAvailableEvent() 
					: CallEventFactory.getInstance().createServiceUnavailableEvent();
			event.setServiceType("typeAudioVideo");
			event.setProviderId(serviceProviderId);
			event.setCommunityId(communityId);
			event.setProviderData("typeAudioVideo");
			dispatchEvent(event);
		}
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(new StringBuffer().append("Marked service availability, communityId=").append(communityId)
					.append(" serviceProviderId=").append(serviceProviderId)
					.append(" serviceAvailable=").append(serviceAvailable).toString());
		}
	}

	protected void markSipServiceAvailability( String communityId, boolean serviceAvailable ) {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine( NLS.bind(LogMessages.tcspiSipServiceAvailable, Boolean.toString(serviceAvailable)) );
		}
		
	}
	
	protected void handlePolicyChanged(String communityId, Object policyKey, Object value) {
		final String MNAME = "handlePolicyChanged"; //$NON-NLS-1$

		if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, MNAME, 
						new StringBuilder(" communityId=").append(communityId).append(" policyKey=").append(policyKey)
						.append(" policyValue=").append(value)
						.toString());
		}

		if ("TcspiSvcAvail".equals(policyKey)) {
		    if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, MNAME, 
						"received TCSPI_SVC_AVAILABLE=" + value);
		    }
			// A true policy value fetches provider properties, which later marks the service
			// available; false marks every provider of the community unavailable.
			if (value != null && value instanceof Boolean) {
				if (((Boolean)value).booleanValue()){
					requestProviderProperties(communityId);
				} 
				else if (communityId != null){
					markServiceAvailability(communityId, false);
				}
			}
		} else if ("TcspiSipSvcAvailable".equals(policyKey)) {
		    if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CNAME, MNAME, 
						"received TCSPI_SIP_SVC_AVAILABLE=" + value);
		    }
			if (value != null && value instanceof Boolean) {
				boolean sipSvcAvail = ((Boolean)value).booleanValue();
				if (communityId != null){
					markSipServiceAvailability(communityId, sipSvcAvail);
				}
			}
		}
		
	}
	
	protected Object startMonitoringCall(Object options, CallId callId, String participantId) throws TelephonyServiceException {
		Object placeMonitor = null;
		
		try {
			CallOptions callOptions = (CallOptions)options;
			Properties props = callOptions.getProperties();
			
			if(props == null) {
				ExceptionThrower.throwServiceException(new TelephonyServiceException(
					"No CallOptions properties available for monitoring call"));
			}
			
			String communityId = props.getProperty("communityId");
			if(communityId == null) {
				ExceptionThrower.throwServiceException(
					new TelephonyServiceException("No communityId available for monitoring call"));
			}
			
			String placeId;
			if (callId != null) {
				placeId= callId.getId();
			} else {
				placeId = props.getProperty("placeId");
			} 
			
			if(placeId == null) {
				ExceptionThrower.throwServiceException(
					new TelephonyServiceException("No placeId available for monitoring call"));
			}
			
			if (participantId == null){
				participantId = props.getProperty("participantId");
			}
			
			if(participantId == null) {
				ExceptionThrower.throwServiceException(
					new TelephonyServiceException("No participantId available for monitoring call for placeId " +
					placeId));
			}
			// Failures, including missing communityId, placeId or participantId, are logged and
			// not thrown; the method always returns null.
			startMonitoringCall(placeId, communityId, participantId, false);
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CNAME, "startMonitoringCall", t.getMessage(), t);
		}
		return placeMonitor;
	}
	
	protected Object startMonitoringCall(String placeId, String communityId, String participantId, boolean restartMonitor) throws TelephonyServiceException {
		
		PlaceMonitor placeMonitor = null;
		TelephonyServiceException exc = null;
		
		try {
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, CNAME, "startMonitoringCall", 
						"starting to monitor call for placeId " + placeId); //$NON-NLS-1$
			}
			
			boolean foundExistingMonitor = false;
			
			// The map lock keeps two requests for one place from creating two monitors; a monitor
			// is stored only when it has a session.
			synchronized(placeIdToMonitorMap)
			{
				placeMonitor = placeIdToMonitorMap.get(placeId);
				if (placeMonitor == null)
				{
					placeMonitor = new PlaceMonitor(this, communityId, placeId, participantId, restartMonitor);
					STSession session = placeMonitor.getSession();
					if (session != null)
					{
						placeIdToMonitorMap.put(placeId, placeMonitor);
						placeMonitor.joinPlace();
					}
					else
					{
						exc = new TelephonyServiceException("Failed to create STSession for community " + communityId);
						placeMonitor = null;
					}
				}
				else
				{
					foundExistingMonitor = true;
				}
			}
			if (foundExistingMonitor)
			{
				if (logger.isLoggable(Level.FINE))
				{
					logger.logp(Level.FINE, CNAME, "startMonitoringCall", 
							"found existing PlaceMonitor for placeId " + placeId + //$NON-NLS-1$
							". Ignoring new request");	//$NON-NLS-1$
				}
			}
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CNAME, "startMonitoringCall", t.getMessage(), t);
		}
		// The session failure is thrown after the catch block, so it reaches the caller while
		// other failures are only logged.
		if(exc != null) {
			throw exc;
		}
		return placeMonitor;
	}
	
	protected Object stopMonitoringCall(Object options, CallId callId) throws TelephonyServiceException {
		Object placeMonitor = null;
		
		try {
			String placeId;
			if (callId != null) {
				placeId= callId.getId();
			} else { 
				placeId= ((CallOptions)options).getProperties().getProperty("placeId");
			}
			
			if(placeId == null) {
				return placeMonitor;
			}
			
			if (logger.isLoggable(Level.FINE))
			{
				logger.logp(Level.FINE, CNAME, "stopMonitoringCall", 
						"stopping monitor for call with placeId " + placeId);	//$NON-NLS-1$
			}
			
			stopMonitoringCall(placeId, false);
		} catch (Throwable t) {
			logger.logp(Level.SEVERE, CNAME, "stopMonitoringCall", t.getMessage(), t);
		}
		return placeMonitor;
	}
	
    /**
     * Method to stop monitoring a PhoneGrid place. If the parameter restart is true,
     * the PlaceMonitor object is restarted
     * @param placeId the PhoneGrid place of the call being monitored
     * @param restart true if the monitoring of the call must be restarted
	 * @return the monitored place
     */
	protected synchronized Object stopMonitoringCall(String placeId, boolean restart)
	{
	    return stopMonitoringCall(placeId, restart, false);
	}
	
    /**
     * Method to stop monitoring a PhoneGrid place. If the parameter restart is true,
     * the PlaceMonitor object is restarted
     * @param placeId the PhoneGrid place of the call being monitored
     * @param restart true if the monitoring of the call must be restarted
     * @param forcedDown true if the monitoring is being stopped forcibly
	 * @return the monitored place
     */
	protected synchronized Object stopMonitoringCall(String placeId, boolean restart, boolean forcedDown)
	{
		final String METHOD = "stopMonitoringCall";
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, METHOD, 
					"stopMonitoringCall called for placeId " + placeId + ", restart=" + restart + ", forcedDown=" + forcedDown);	//$NON-NLS-1$
		}
		
		PlaceMonitor placeMonitor = null;
		
		try
		{
			if (placeId != null) 
			{
				PlaceMonitor monitor = null;
				synchronized(placeIdToMonitorMap)
				{
					// Removing under the lock ensures only one stop call leaves a given place.
					monitor = placeIdToMonitorMap.remove(placeId);
				}
				if(monitor != null)
				{
					if (logger.isLoggable(Level.FINE))
					{
						logger.logp(Level.FINE, CNAME, METHOD, 
								"leaving place in PlaceMonitor for call with placeId " + placeId);	//$NON-NLS-1$
					}
					
					placeMonitor = monitor;
					
	                if (forcedDown)
	                {
	                    if (logger.isLoggable(Level.FINE))
	                    {
	                        logger.logp(Level.FINE, CNAME, METHOD, 
	                                "stopMonitoringCall called for placeId " + placeId + " adding entry to forcedDown map for "
	                                + " partipantId " + monitor.getParticipantId() + " and communityId " + monitor.getCommunityId());	//$NON-NLS-1$
	                    }
		                // add monitorForcedDown to map in case restart fails
	                    monitorForcedDownMap.put(monitor.getCommunityId(), 
	                    		new MonitorPlacePart(monitor.getPlaceId(), monitor.getParticipantId(), true));
	                }
	                else
	                {
	                	MonitorPlacePart forcedDownMonitor = monitorForcedDownMap.get(monitor.getCommunityId());
	                    // Update the information for the forcedDownMap if a normal exit occurred
	                    if (forcedDownMonitor != null)
		                {
		                    if (logger.isLoggable(Level.FINE))
		                    {
		                        logger.logp(Level.FINE, CNAME, METHOD, 
		                                "stopMonitoringCall called for placeId " + placeId + " indicating no restart in forcedDown map for "
		                                + " communityId " + monitor.getCommunityId());	//$NON-NLS-1$
		                    }
		                	// A normal stop clears the restart flag on any forced-down record for
		                	// the community.
		                	forcedDownMonitor.setRestartMonitor(false);
		                }		                	
	                }
                    
                    // make the leave place call after everything is saved in the forcedDown map
	                monitor.leavePlace();

					if (restart) 
					{
						if (logger.isLoggable(Level.FINE))
						{
							logger.logp(Level.FINE, CNAME, METHOD, 
									"PlaceMonitor for id " + placeId + " being restarted");	//$NON-NLS-1$
						}
						
						// Restart uses the same community and participant but passes false for
						// restartMonitor.
						startMonitoringCall(placeId, monitor.getCommunityId(), monitor.getParticipantId(), false);
					}
					else 
					{
						if (logger.isLoggable(Level.FINER))
						{
							logger.logp(Level.FINER, CNAME, METHOD, 
									"PlaceMonitor for call with placeId " + placeId + " not restarted because restart not requested");	//$NON-NLS-1$
						}			            			            
					}
				}
				else
				{
					if (logger.isLoggable(Level.WARNING))
					{
						logger.logp(Level.WARNING, CNAME, METHOD, 
								"Did not find  PlaceMonitor for call with placeId " + placeId);	//$NON-NLS-1$
					}
				}
			}
		}
		catch (Throwable t)
		{
			logger.logp(Level.SEVERE, CNAME, METHOD, t.getMessage(), t);
		}			

		return placeMonitor;
	}

	protected PlaceMonitor getPlaceMonitor(String placeId)
	{
		PlaceMonitor monitor = null;
		
		synchronized(placeIdToMonitorMap)
		{
			monitor = placeIdToMonitorMap.get(placeId);
		}
		
		return monitor;
	}
	
	/**
	 * Used by TCSPI monitoring methods when the monitoring of a PhoneGrid
	 * place is forcibly ended.
	 *
	 */
	static class MonitorPlacePart
	{
		private String placeId = null;
		private String participantId = null;
		private boolean restartMonitor = false;
		
		public MonitorPlacePart(String inPlaceId, String inParticipantId, boolean restart)
		{
			placeId = inPlaceId;
			participantId = inParticipantId;
			restartMonitor = restart;	
		}

		public String getPlaceId()
		{
			return placeId;
		}
		
		public String getParticipantId()
		{
			return participantId;
		}
		
		public boolean getRestartMonitor()
		{
			return restartMonitor;
		}
		
		public void setRestartMonitor(boolean restart)
		{
			restartMonitor = restart;
		}
		
	}
	
    private class PersonPropertyChangeListener implements PropertyChangeListener {

        private PersonPropertyChangeListener() {
        }

        public void propertyChange(PropertyChangeEvent event) {
            if ("directoryInfo".equals(event.getPropertyName())) {
                DirectoryInfo directoryInfo = (DirectoryInfo)event.getNewValue();
                if (directoryInfo == null) {
                    return; // invalidated
                }
				String phoneNumber = (String) directoryInfo.get("Telephone");
                if (phoneNumber == null || phoneNumber.trim().length() == 0) {
                    return;
                }
                Person person = (Person)event.getSource(); 
                if (person != null) {
					String id = person.getId();
                    String existingPhoneNumber = (String)localUserPhoneNumbers.get(id);
                    // Only a changed, non-empty number is stored and announced with
                    // providerEndpointChange.
                    if (!phoneNumber.equals(existingPhoneNumber)) {
                    	localUserPhoneNumbers.put(id, phoneNumber);
    					CallEvent callEvent = CallEventFactory.getInstance().createCallEvent();
    					callEvent.setEventType("providerEndpointChange");
    					dispatchEvent(callEvent);
                    }
                }
            } 
        }
    }

	public String getLocalUserId() {
		return localUserId;
	}



	public void setLocalUserId(String localUserId) {
		this.localUserId = localUserId;
	}	
	
	/**
	 * Provides a String representation of the Properties object
	 * @param providerProperties the properties to be converted to a string
	 * @return the String representation of the properties object
	 */
	public String getProviderPropertiesAsString (Properties providerProperties)
	{
		String result = "";
		
		if (providerProperties != null)
		{
			String lineSeparator = System.getProperty("line.separator");

			// Below FINER, label, message, title and error text entries are left out of the logged
			// properties.
			if (!logger.isLoggable(Level.FINER))
			{
				/*
				 * Unless FINER tracing is on, leave out label, message, title and error text entries
				 */
				StringBuffer buffer = new StringBuffer();
				
				for (Map.Entry nextEntry : providerProperties.entrySet())
				{
					String nextKey = (String) nextEntry.getKey();
					if (!nextKey.contains("Label")
							&& !nextKey.contains("RequiredMsg")
							&& !nextKey.contains("DialogTitle")
							&& !nextKey.startsWith("com.ibm.telephony.conferencing.error"))
					{
						buffer.append(nextEntry.toString());
						buffer.append(lineSeparator);
					}
				}
				result = buffer.toString();
				
			}
			else
			{
				StringWriter providerPropertiesStringWriter = new StringWriter();
				
				providerProperties.list(new PrintWriter(providerPropertiesStringWriter));

				result = lineSeparator.concat(providerPropertiesStringWriter.toString());
			}
		}
		
		return result;
	}
	
	/**
	 * Handles policy change and IM disconnect messages
	 */
	private class MessageEventListener extends MessageEventAdapter 
    {
		public boolean handleMessageEvent(MessageEvent event) 
	    {
        	boolean handled = false;
        	if (event.matches(MessageEventConstants.PolicyChanged)) {
        		String communityId = (String) event.getProperty("connectionUID");
        		Object policyKey = event.getProperty("policyKey");
        		Object policyValue = event.getProperty("policyValue");
        		handlePolicyChanged(communityId, policyKey, policyValue);
        		handled = true;
        	} else if (event.matches(MessageEventConstants.ImDisconnected)) {
        		String communityId = (String) event.getProperty("connectionUID");
        		if (communityId != null) {
        			markServiceAvailability(communityId, false);
        		}
        		handled = true;
        	}
        	return handled;	
	    }
	}
	
	protected boolean isCommunityLoggedOut(String communityId)
	{
		boolean result = false;
		if (communityId != null)
		{
			Boolean logoutFlag = communityLoggedOutMap.get(communityId);
			if (logoutFlag != null)
			{
				result = (logoutFlag).booleanValue();
			}
		}
		return result;
	}
	
	protected void handleCommunityLoginLogout(boolean loggedIn, String communityId)
	{
		final String METHOD = "handleCommunityLoginLogout";
		
		if (logger.isLoggable(Level.FINE))
        {
            logger.logp(Level.FINE, CNAME, METHOD, 
                    "handleCommunityLoginLogout for communityId " + communityId + ", loggedIn is " + loggedIn);	//$NON-NLS-1$
        }

		// Login clears the logged-out flag so isCommunityLoggedOut returns false again.
		if (loggedIn)
		{
			// Note: if logged in, remove any value for this in the map
			communityLoggedOutMap.remove(communityId);
		}
		else
		{
			communityLoggedOutMap.put(communityId, Boolean.TRUE);
		}

	}
	
    /**
     * Tracks communityIds for which removes have failed to allow tracking for 
     * subsequent group removes
     *  
     * @param communityId the communityId for which the remove failed
     */
    protected void markRemoveFailed(String communityId) {
		removeFailureMap.put(communityId, Boolean.TRUE);
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "markRemoveFailed", 	
					"Marked lastRemoveFailed for communityId=" + communityId);
		}
	}
    
    /**
     * Removes any tracking of removes that have previously failed
     *  
     * @param communityId the communityId for which removes are being tracked
     */
    protected void unmarkRemoveFailed(String communityId) {
		removeFailureMap.remove(communityId);
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "unmarkRemoveFailed", 	
					"Unmarked lastRemoveFailed for communityId=" + communityId);
		}
	}
    
    /**
     * Determines if a remove for this community has previously been
     * marked as failed
     *  
     * @param communityId the community id being checked
     * @return true if the previous removeFailed
     */
    protected boolean didLastRemoveFail(String communityId) {

		boolean result = false;
		
		// Get the value for this community
		Boolean failedFlag = removeFailureMap.get(communityId);
		if (failedFlag != null)
		{
			result = failedFlag.booleanValue();
		}
		
		if (logger.isLoggable(Level.FINE))
		{
			logger.logp(Level.FINE, CNAME, "didLastRemoveFail", 	
					"didLastRemoveFail returning " + result +
					" for communityId " + communityId);
		}

		return result;
	}
	
    /**
     * Create a Properties object populated with the relevant Sametime-specific
     * call properties
     * 
     * @param communityId The community from which this call originated.
     * @param initiatorId UserId of the person starting the call.
     * @param initiatorDisplayName The display name of the person starting the call.
     * @param placeId The PhoneGrid place Id at which the call can be joined.
     * @param callName The name of the call.
     * @param maxUsers The number of participants expected in this call.
     * @param initialPrompt A message to be displayed.
     * @param callMedia The media type of the call.
     * @param meetingRoomId The meeting room id, may be null.
     * @param mediaServiceId The service provider id associated with this call, may be null.
     * @param moderatorId the identifier of the call moderator, may be null.
     * @param encryptionKey the encryption key, may be null.
     * @return a Properties object populated with the relevant Sametime-specific call
     *         properties.
     */
    protected Properties getCallProperties(
			String communityId,
			String initiatorId,
			String initiatorDisplayName,
			String placeId,
			String callName,
			int maxUsers,
			String initialPrompt,
			int callMedia,
			String meetingRoomId,
			String mediaServiceId,
			String moderatorId,
			String encryptionKey)
	{
    	Properties callProperties = new Properties();
    	
    	if(communityId != null)
    	{
    		callProperties.setProperty("communityId", communityId);
    	}
    	
    	if(placeId != null)
    	{
    		callProperties.setProperty("placeId", placeId);
    	}
    	
    	callProperties.setProperty("ExpectedConferenceUsers", String.valueOf(maxUsers));

    	callProperties.setProperty("CallMedia", String.valueOf(callMedia));

		if(meetingRoomId != null)
		{
			callProperties.setProperty("MeetingRoomId", meetingRoomId);
		}
		
		if(mediaServiceId != null)
		{
			callProperties.setProperty("ServiceProviderId", mediaServiceId);
		}

		if(moderatorId != null)
		{
			callProperties.setProperty("moderatorId", moderatorId);
		}

		if(encryptionKey != null)
		{
			callProperties.setProperty("EncryptionKey", encryptionKey);
		}
		
		return callProperties;
	}
    
	/**
	 * Indicates if SIP trunking is enabled
	 * 
	 * @param communityId the community for which SIP trunking is being 
	 *        checked.  Must not be null.
	 * @return true if SIP trunking supported
	 */
	protected boolean isSIPTrunkingEnabled(String communityId)
	{
	    boolean sipTrunkingEnabled = false;
	    Policy policy = null;
	    policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.allowSIPTrunking");
	    if (policy != null) {
	        Boolean val = (Boolean)policy.getAttrValue();
	        sipTrunkingEnabled = val.booleanValue();
	    }	    
	    return sipTrunkingEnabled;
	}

	/**
	 * Indicates if A/V is enabled
	 * 
	 * @param communityId the community for which A/V support is being 
	 *        checked.  Must not be null.
	 * @return true if A/V  supported
	 */
	protected boolean isAVEnabled(String communityId)
	{
	    boolean avEnabled = false;
	    Policy policy = null;
	    policy = MediaPolicyResolver.getInstance().getMediaPolicy(communityId, "av.avCapAvailableThroughSMS");
	    if (policy != null) 
	    {
	    	// the attribute value may be a String rather than an Integer
	    	int val;
	    	try {
	    		// The policy value may be an Integer or a string; any value above 0 enables A/V.
	    		val = ((Integer)policy.getAttrValue()).intValue();
	    	}
	    	catch (ClassCastException e) {
	    		logger.logp(Level.WARNING, CNAME, "isAVEnabled", e.toString(), e);
	    		val = Integer.parseInt(policy.getAttrValue().toString());
	    	}
	        avEnabled = val > 0;
	    }

	    return avEnabled;
	}
	
	/**
	 * Returns localized version of the error message associated with the supplied key.
	 * 
	 * @param errorKey the key to the message to be retrieved
	 */
	protected String getErrorMessageText(String errorKey)
	{
		String result = null;
		
		if (errorKey != null)
		{
		 	try
		 	{
		 		ResourceBundle bundle = ResourceBundle.getBundle(
						"com.ibm.collaboration.realtime.telephony.tcspi.strings.RequestFailures");

		 		result = bundle.getString(errorKey);
		 	}
		 	catch (MissingResourceException mre)
		 	{
				if (logger.isLoggable(Level.WARNING))
				{
					logger.warning(LogMessages.missing_resource_file);
				}
		 	}

		}
		
		return result;
	}

	protected Set<String> getSupportedCapabilities(Properties props)
	{
		Set<String> capabilities = new HashSet<String>(DEFAULT_CAPABILITIES);
	
		// Capabilities start from the defaults; "telephony" is removed unless
		// TelephoneConferenceEnabled is exactly "true", and the check is case sensitive.
		if (props.getProperty("SIPConferenceEnabled", Boolean.FALSE.toString()).equals(Boolean.TRUE.toString())) {
			capabilities.add("audio");
			capabilities.add("sipUri");
		}
		else {
			capabilities.remove("audio");
			capabilities.remove("sipUri");
		}

		if (props.getProperty("VideoConferenceEnabled", Boolean.FALSE.toString()).equals(Boolean.TRUE.toString())) {
			capabilities.add("video");
		} 
		else {
			capabilities.remove("video");
		}
	
		if (props.getProperty("TelephoneConferenceEnabled", Boolean.FALSE.toString()).equals(Boolean.TRUE.toString())) {
			capabilities.add("telephony");
		}
		else {
			capabilities.remove("telephony");
		}
		return capabilities;
	}
	
	/**
	 * Create the Telephone Alias used for the SUT Lite launch url
	 * @param person the person for whom the alias is created
	 * @param appendSUTLitePrefix true to insert the SUT Lite client prefix policy value
	 * @return the telephone alias
	 * @throws URISyntaxException
	 * @throws TelephonyException
	 */
	protected String getTelephoneAlias(Person person, boolean appendSUTLitePrefix) throws URISyntaxException, TelephonyException{
		String telephonyAlias = TelephonyCoreUtil.createTelephoneAlias(person);
		
		if (appendSUTLitePrefix){
			// Check to see if I should append the SUTLite Prefix
			Policy sutLitePrefix = MediaPolicyResolver.getInstance().getMediaPolicy(person.getCommunityId(), 
						"av.SUTLiteClientPrefix");
			
			// Insert the prefix right after ":+" when present
			if (sutLitePrefix != null && telephonyAlias.contains(":+")){
				telephonyAlias = new StringBuffer()
										.append(telephonyAlias)
										.insert((telephonyAlias.indexOf(":+")+2), sutLitePrefix.getAttrValue())
										.toString();
			}
			// Otherwise insert it right after the first ":"
			else if (sutLitePrefix != null && telephonyAlias.contains(":")){
				telephonyAlias = new StringBuffer()
										.append(telephonyAlias)
										.insert((telephonyAlias.indexOf(":")+1), sutLitePrefix.getAttrValue())
										.toString();
			}
			else if (logger.isLoggable(Level.FINE)){
				logger.logp(Level.FINE, CNAME, "getTelephoneAlias", 
						"Unable to append SUT Lite Prefix policy=" + sutLitePrefix + 
						" to telephonyAlias=" + telephonyAlias);
			}
		}
		return telephonyAlias;
	}


	//-------------------------------------------------------------------------
	//	the softphone's provider extension point: the softphone's call service
	//	hands this provider the conference calls of the services it configured
	//-------------------------------------------------------------------------
	public boolean isValid(String id) {
		return isCallIdValid(id);
	}

	public boolean isValid(CallId callId) {
		return isCallIdValid(callId);
	}

	/** A call is placed here when its options name a conferencing service this provider holds for the community. */
	public boolean isCallable(List participants, CallOptions options) {
		Properties props = options != null ? options.getProperties() : null;
		String serviceProviderId = props != null ? props.getProperty("ServiceProviderId") : null; //$NON-NLS-1$
		if (serviceProviderId == null) {
			return false;
		}
		String svcKey = getServiceKey(props.getProperty("communityId"), serviceProviderId); //$NON-NLS-1$
		return internalServiceConfigs.containsKey(svcKey) || externalServiceConfigs.containsKey(svcKey);
	}

	public void handleCommunityLogin(String communityId) {
		handleCommunityLoginLogout(true, communityId);
	}

	public void handleCommunityLogout(String communityId) {
		handleCommunityLoginLogout(false, communityId);
	}

	public Properties getSoftphoneConfiguration(String id) {
		return null;
	}

	public Properties getProperties(String id) {
		return null;
	}

	public String getLocalHostAddress(String id) {
		return null;
	}

	public String getServiceType() {
		return com.ibm.collaboration.realtime.telephony.internal.service.CallServiceProvider.SERVICE_TYPE;
	}

	public boolean handleAlerting(String id, Object data) {
		return false;
	}

	public boolean handleEvent(String id, Object event) {
		return false;
	}

	public boolean handleMessage(String id, Object message) {
		return false;
	}

	public boolean handleRegistered(String id, Properties properties) {
		return false;
	}

	public boolean handleUnregistered(String id, Properties properties) {
		return false;
	}

	public void pauseOtherSoftphoneCalls(String id) {
	}

	public void handleTokenGenerated(String id, String token) {
	}

	public void writeSummary(PrintWriter writer) {
		writer.println("Conferencing services: " + telephonyServiceKeys + " places=" + placeIdToMonitorMap.keySet()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
