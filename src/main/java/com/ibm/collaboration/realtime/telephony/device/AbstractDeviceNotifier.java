package com.ibm.collaboration.realtime.telephony.device;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.impl.device.DeviceListenerManager;

/**
 * This class is provided as a convenience to devices
 * that need basic functionality to manage listeners and
 * send events.
 *
 */
public class AbstractDeviceNotifier implements DeviceNotifier
{
    /**
     * Listener manager
     */
    private DeviceListenerManager _listenerManager = null;

    /**
     * Creates an AbstractDeviceNotifier instance.
     */
    protected AbstractDeviceNotifier()
    {
        // No listener manager is built here; it is created on the first addListener call, so a
        // notifier that never gets a listener never allocates one.
        super();
    }
    
    /**
     * Adds a device listener to receive device events.
     *
     * @param listener  The device listener.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void addListener(DeviceListener listener)
        throws TelephonyServiceException
    {
        // Make sure listener is non-null
        if (listener == null)
        {
            // A null listener is reported through ExceptionThrower rather than by returning, so
            // nothing after this check is meant to run for a null argument.
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }

        // Create the listener manager, if necessary
        if (_listenerManager == null)
        {
            // Lazy creation: the manager exists only after the first successful add, which is why
            // dispatchEvent and removeListener both test it for null.
            _listenerManager = new DeviceListenerManager();
        }

        // Add the listener
        _listenerManager.addListener(listener);
    }

    /**
     * Dispatches a device event to all listeners.
     *
     * @param deviceEvent  The device event.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void dispatchEvent(DeviceEvent deviceEvent)
        throws TelephonyServiceException
    {
        // Make sure deviceEvent is non-null
        if (deviceEvent == null)
        {
            // A null event is rejected even when no listener is registered, so a caller sees the
            // same failure whether or not anyone is listening.
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }

        // Notify listeners of the event
        if (_listenerManager != null)
        {
            // With no manager yet, the event is silently dropped; there is no queueing for
            // listeners added later.
            _listenerManager.dispatchEvent(deviceEvent);
        }
    }

    /**
     * Removes a device listener from the device.
     *
     * @param listener  The device listener.
     *
     * @exception TelephonyServiceException
     *                  Thrown if an error occurred while accessing Telephony services.
     */
    public void removeListener(DeviceListener listener)
        throws TelephonyServiceException
    {
        // Make sure listener is non-null
        if (listener == null)
        {
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        }

        // Remove the listener
        if (_listenerManager != null)
        {
            // Removing before any add is a no-op instead of an error, because the manager was
            // never created.
            _listenerManager.removeListener(listener);
        }
    }
}
