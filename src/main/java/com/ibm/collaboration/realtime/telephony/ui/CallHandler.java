/*
 * Static helpers answer questions about calls by id, looking each id up through the call manager
 * that TelephonyCallHandler supplies. Most lookups swallow TelephonyServiceException and return
 * null or false, so callers see an unknown id and a failed lookup the same way. addParticipants
 * either adds people to an existing call or, when no call exists yet for the id, queues them with
 * TelephonyCallHandler. Call type and connection checks can defer to a CallHandlerEx strategy, by
 * default a lazily created private instance that consults the call window or the local
 * participant's status. Two static fields record one n-way conversion across all calls.
 */
package com.ibm.collaboration.realtime.telephony.ui;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.Call;
import com.ibm.collaboration.realtime.telephony.CallOptions;
import com.ibm.collaboration.realtime.telephony.Participant;
import com.ibm.collaboration.realtime.telephony.ParticipantStatus;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;
import com.ibm.collaboration.realtime.telephony.internal.CallManagerInternal;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CallHandler {
    
    private static final Logger logger = Logger
            .getLogger(CallHandler.class.getPackage().getName());
    
    /**
     * Set together with localUserNWayCallId in addParticipants and never cleared here;
     * localUserConvertedCallToNWay() pairs them with an activity check so the flag reads false
     * once that call ends.
     */
    private static boolean localUserConvertedCallToNWay = false;
    
    private static String localUserNWayCallId = null;
    
    /**
     * When the id resolves to a call, an invitation message is stored as a call property only if
     * the call reports the setCallProperty capability, and then the addresses are added; a
     * TelephonyServiceException is logged at SEVERE and otherwise dropped. When isCall is false,
     * including when its lookup throws, the addresses and message are queued under the id instead.
     */
    public static void addParticipants(String callId, List<Address> addresses,
            String invitationMessage) {
        if (isCall(callId)) {
            try {
                Call call = getCall(callId);
                if (invitationMessage != null
                        && call.isCapabilitySupported("setCallProperty")) {
                    call.setProperty("invitationMessage",
                            invitationMessage);
                }
                // Adding people to an active call that is not yet a conference turns it into an
                // n-way call started by the local user; the flag is tied to that call's id and is
                // only reported while that call is still active.
                if (call.isActive() && !call.isConferenceCall()) {
                    localUserConvertedCallToNWay = true;
                    localUserNWayCallId = callId;
                }
                call.addParticipants(addresses);
            } catch (TelephonyServiceException e) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        } else {
            TelephonyCallHandler.addToQueuedParticipants(callId,
                    new QueuedParticipants(addresses, invitationMessage));
        }
    }
    
    public static boolean localUserConvertedCallToNWay() {
        // Example: after people are added to active two-party call A, this returns true; once A's
        // local participant is disconnected or removed, or A is no longer known, it returns false
        // even though the field stays true.
        return localUserConvertedCallToNWay && isCallActive(localUserNWayCallId);
    }
    
    public static Call getActiveCall() {
        return TelephonyCallHandler.getCallManager().getActiveCall();
    }
    
    public static List<Call> getConnectedCalls() {
        return TelephonyCallHandler.getCallManager().getConnectedCalls();
    }
    
    /**
     * Null for a null id and also when the manager throws, so a null result does not tell an
     * unknown call from a lookup error.
     */
    public static Call getCall(String callId) {
        if (callId == null) {
            return null;
        }
        try {
            return TelephonyCallHandler.getCallManager().getCall(callId);
        } catch (TelephonyServiceException e) {
            return null;
        }
    }
    
    /**
     * Any missing link (null call, null name, no options or no property set) yields null instead
     * of an exception.
     */
    private static String getCallProperty(Call call, String propertyName) {
        if (call == null || propertyName == null) {
            return null;
        }
        
        CallOptions callOptions = call.getCallOptions();
        if (callOptions != null && callOptions.getProperties() != null) {
            return callOptions.getProperties().getProperty(propertyName);
        }
        
        return null;
    }
    
    /**
     * Returns the call type; when no call is known for the id, the type is
     * taken from the device of the call window.
     */
    
    public static String getCallType(String callId) {
        try {
            // The manager is asked directly first so that its exception is logged at WARNING and
            // gives null; getCall is then tried, and if neither finds a call the default handler
            // types the call from its window. Video is tested before telephone, so a video call
            // always reports "video"; a non-telephone call is "voice" and anything else "c2c".
            Call call = TelephonyCallHandler.getCallManager().getCall(callId);

            if (call == null) {
                call = getCall(callId);
            }
           
            if (call == null) {
                return DefaultCallHandlerEx.getInstance().getCallType(callId);
            } else if (call.isVideoCall()) {
                return "video";
            }else if (!call.isTelephoneCall()) {
                return "voice";
            }
           
            // the call type is c2c
            return "c2c";
            
            
        } catch (TelephonyServiceException e) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.log(Level.WARNING, e.getMessage(), e);
            }
            return null;
        }
    }
    
    /**
     * Unlike the one-argument form, a null id or unknown call gives null rather than consulting
     * the window, and a call that is neither video nor telephone is typed by the given
     * callHandlerEx instead of being fixed as "voice"; callHandlerEx must then be non-null.
     */
    public static String getCallType(String callId, CallHandlerEx callHandlerEx) {
        if (callId == null) {
            return null;
        }
        
        Call call = getCall(callId);
        if (call == null) {
            return null;
        }
        
        if (call.isVideoCall()) {
            return "video";
        }else if (call.isTelephoneCall()) {
            return "c2c";
        }
        return callHandlerEx.getCallType(callId);
    }
    
    public static String getCommunityIdFromCallId(String callId) {
        Call call = getCall(callId);
        // The community id is read from the "communityId" property of the call's options; null
        // when the call or the property is absent.
        return getCallProperty(call, "communityId");
    }
    
    /**
     * True only when the manager returns a call; a thrown exception counts as no call.
     */
    public static boolean isCall(String callId) {
        CallManagerInternal callManager = TelephonyCallHandler.getCallManager();
        try {
	        if (callManager.getCall(callId) != null) {
	            return true;
	        }
        } catch (TelephonyServiceException e) {
            return false;
        }
        return false;
    }
    
    /**
     * A known call counts as active unless its local participant is missing or its status string
     * is "disconnected" or "removed"; every other status string counts as active.
     */
    public static boolean isCallActive(String callId) {
        if (callId == null || isCall(callId) == false) {
            return false;
        }
        Participant localParticipant;
        try {
            // getCall performs a second lookup after isCall has already confirmed the id.
            localParticipant = getCall(callId).getLocalParticipant();
            if (localParticipant == null) {
                return false;
            }
        } catch (TelephonyServiceException e) {
            return false;
        }
        
        String status = localParticipant.getStatus().getStatus();
        
        if ("disconnected".equals(status) || "removed".equals(status)) {
            return false;
        }
        
        return true;
    }
    
    public static boolean isCallConnected(String callId) {
        return isCallConnected(callId,
                DefaultCallHandlerEx.getInstance());
    }
    
    /**
     * Same precondition checks as isCallActive, then the decision goes to callHandlerEx with the
     * local participant; the default handler treats the call as connected if that participant's
     * status is "connected" or the call is active.
     */
    public static boolean isCallConnected(String callId,
            CallHandlerEx callHandlerEx) {
        if (callId == null || isCall(callId) == false) {
            return false;
        }
        Participant localParticipant;
        try {
            localParticipant = getCall(callId).getLocalParticipant();
            if (localParticipant == null) {
                return false;
            }   
        } catch (TelephonyServiceException e) {
            return false;
        }
        
       return callHandlerEx.isCallConnected(callId, localParticipant);
    }
    
    /**
     * False for a null id or an id with no call; otherwise the call decides.
     */
    public static boolean canStartVideo(String callId) {
        if (callId != null) {
            Call call = getCall(callId);
            if (call!= null) {
                return call.canStartVideo();
            }
        }
        return false;
    }
    
    public static void setCallReady(String callId,
            boolean ready) {
        if (callId != null) {
            // The cast requires the manager's calls to implement CallInternal; any other Call type
            // would throw ClassCastException here.
            CallInternal call = (CallInternal) getCall(callId);
            if (call != null) {
               call.setIsReady(ready);
            }
        }
    }
    
    /**
     * Default strategy used by getCallType(String) and isCallConnected(String).
     */
    private final static class DefaultCallHandlerEx implements CallHandlerEx {
        
        private static CallHandlerEx _INSTANCE = null;
        
        /**
         * A device key equal to the softphone Computer key gives "voice" and any other device
         * gives "c2c"; no window or no device in use gives null.
         */
        public String getCallType(String callId) {
            CallWindow callWindow = CallWindowHandler.getCallWindow(callId);
            String callType = null;
            if (callWindow != null && callWindow.getDeviceInUse() != null) {
                if ("com.ibm.collaboration.realtime.telephony.softphone.Computer"
                        .equals(callWindow.getDeviceInUse().getKey())) {
                    callType = "voice";
                } else {
                    callType = "c2c";
                }
            }
            return callType;
        }
        
        public boolean isCallConnected(String callId,
                Participant participant) {
            ParticipantStatus pStatus = null;
            Call call = null;
            
            if (participant != null) {
                pStatus = participant.getStatus();
            }
            
            if (callId != null) {
                call = CallHandler.getCall(callId);
            }
            
            // Either test suffices: a participant whose status is "connected" returns true even
            // when call.isActive() is false, and a null participant still returns true when the
            // call is active.
            if ((pStatus != null && "connected".equals(pStatus.getStatus()))
                    || (call != null && call.isActive())) {
                return true;
            }
            
            return false;
        }
        
        /**
         * Created on first request and reused afterwards.
         */
        public static CallHandlerEx getInstance() {
            if (_INSTANCE == null) {
                _INSTANCE = new DefaultCallHandlerEx();
            }
            return _INSTANCE;
        }
    }
}
