package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallStartedEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.Collections;
import java.util.List;

/**
 * The CallStartedEvent interface defines a call started event which contains
 * the list of addresses.
 *
 */
public class CallStartedEventImpl
    extends CallEventImpl
    implements CallStartedEvent
{
    private static final long serialVersionUID = -635933938281538557L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    CallStartedEventImpl()
    {
        super();
        // The type is fixed at construction so every started event carries "callStarted".
        super.setEventType("callStarted"); //$NON-NLS-1$
    }

    /**
     * List of addresses.
     */
    private List _addresses;

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallStartedEvent#getAddresses()
     */
    public List getAddresses()
    {
        // Never returns null; an unset list reads as empty.
        return ((_addresses == null) ? Collections.EMPTY_LIST : _addresses);
    }
    
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallStartedEvent#isConferenceCall()
     */
    public boolean isConferenceCall()
    {
        // More than two addresses counts as a conference, so two parties is an ordinary call.
        return ((_addresses == null) ? false : (_addresses.size() > 2));
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallStartedEvent#setAddresses(java.util.List)
     */
    public void setAddresses(List addresses)
        throws TelephonyServiceException
    {
        // The addresses can be set only once; a second call is refused even if the first value was
        // null is not the case, since null leaves the field unset.
        if (_addresses != null)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        _addresses = addresses;
    }
}
