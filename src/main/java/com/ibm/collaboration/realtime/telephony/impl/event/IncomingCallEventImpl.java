package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.event.IncomingCallEventInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines an implementation of the IncomingCallEvent interface.
 * <p>
 * When an endpoint places a call to a destination, the telephony service
 * delivers information about the call to its call listeners in an
 * IncomingCallEvent object.
 * </p>
 */
public class IncomingCallEventImpl
    extends CallEventImpl
    implements IncomingCallEventInternal
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    IncomingCallEventImpl()
    {
        super();
        // Every incoming call event starts with the type "incomingCall" and the action "default".
        super.setEventType("incomingCall"); //$NON-NLS-1$
    }

    
    /**
     * The action.
     */
    private String _action = "default"; //$NON-NLS-1$

    /**
     * The list of called address URIs.
     */
    private List<String> _calledAddressUris = null;

    /**
     * The caller name.
     */
    private String _callerName = null;

    /**
     * The community ID.
     */
    private String _communityId = null;

    /**
     * The list of conference participant IDs.
     */
    private List _conferenceParticipantIds = null;

    /**
     * True if this is an audio call even if a video is offered; otherwise, false.
     */
    private boolean _isAudioCall = false;

    /**
     * True if this is a conference call; otherwise, false.
     */
    private boolean _isConferenceCall = false;

    /**
     * True if this is a telephone call; otherwise, false.
     */
    private boolean _isTelephoneCall = false;

    /**
     * True if this is a video call even if an audio is offered; otherwise, false.
     */
    private boolean _isVideoCall = false;

    /**
     * The place ID (i.e., the placeId of the associated activity).
     */
    private String _placeId = null;


    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.event.IncomingCallEventInternal#getAction()
     */
    public String getAction()
    {
        return _action;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#getCalledAddressUri()
     */
    public String getCalledAddressUri()
    {
        // Reads only the first entry; null when the list is unset or empty.
        return ((_calledAddressUris == null) || _calledAddressUris.isEmpty() ? null : _calledAddressUris.get(0));
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#getCallerName()
     */
    public String getCallerName()
    {
        return _callerName;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#getCalledAddressUris()
     */
    public List<String> getCalledAddressUris()
    {
        return _calledAddressUris;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#getCommunityId()
     */
    public String getCommunityId()
    {
        return _communityId;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#getConferenceParticipantIds()
     */
    public List getConferenceParticipantIds()
    {
        return _conferenceParticipantIds;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#getPlaceId()
     */
    public String getPlaceId()
    {
        return _placeId;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isAudioCall()
     */
    public boolean isAudioCall()
    {
        return _isAudioCall;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isConferenceCall()
     */
    public boolean isConferenceCall()
    {
        return _isConferenceCall;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isTelephoneCall()
     */
    public boolean isTelephoneCall()
    {
        return _isTelephoneCall;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isVideoCall()
     */
    public boolean isVideoCall()
    {
        return _isVideoCall;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#isVoiceChat()
     */
    public boolean isVoiceChat()
    {
        // Voice chat is the same flag as audio call; they cannot differ.
        return _isAudioCall;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setAction(java.lang.String)
     */
    public void setAction(String action)
    {
        // Only "accept", "reject" and "default" are allowed; null is refused.
        if (!("accept".equals(action)) && //$NON-NLS-1$
            !("reject".equals(action)) && //$NON-NLS-1$
            !("default".equals(action))) //$NON-NLS-1$
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        _action = action;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setCalledAddressUri(java.lang.String)
     */
    public void setCalledAddressUri(String calledAddressUri)
    {
        // The list is created on first use, so this setter works even when no list was given.
        if (_calledAddressUris == null)
        {
            _calledAddressUris = new ArrayList<String>();
        }

        // An empty list has no first entry to replace.
        if (_calledAddressUris.isEmpty())
            _calledAddressUris.add(calledAddressUri);
        else
            _calledAddressUris.set(0, calledAddressUri);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setCalledAddressUris(java.util.List)
     */
    public void setCalledAddressUris(List calledAddresses)
    {
       // Replaces the whole list, dropping any URI set earlier; the list is stored itself, not
       // copied.
       _calledAddressUris = calledAddresses; 
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setCallerName(java.lang.String)
     */
    public void setCallerName(String callerName)
    {
        _callerName = callerName;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setCommunityId(java.lang.String)
     */
    public void setCommunityId(String communityId)
    {
        _communityId = communityId;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setConferenceParticipantIds(java.util.List)
     */
    public void setConferenceParticipantIds(List conferenceParticipantIds)
    {
        _conferenceParticipantIds = conferenceParticipantIds;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setIsAudioCall(boolean)
     */
    public void setIsAudioCall(boolean isAudioCall)
    {
        _isAudioCall = isAudioCall;

        // Audio call and telephone call exclude each other: setting one true clears the other, but
        // setting either false leaves the other alone.
        if (isAudioCall)
            _isTelephoneCall = false;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setIsConferenceCall(boolean)
     */
    public void setIsConferenceCall(boolean isConferenceCall)
    {
        _isConferenceCall = isConferenceCall;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setIsTelephoneCall(boolean)
     */
    public void setIsTelephoneCall(boolean isTelephoneCall)
    {
        _isTelephoneCall = isTelephoneCall;

        // The mirror of the audio call rule; video call is not touched by either.
        if (isTelephoneCall)
            _isAudioCall = false;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setIsVideoCall(boolean)
     */
    public void setIsVideoCall(boolean isVideoCall)
    {
        _isVideoCall = isVideoCall;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setIsVoiceChat(boolean)
     */
    public void setIsVoiceChat(boolean isVoiceChat)
    {
        // Goes through the audio call setter so the telephone flag is cleared as well.
        setIsAudioCall(isVoiceChat);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.IncomingCallEvent#setPlaceId(java.lang.String)
     */
    public void setPlaceId(String placeId)
    {
        _placeId = placeId;
    }
}
