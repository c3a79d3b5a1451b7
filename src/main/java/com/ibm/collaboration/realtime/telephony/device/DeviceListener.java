package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * DeviceListener is the external interface inwhich listeners to device
 * notifications must implement.
 *
 */
public interface DeviceListener
{
    /**
     * Processes a device event.
     *
     * @param  deviceEvent  The device event.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void processDeviceEvent(DeviceEvent deviceEvent)
        throws TelephonyServiceException;
}
