package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

/**
 * The CapabilityEvent interface defines a capability state change event.
 *
 */
public class CapabilityEventImpl
    extends CallEventImpl
    implements CapabilityEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     * 
     * @param capability A capability.
     * @param isSupported True if the capability is supported; otherwise, false.
     */
    CapabilityEventImpl(String capability,
                        boolean isSupported)
    {
        // The capability must be non-null; an empty string is still accepted.
        if (capability == null)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        
        _capability = capability;
        _supported = isSupported;
        // The type is set after the fields, and every capability event carries "capability".
        super.setEventType("capability"); //$NON-NLS-1$
    }

    /**
     * A capability.
     */
    private String _capability;

    /**
     * True if this capability is supported; otherwise, false.
     */
    private boolean _supported;

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CapabilityEvent#getCapability()
     */
    public String getCapability()
    {
        return _capability;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.event.CapabilityEvent#isSupported()
     */
    public boolean isSupported()
    {
        return _supported;
    }
}
