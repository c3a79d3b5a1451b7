package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.event.CallEventInternal;

/**
 * This class defines an implementation of the CallEvent interface.
 * <p>
 * The <code>callId</code> is initialized with the ID that uniquely identifies
 * this call from all other calls.  Each implementation generates a different ID.
 * </p>
 */
public class CallEventImpl
    extends TelephonyEventImpl implements CallEventInternal
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    CallEventImpl() {}

    
    /**
     * The address URI.
     */
    private String _addressUri = null;

    /**
     * The call ID.
     */
    private String _callId = null;

    /**
     * True if this audio only; otherwise, false.  Default is false.
     */ 
    private boolean _isAudioOnly = false;

    /**
     * True if this event should be ignored; otherwise, false.  Default is false.
     */
    private boolean _isIgnore = false;
    
    /**
     * True if this video only; otherwise, false.  Default is false.
     */
    private boolean _isVideoOnly = false;
    
    /**
     * The participant ID.
     */
    private String _participantId = null;
    
    /**
     * The reason for the call state change.
     */
    private String _reason = null;
    
    
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getAddressUri()
     */
    public String getAddressUri()
    {
        return _addressUri;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getCallId()
     */
    public String getCallId()
    {
        return _callId;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getParticipantId()
     */
    public String getParticipantId()
    {
        return _participantId;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#getReason()
     */
    public String getReason()
    {
        return _reason;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#ignore()
     */
    public void ignore()
    {
        // One-way: nothing in this class clears the ignore flag once set.
        _isIgnore = true;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#isAudioOnly()
     */
    public boolean isAudioOnly()
    {
        return _isAudioOnly;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#isIgnore()
     */
    public boolean isIgnore()
    {
        return _isIgnore;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#isVideoOnly()
     */
    public boolean isVideoOnly()
    {
        return _isVideoOnly;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#setAddressUri(java.lang.String)
     */
    public void setAddressUri(String addressUri)
    {
        _addressUri = addressUri;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#setCallId(java.lang.String)
     */
    public void setCallId(String callId)
    {
        // A null, empty or whitespace-only ID is refused; the stored ID is kept as given,
        // untrimmed.
        if ((callId == null) || (callId.trim().length() == 0))
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        _callId = callId;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#setIsAudioOnly(boolean)
     */
    public void setIsAudioOnly(boolean isAudioOnly)
    {
        // Audio-only and video-only are separate flags and nothing here stops both from being
        // true.
        _isAudioOnly = isAudioOnly;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CallEvent#setIsVideoOnly(boolean)
     */
    public void setIsVideoOnly(boolean isVideoOnly)
    {
        _isVideoOnly = isVideoOnly;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#setParticipantId(java.lang.String)
     */
    public void setParticipantId(String participantId)
    {
        // No validation, unlike the call ID; null is accepted.
        _participantId = participantId;
    }
    
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallEvent#setReason(java.lang.String)
     */
    public void setReason(String reasonCode)
    {
        _reason = reasonCode;
    }
}
