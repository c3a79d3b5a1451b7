package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.internal.device.DeviceFactoryInternal;

/**
 * DeviceFactory is the base factory class for creating 
 * device instances.
 *
 */
public abstract class DeviceFactory
{

    ///
    // Static factory interface
    ///

    /**
     * Static method to get a device factory instance.
     *
     * @return  The device factory instance.
     */
    public static DeviceFactory getInstance() {
        // The concrete factory comes from DeviceFactoryInternal, so the public class has no state
        // of its own and all creation methods are implemented elsewhere.
        return DeviceFactoryInternal.getInstanceInternal();
    }

    ///
    // Public factory interface
    ///

    /**
     * Creates a call forwarding options instance.
     *
     * @return  The call forwarding options instance.
     */
    public abstract CallForwardingOptions createCallForwardingOptions();

    /**
     * Creates a device event instance.
     *
     * @return  The device event instance.
     */
    public abstract DeviceEvent createDeviceEvent();

    /**
     * Creates a video resolution instance.
     *
     * @return  The video resolution instance.
     */
    public abstract VideoResolution createVideoResolution();
}
