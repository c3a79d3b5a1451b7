package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.Address;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

/**
 * This class defines an implementation of the CallForwardingOptions interface.
 *
 */
public class CallForwardingOptionsImpl
    implements CallForwardingOptions
{
    /**
     * Kept at 1 so serialized forms stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    CallForwardingOptionsImpl() {}

    /**
     * The forwarding address.
     */
    private Address _address = null;

    /**
     * True if call forwarding is enabled; otherwise, false.
     */
    private boolean _enabled = true;

    /**
     * The number of rings.
     */
    private int _ringCount = 0;

    /**
     * This forwarding type.
     */
    private String _type = "forwardUnknown"; //$NON-NLS-1$


    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#getForwardNoAnswerRingCount()
     */
    public int getForwardNoAnswerRingCount()
    {
        return _ringCount;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#getForwardingAddress()
     */
    public Address getForwardingAddress()
    {
        return _address;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#getForwardingType()
     */
    public String getForwardingType()
    {
        return _type;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#isEnabled()
     */
    public boolean isEnabled()
    {
        return _enabled;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled)
    {
        _enabled = enabled;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setForwardNoAnswerRingCount(int)
     */
    public void setForwardNoAnswerRingCount(int count)
    {
        // The test rejects only negative counts, so zero and any positive count are accepted; zero
        // is also the initial value.
        if ((count < 1) && (count != 0))
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        // Reached only when the count passed the check, assuming the thrower does not return.
        _ringCount = count;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setForwardingAddress(Address)
     */
    public void setForwardingAddress(Address address)
    {
        // Both the address and its URI must be present; a forwarding address with no URI is
        // refused.
        if ((address == null) || (address.getAddressUri() == null))
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        _address = address;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions#setForwardingType(java.lang.String)
     */
    public void setForwardingType(String type)
    {
        // Only these four types are accepted; null fails every equals test and is refused, so the
        // initial "forwardUnknown" can never be set back once replaced.
        if (!("forwardBusy".equals(type)) && //$NON-NLS-1$
            !("forwardDoNotDisturb".equals(type)) && //$NON-NLS-1$
            !("forwardImmediate".equals(type)) && //$NON-NLS-1$
            !("forwardNoAnswer".equals(type))) //$NON-NLS-1$
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        _type = type;
    }
}
