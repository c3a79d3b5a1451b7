package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

/**
 * The PropertyChangeEvent interface defines a property change event.
 *
 */
public class PropertyChangeEventImpl
    extends CallEventImpl
    implements PropertyChangeEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    PropertyChangeEventImpl() {}

    /**
     * The property name.
     */
    private String _name = null;

    /**
     * The property value.
     */
    private String _value = null;

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent#getPropertyName()
     */
    public String getPropertyName()
    {
        return _name;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent#getPropertyValue()
     */
    public String getPropertyValue()
    {
        return _value;
    }
    
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.PropertyChangeEvent#setProperty(java.lang.String, java.lang.String)
     */
    public void setProperty(String name,
                            String value)
    {
        // Name and value must be non-null and the name must not be blank; an empty value is
        // allowed.
        if ((name == null) || (value == null) || (name.trim().length() == 0))
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_parameter));

        // Both are stored together only after the check, so a refused call leaves the previous
        // pair unchanged.
        _name = name;
        _value = value;
    }
}
