/*
 * Supplies the concrete device objects behind DeviceFactoryInternal. Each create method returns a
 * new, unshared instance through a package-private constructor, so other packages obtain these
 * types only through this factory.
 */
package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.device.CallForwardingOptions;
import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal;
import com.ibm.collaboration.realtime.telephony.internal.device.VideoResolution;

/**
 * This class defines a factory for creating device-related objects.
 *
 */
public class DeviceFactoryImpl
    extends DeviceFactoryInternal
{
    /*
     *  (non-Javadoc)
     *  @see com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal#createCallForwardingOptions()
     */
    public CallForwardingOptions createCallForwardingOptions()
    {
        // Starts enabled, with ring count 0, no address and type "forwardUnknown", a type that
        // setForwardingType itself will not accept.
        return new CallForwardingOptionsImpl();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal#createDeviceEvent()
     */
    public DeviceEvent createDeviceEvent()
    {
        // Device name and feature ID both start null.
        return new DeviceEventImpl();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal#createVideoResolution()
     */
    public VideoResolution createVideoResolution()
    {
        // Height and width start at 0, a value their setters reject because they require at least
        // 1.
        return new VideoResolutionImpl();
    }
}
