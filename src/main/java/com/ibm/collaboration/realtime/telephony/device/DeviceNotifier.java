package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

/**
 * DeviceNotifier is the interface which is implemented
 * by objects for receiving device notifications.
 * 
 * Notifiers should send telephony events as they occur.  In order
 * to receive Telephony events they must first either register using a
 * generic listener or an interface specific listener.
 * 
 * The notifier functionality may be implemented as singletons
 * or as instances, either implementation is acceptable.
 *
 */
public interface DeviceNotifier
{
    /**
     * Adds a device listener to receive device events.
     *
     * @param listener  The device listener to be added.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void addListener(DeviceListener listener)
        throws TelephonyServiceException;

    /**
     * Removes a device listener from receiving device events.
     *
     * @param  listener The device listener to be removed.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void removeListener(DeviceListener listener)
        throws TelephonyServiceException;
}
