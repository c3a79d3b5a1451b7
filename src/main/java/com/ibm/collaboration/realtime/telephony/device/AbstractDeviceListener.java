package com.ibm.collaboration.realtime.telephony.device;

/**
 * AbstractDeviceListener is the abstract base class which is implemented
 * by all device listeners.
 *
 * This class is provided as a convenience to makes creating listeners
 * easier.  The developer should derive their own device listener
 * class from this class and implement the DeviceListener interface methods.
 *
 */
public abstract class AbstractDeviceListener implements DeviceListener
{
    /**
     * Creates an AbstractDeviceListener instance.
     */
    protected AbstractDeviceListener()
    {
        // This constructor does nothing beyond calling super and adds no listener state; the
        // subclass must still implement processDeviceEvent, which this class leaves abstract.
        super();
    }
}
