package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.impl.event.TelephonyEventImpl;

/**
 * The device event has information about a device service.
 *
 * <p>When an application adds a DeviceListener object to a Device object,
 * information about state changes are delivered through DeviceEvent objects to
 * the application's DeviceListener object.</p>
 *
 */
public class DeviceEventImpl
    extends TelephonyEventImpl
    implements DeviceEvent
{
    private static final long serialVersionUID = 1L;

    /**
     * This class constructor prohibits creation of this class outside of this
     * package.
     */
    DeviceEventImpl() {}

    /**
     * The name of the device.
     */
    private String _deviceName = null;

    /**
     * The ID of the device feature.
     */
    private String _featureId = null;


    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceEvent#getDeviceName()
     */
    public String getDeviceName()
    {
        // May be null until a name has been set; no value is checked here.
        return _deviceName;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceEvent#getFeatureId()
     */
    public String getFeatureId()
    {
        return _featureId;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceEvent#setDeviceName(java.lang.String)
     */
    public void setDeviceName(String name)
    {
        // Accepts null or empty names without validation.
        _deviceName = name;
    }

    /* (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.device.DeviceEvent#setFeatureId(java.lang.String)
     */
    public void setFeatureId(String id)
    {
        _featureId = id;
    }
}
