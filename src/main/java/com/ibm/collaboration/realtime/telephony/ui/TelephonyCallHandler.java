package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.magiccarpet.MessageEvent;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventConstants;
import com.ibm.collaboration.realtime.magiccarpet.MessageEventGuiAdapter;
import com.ibm.collaboration.realtime.magiccarpet.messageprocessor.MessageProcessor;
import com.ibm.collaboration.realtime.people.PeopleUtil;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallFactory;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.core.strings.LogMessages;
import com.ibm.collaboration.realtime.telephony.core.strings.Messages;
import com.ibm.collaboration.realtime.telephony.device.MediaPlayer;
import com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.AudioVideoDeviceController;
import com.ibm.collaboration.realtime.telephony.internal.provider.ProviderFactory;
import com.ibm.collaboration.realtime.telephony.internal.provider.ServiceProvider;
import com.ibm.collaboration.realtime.telephony.internal.util.TelephonyCoreUtil;
import com.ibm.collaboration.realtime.telephony.ui.headset.HeadsetAdapter;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;

/**
 * Static entry point for call control, listener state and per-call caches shared across the UI.
 */
public class TelephonyCallHandler {

    /**
     * The constant value corresponds to the prefix used for the IDs of all of the service providers for the internal media server.
     */
    public static String INTERNAL_SERVICE_PROVIDER_PREFIX = "com.ibm.mediaserver."; 
    
    private static final Logger logger = Logger.getLogger(TelephonyCallHandler.class.getPackage().getName());

    private static final String CNAME = TelephonyCallHandler.class.getName();

    /**
     * Cast once at class load; getCallManager repeats the same lookup on each call.
     */
    public static CallManagerInternal manager = (CallManagerInternal) CallFactory.getInstance().createCallManager();
    
    /**
     * The key of the call is added into this hash table when an auto-connect occurs, together with the time it was added.
     */
    private static Hashtable<String, Long> autoConnect = new Hashtable<String, Long>();  
    
    private static Address[] telephonyCallBack;

    private static Address telephonyCallAddress;

    private static Hashtable<String, String> inviteStatus = new Hashtable<String, String>();

    private static Hashtable<String, QueuedParticipants> queuedParticipants = new Hashtable<String, QueuedParticipants>();

    private static boolean isListening = false;

    private static volatile boolean initialized = false;

    private static boolean videoPreviewOpen = false;

    private static HeadsetAdapter headsetAdapter = new HeadsetAdapter();

    /**
     * Takes the calls asked of the UI (CallManager.startUiCall, the web API): a number is dialled
     * (its passcode kept for the number's person), people are called with the call type asked, or
     * the invite dialog opens with them unless showInviteDialog is false; a person that is only an
     * address (the softphone servlet's) is called at it, as the dial pad calls it.
     */
    private static final MessageEventGuiAdapter uiCallListener = new MessageEventGuiAdapter() {
        public void guiHandleMessageEvent(final MessageEvent event) {
            final String number = (String) event.getProperty("number"); //$NON-NLS-1$
            final String callType = (String) event.getProperty("callType"); //$NON-NLS-1$
            final Person[] persons = (Person[]) event.getProperty("persons"); //$NON-NLS-1$
            if (number != null) {
                final Object passcode = event.getProperty("passcode"); //$NON-NLS-1$
                final Person person = TelephonyCoreUtil.createPerson(number.trim()); // a call without a passcode clears the last one
                if (person != null) {
                    person.setData("phonePasscode", passcode); //$NON-NLS-1$
                }
                TelephonyUtil.startAudioCall(number);
            } else if (!Boolean.FALSE.equals(event.getProperty("showInviteDialog"))) { //$NON-NLS-1$
                TelephonyUtil.openTelephonyInviteDialog(persons, "video".equals(callType)); //$NON-NLS-1$
            } else if (persons != null && persons.length == 1 && persons[0].getData("addressUri") != null) { //$NON-NLS-1$
                TelephonyUtil.startAudioCall((String) persons[0].getData("addressUri")); //$NON-NLS-1$
            } else if ("video".equals(callType)) { //$NON-NLS-1$
                TelephonyUtil.startVideoCall(persons);
            } else if ("voice".equals(callType)) { //$NON-NLS-1$
                TelephonyUtil.startSTAudio(persons);
            } else {
                TelephonyUtil.startAudioCall(persons);
            }
        }
    };

    /**
     * Failures are ignored so that shutdown can continue.
     */
    public static void destroy() {
        try {
            getCallManager().destroy();
        } catch (final TelephonyServiceException e) {
            // do nothing
        }
    }

    /**
     * Initializes the call manager in a background job, unless it has already been initialized.
     */
    public static void initialize() {
        // The flag is checked here and again inside the job. Two jobs may be queued before the
        // first one sets it, and the inner check keeps the second from initializing again.
        if (!initialized) {
            final Job job = new Job("TelephonyCallHandler initialization job") {
                @Override
                protected IStatus run(final IProgressMonitor monitor) 
                {
                    synchronized (TelephonyCallHandler.class) {
                    if (!initialized) 
                    {
                        try 
                        {
                            getCallManager().initialize(); 
                            // Set only after the manager initializes, so a failed attempt leaves
                            // the flag false and a later service event retries.
                            initialized = true;               
                            TelephonyUIPlugin.getDefault().initialize();
                        } 
                        catch (final TelephonyServiceException e) 
                        {
                            if (logger.isLoggable(Level.SEVERE))
                            {
                                logger.log(Level.SEVERE, e.getLocalizedMessage());
                            }
                            
                        }              
                        
                    }               
                    }
                    // OK is returned even after a failure, because the error is only logged.
                    return Status.OK_STATUS;
                }
            };
            // The job is delayed by 500 ms rather than run immediately.
            job.schedule(500);
        }
    }

    /**
     * Answer.
     * 
     * @param serviceType
     *            type of the service for which the service provider IDs should be returned.
     * @return set of the IDs of the service providers of the specified service type.
     */
    public static Set<String> getServiceProviderIds(final String serviceType) {

        // A set, so duplicate provider IDs collapse into one.
        final Set<String> providerIds = new HashSet<String>();

        final List<ServiceProvider> providers = ProviderFactory.getInstance().createServiceProviderManager().getProviders(serviceType);

        final int size = providers.size();
        for (int i = 0; i < size; i++) {
            final ServiceProvider sp = providers.get(i);

            providerIds.add(sp.getId());
        }

        return providerIds;
    }

    /**
     * Answer.
     * 
     * @return set of the community IDs of all service providers.
     */
    public static Set<String> getCommunitiesWithServiceProviders() {

        final Set<String> communityIds = new HashSet<String>();

        final List<ServiceProvider> providers = ProviderFactory.getInstance().createServiceProviderManager().getProviders();

        final int size = providers.size();
        for (int i = 0; i < size; i++) {
            final ServiceProvider sp = providers.get(i);

            communityIds.add(sp.getCommunityId());
        }

        return communityIds;
    }

    /**
     * Answer.
     * 
     * @param serviceType
     *            type of the service for which the service provider IDs should be returned.
     * @param serviceProviderId
     *            ID of the service provider.
     * @return the properties of the service provider with the specified service type and service provider ID. Answers null if there is no provider with the specified service type and ID.
     * @see ServiceProvider#getConfigurationProperties()
     */
    public static Properties getProperties(final String serviceType, final String serviceProviderId) {

        final List<ServiceProvider> providers = ProviderFactory.getInstance().createServiceProviderManager().getProviders(serviceType);

        final int size = providers.size();
        for (int i = 0; i < size; i++) {
            final ServiceProvider sp = providers.get(i);

            // The first provider whose ID matches wins. A null serviceProviderId never matches, so
            // null is returned.
            if (sp.getId().equals(serviceProviderId)) {

                final Properties atts = sp.getConfigurationProperties();

                return atts;
            }
        }

        return null;
    }

    public static void startListening() {
        // Guards against registering the CListener and headset listeners twice.
        if (!isListening) {
            CListener.startListening(getCallManager());
            MessageProcessor.getInstance().registerEventListener(MessageEventConstants.ImVoiceConnectionOpen, uiCallListener);
            isListening = true;
            headsetAdapter.startListening();
            if (logger.isLoggable(Level.FINE))
            {
                logger.log(Level.FINE, LogMessages.TelephonyCallHandler_1);
            }
        }
    }
    
    public static AudioVideoDeviceController getAudioVideoDeviceController() throws TelephonyServiceException{
        // Returns null when the manager lacks "avDeviceControl", so callers must check the result
        // before use.
        if(TelephonyCallHandler.getCallManager().isCapabilitySupported("avDeviceControl"))
        {
            return getCallManager().getAudioVideoDeviceController();
        }
        else
        {
            return null;
        }
    }

    public static void stopListening() {
        if (isListening) {
            CListener.stopListening(getCallManager());
            MessageProcessor.getInstance().deRegisterEventListener(MessageEventConstants.ImVoiceConnectionOpen, uiCallListener);
            isListening = false;
            headsetAdapter.stopListening();
        }
    }

    public static void enableTelephony() {
        try {
            if (!isListening) {
                startListening();
            }
            // Provider properties are requested only if the manager advertises the capability.
            if (getCallManager().isCapabilitySupported("requestProviderProperties")) {
                getCallManager().requestProviderProperties(CommunityAdapter.getTelephonyCommunity().getId());
            }
        } catch (final TelephonyServiceException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    public static void rejectCall(String callId) throws TelephonyServiceException 
    {
    	// The ring stops even if the reject capability is missing and the call is left unrejected.
    	TelephonyUIPlugin.getDefault().stopIncomingRing(callId);
    	
        if(TelephonyCallHandler.getCallManager().isCapabilitySupported("rejectIncomingCall"))
        {
	        getCallManager().rejectIncomingCall(callId);
        }
    }

    public static void forwardIncomingCall(final String callId, final String address, final IncomingCallEvent event) throws TelephonyServiceException {
        final Address forwardToAddress = TelephonyCoreUtil.createAddress(PeopleUtil.getLocalPerson(event.getCommunityId()), address);
    	TelephonyUIPlugin.getDefault().stopIncomingRing(callId);  	
      	
        getCallManager().redirectIncomingCall(callId, forwardToAddress);
    }

    public static void forwardIncomingCall(final String callId, final Address forwardToAddress) throws TelephonyServiceException {
        TelephonyUIPlugin.getDefault().stopIncomingRing(callId);  
        		  	
        getCallManager().redirectIncomingCall(callId, forwardToAddress);
    }

    public static void transferCall(final String callId, final Address transferToAddress) throws TelephonyServiceException {
        final Call activeCall = CallHandler.getCall(callId);
        activeCall.transferCall(transferToAddress);
    }

    public static void mergeCalls(final String activeCallId, final String activePerson, final String heldCallId, final String heldPerson) throws TelephonyServiceException {
        // Merges only after the user confirms in a modal dialog.
        if (MessageDialog.openConfirm(null, Messages.merge_active_calls, NLS.bind(Messages.merge_confirmation_text, activePerson, heldPerson))) {
            if (logger.isLoggable(Level.FINE))
            {
                logger.fine("merge calls " + activeCallId + " and " + heldCallId); //$NON-NLS-1$ //$NON-NLS-2$
            }

            final Call activeCall = CallHandler.getCall(activeCallId);
            final Call heldCall = CallHandler.getCall(heldCallId);
            activeCall.mergeCalls(heldCall);
        }
    }

    public static void acceptIncomingCall(final String originalCallId, final IncomingCallEvent event, final Address call_address, final String addressURI) throws TelephonyServiceException {

        final String methodName = "acceptIncomingCall"; //$NON-NLS-1$
        String callId = originalCallId;
        // A null originalCallId falls back to the event's call ID.
        if (originalCallId == null) {
            callId = event.getCallId();
        }
        // In P2P calls the call already exists and gets the listener; otherwise
        // connectIncomingCall creates the call with it.
        CListener listener = CListener.getListener(callId, event); // in P2P calls, listener has already been created, in other cases, it hasn't
        if (listener == null) {
            listener = new CListener(callId);
        }

        TelephonyUIPlugin.getDefault().stopIncomingRing(callId);
        Call call = null;
        final CallOptions callOptions = getCallOptions(event, call_address.getAddressUri());
        try {
            call = getCallManager().getCall(callId);
            if (call != null) {
                // p2p scenario
                call.addListener(listener);
                call.connectIncomingCall(callOptions);
            } else {
                //non-p2p scenario
                call = getCallManager().connectIncomingCall(callId, callOptions, listener);
            }

            call.addParticipant(call_address);
        } catch (final TelephonyServiceException e) {
            // A failure is logged and not rethrown, so call may stay null; the logging below
            // reports that case as "call on delay".
            logger.log(Level.WARNING, e.getMessage(), e);
        }
        if (logger.isLoggable(Level.FINE))
        {
            logger.log(Level.FINE, LogMessages.TelephonyCallHandler_3 + callId);
        }

        if (logger.isLoggable(Level.FINE))
        {
            logCallOptions(CNAME, methodName, callOptions);
        }
        if (logger.isLoggable(Level.FINE)){
            final String[] arguments = { callId, callId, (call == null ? "call on delay" : call.getId()) }; //$NON-NLS-1$
            logger.log(Level.FINE, NLS.bind(LogMessages.accepted_call, arguments));
        }
    }

    /**
     * Get the CallOptions for the specified incoming call event
     * 
     * @param event
     *            the incoming call event
     * @param addressURI
     *            the address URI to store in the options, or null for an empty one
     * @return the CallOptions for the specified incoming call event
     */
    public static CallOptions getCallOptions(final IncomingCallEvent event, String addressURI) {

        Properties attributes = null;
        final Object providerData = event.getProviderData();
        // Provider data is reused as base properties only when it is a CallOptions.
        if (providerData != null && providerData instanceof CallOptions) {
            final CallOptions callOptions = (CallOptions) providerData;
            if (callOptions != null) {
                attributes = callOptions.getProperties();
            }
        }

        if (attributes == null) {
            attributes = new Properties();
        }
        
        // An empty provider ID is stored when none is set, so that key is always present.
        if(!attributes.containsKey("ServiceProviderId")) {
            attributes.setProperty("ServiceProviderId", "");
        }
        
        final String placeId = event.getCallId();
        final String communityId = event.getCommunityId();
        addressURI = (addressURI == null) ? "" : addressURI; //$NON-NLS-1$
        
        attributes.setProperty("placeId", placeId); //$NON-NLS-1$
        attributes.setProperty("communityId", communityId); //$NON-NLS-1$
        attributes.setProperty("addressUri", addressURI); //$NON-NLS-1$
        // The event object is stored with put, not setProperty, because Properties holds
        // non-string values this way.
        attributes.put("incomingCallEvent", event); //$NON-NLS-1$
        
        final CallOptions callOptions = CallFactory.getInstance().createCallOptions();
        callOptions.setProperties(attributes);        
        if(event.isVideoCall()){
            callOptions.setVideoCall(true);
        }

        return callOptions;
    }

    /**
     * Adds the participants queued for the call to it.
     * 
     * @param call
     */
    public static void addQueuedParticipantsToCall(Call call) {
         
        // Removed before any use, so queued participants are added at most once, even when adding
        // fails.
        QueuedParticipants pending = queuedParticipants.remove(call.getId());
        if (pending != null && pending.getCount() > 0) 
        {
            try 
            {
                // The invitation message is sent only if the call supports setting call
                // properties.
                if(pending.getInvitationMessage() != null && call.isCapabilitySupported("setCallProperty"))
                {
                    call.setProperty("invitationMessage", pending.getInvitationMessage());
                }
                call.addParticipants(pending.getAddresses());
            } catch (TelephonyServiceException e) 
            {
                if (logger.isLoggable(Level.WARNING))
                {
                    logger.log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
    }

    public static void endCall(String callId, boolean makeAllLeave) throws TelephonyServiceException {
    	final Call activeCall = CallHandler.getCall(callId);
    	// An unknown call ID is silently ignored.
    	if(activeCall == null)
    	{
    		return;
    	}
        boolean isModerator = false;
        if(activeCall.getModerators()!=null)
        {
        	isModerator = activeCall.getModerators().contains(activeCall.getLocalParticipant());
        }
        
        //if I am a moderator and makeAllLeave == false (its callers pass true to leave, false to end the call for everyone), then end the call so everyone leaves the call and the call terminates on all endpoints immediately. 
        //If the call manager does not support leaving a call, then terminate the call.  
        boolean shouldEndCallInsteadOfLeavingCall =  isModerator && !makeAllLeave || !TelephonyCallHandler.getCallManager().isCapabilitySupported("leaveCall"); 
        // A moderator who asks everyone to leave ends the call for all. If the manager cannot
        // leave calls, ending is the only option. Otherwise the user only leaves.
        if(shouldEndCallInsteadOfLeavingCall)
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.finer("Ending call "+ callId);
            }
            activeCall.endCall();     
        }
        else
        {
            if (logger.isLoggable(Level.FINER))
            {
                logger.finer("Leaving call "+ callId);
            }
            activeCall.leaveCall();     
        }    
        
        // Only a moderator clears the call-ready flag, even when they merely left.
        if(isModerator)
        {
	        CallHandler.setCallReady(callId, false);
        }
    }

    public static synchronized void createTelephonyCallback(final Address[] callback) {
        TelephonyCallHandler.telephonyCallBack = callback;
    }

    /**
     * Hands back the callback once: a second call returns null until createTelephonyCallback runs
     * again.
     */
    public static synchronized Address[] removeTelephonyCallback() {
        final Address[] callback = TelephonyCallHandler.telephonyCallBack;
        TelephonyCallHandler.telephonyCallBack = null;
        return callback;
    }

    public static CallManagerInternal getCallManager() {
        return (CallManagerInternal) CallFactory.getInstance().createCallManager();
    }

    /**
     * Add the key to the auto-connect cache.
     * @param callKey key to add.
     */
    public static void addAutoConnect(final String callKey)
    {
    	autoConnect.put(callKey, System.currentTimeMillis());
    }
    
    /**
     * Retrieve the value for the corresponding key from the auto-connect cache.
     * @param callKey
     * @return auto-connect value
     */
    public static boolean isAutoConnect(final String callKey)
    {
    	//Auto-connect must be un-set after 5 secs.
    	long autoConnectWindow = 5000;    	
    	
    	// Entries expire 5000 ms after being added; for example, one added at t=1000 counts until
    	// t=6000 and is removed on the first check after that.
    	if(autoConnect.containsKey(callKey))
    	{
    		final long startTime = autoConnect.get(callKey);
    		
    		// The window is counted from the last addAutoConnect, because re-adding overwrites the
    		// time.
    		if((System.currentTimeMillis()-startTime)>autoConnectWindow){
    			TelephonyCallHandler.removeAutoConnect(callKey);
    	    	return false;
    		}else{
    			return true;
    		}
    		
    	}
    	return false;
    }
    
    /**
     * Remove the key from auto-connect cache.
     * @param callKey
     */
    public static void removeAutoConnect(final String callKey)
    {
    	autoConnect.remove(callKey);
    }
    
    /**
     * Add the the call key and callback information to the invite status cache.
     * @param invited - key to add.
     * @param callback - callback name.
     */
    public static void addInviteStatus(final String invited, final String callback)
    {
		inviteStatus.put(invited, callback);
    }
    
    /**
     * Remove the key from the invite status cache.
     * @param invited - key to remove.
     */
    public static void removeInviteStatus(final String invited)
    {
		inviteStatus.remove(invited);
    }
    
    /**
     * Retrieve matching call back name for key.
     * @param invited - the call key to be retrieved.
     * @return call back value.
     */
    public static String getInviteStatus(final String invited)
    {
		return inviteStatus.get(invited);
    }
    
    /**
     * Remove all call entries from the cache.
     */
    public static void resetInviteStatus()
    {
		inviteStatus.clear();
		
        // Always true right after clear; the message is logged only at FINE level.
        if (inviteStatus.isEmpty())
        {
        	if (logger.isLoggable(Level.FINE))
        	{
        		logger.fine(LogMessages.TelephonyCallHandler_19);
        	}
        }
    }
    
    /**
     * @return Returns the telephonyCallAddress.
     */
    public static Address getTelephonyCallAddress()
    {
        return telephonyCallAddress;
    }

    /**
     * @param telephonyCallAddress The telephonyCallAddress to set.
     */
    public static void setTelephonyCallAddress(final Address telephonyCallAddress)
    {
        TelephonyCallHandler.telephonyCallAddress = telephonyCallAddress;
    }

    public static MediaPlayer getAudioFilePlayer() throws TelephonyServiceException {
       return getCallManager().getAudioPlayer();
    }
    
    public static void playAlertSound(final String soundFile)
    {
        // Sound plays on a background job so the caller does not block; errors are only logged.
        new Job("Play sound"){

            @Override
            protected IStatus run(final IProgressMonitor monitor)
            {
                try
                {
                    getAudioFilePlayer().play(soundFile);
                }
                catch (final Exception e)
                {
                    if (logger.isLoggable(Level.SEVERE))
                    {
                        logger.log(Level.SEVERE, LogMessages.alert_incoming_call + e);
                    }
                }
                return org.eclipse.core.runtime.Status.OK_STATUS;
            }
            
        }.schedule();
    }
    
    public static void handleNetworkDisconnect(){
    }

	public static void handleIncomingCallAccepted(IncomingCallEvent event) throws TelephonyServiceException {
		final String methodName = "handleIncomingCallAccepted"; //$NON-NLS-1$
		final String callId = event.getCallId();
		// Unlike acceptIncomingCall, the listener is looked up by call ID alone.
		CListener listener = CListener.getListener(callId);
		
        if(listener == null){
        	listener = new CListener(callId);
        }
        final CallOptions callOptions = getCallOptions(event, event.getAddressUri());
        // Exceptions propagate here, so call is non-null when the logging below reads its ID.
        Call call = getCallManager().getCall(callId);	
		if (call != null) {
            call.addListener(listener);
            call.connectIncomingCall(callOptions);
		} else {
			call = getCallManager().connectIncomingCall(callId, callOptions, listener);
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, LogMessages.TelephonyCallHandler_3 + callId);
		}

		if (logger.isLoggable(Level.FINE)) {
			final String[] arguments = { callId, callId, call.getId() }; 
			logger.log(Level.FINE, NLS.bind(LogMessages.accepted_call, arguments));
		}
		if (logger.isLoggable(Level.FINE)) {
			logCallOptions(CNAME, methodName, callOptions);
		}
       				
	}
	
    /**
     * Replaces any earlier queue for the same call ID. The queue is consumed by
     * addQueuedParticipantsToCall.
     */
    public static void addToQueuedParticipants(String callId, QueuedParticipants pendingInvites)
    {
        queuedParticipants.put(callId, pendingInvites);
    } 
    
    /**
     * @return the videoPreviewOpen
     */
    public static boolean isVideoPreviewOpen()
    {
        return videoPreviewOpen;
    }

    /**
     * @param opening the videoPreviewOpen to set
     */
    public static void setVideoPreviewOpen(final boolean opening)
    {
        videoPreviewOpen = opening;
    }

    public static void stopVideoPreview()
    {
        if(videoPreviewOpen)
        {
            // The flag is cleared before stopping, so it stays false even if stopping fails. The
            // controller is null when "avDeviceControl" is unsupported.
            videoPreviewOpen = false;
            try
            {
                final AudioVideoDeviceController controller = getAudioVideoDeviceController();
                if (controller != null)
                {
                    controller.stopLocalPreview();
                }

            }
            catch (final TelephonyServiceException e)
            {
                if (logger.isLoggable(Level.WARNING))
                {
                    logger.log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
    }
    
	/**
	 * log the contents of the callOptions
	 * 
	 * @param className
	 *            the class that logged the request
	 * @param methodName
	 *            the method that logged the request
	 * @param callOptions
	 *            the CallOptions object
	 */
	public static void logCallOptions(final String className, final String methodName, final CallOptions callOptions) 
	{
		// The property names must match the keys written in getCallOptions.
		final Properties attributes = callOptions.getProperties();
		logger.logp(
				Level.FINE,
				className,
				methodName,
				"call options for callID " + attributes.getProperty("placeId") + 
				" are:\n" + 
				"max video bit rate: " + callOptions.getMaximumVideoBitRate()+ "\n" + 
				"addressURI: " +attributes.getProperty("addressUri")+"\n" + "communityID: "
						+ attributes.getProperty("communityId")+ "\n" + "serviceProviderID: "
						+ attributes.getProperty("ServiceProviderId"));
	}
	/**
	 * This method accepts parameters and logs contents of Address type
	 * 
	 * @param className
	 *            the class that logged the request
	 * @param methodName
	 *            the method that logged the request
	 * @param callId
	 *            the call that this address belongs to
	 * @param call_address
	 *            the call_address to be logged
	 */
	public static void logParticipantAddress(final String className, final String methodName, final String callId, final Address call_address) {

		logger.logp(Level.FINE, className, methodName, "Address values for callID " + callId + " are: \n" + "participantName: "
				+ call_address.getParticipantName() + "\n" + "participantID: " + call_address.getParticipantId() + "\n" 
				+ "addressURI: "+ call_address.getAddressUri() + "\n" + "deviceID: " + call_address.getDeviceId()
				+ "\n" + "communityID: " + call_address.getCommunityId() + "\n");
	}

}
