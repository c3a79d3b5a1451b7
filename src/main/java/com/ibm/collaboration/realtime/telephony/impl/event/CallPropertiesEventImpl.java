package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent;

import java.util.Properties;

/**
 * This class defines an implementation of the CallPropertiesEvent interface.
 *
 */
public class CallPropertiesEventImpl extends CallEventImpl
    implements CallPropertiesEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    CallPropertiesEventImpl() {}

    /**
     * The call properties.
     */
    private Properties _properties = null;

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent#getProperties()
     */
    public Properties getProperties()
    {
        // Null until set; the stored object is returned itself, so changes by a caller show in the
        // event.
        return _properties;
    }

    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.event.CallPropertiesEvent#setProperties(java.util.Properties)
     */
    public void setProperties(Properties properties)
    {
        // Stored as given and may be null.
        _properties = properties;
    }
}
