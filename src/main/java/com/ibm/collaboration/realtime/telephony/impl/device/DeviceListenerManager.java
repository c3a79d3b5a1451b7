package com.ibm.collaboration.realtime.telephony.impl.device;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.device.DeviceEvent;
import com.ibm.collaboration.realtime.telephony.device.DeviceListener;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ListenerList;

/**
 * This class defines a manager of device listeners.
 *
 */
public class DeviceListenerManager
{
    /***
     * This is the list of device listeners.
     */
    private final ListenerList _listeners = new ListenerList();


    /**
     * Adds the given device listener.
     *
     * @param listener A device listener.
     *
     * @throws TelephonyServiceException If the request cannot be completed.
     */
    public void addListener(DeviceListener listener)
        throws TelephonyServiceException
    {
        if (listener == null)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
        
        _listeners.add(listener);
    }

    /**
     * Dispatches a device event to all device listeners.
     *
     * @param event A device event.
     *
     * @throws TelephonyServiceException If the request cannot be completed.
     */
    public void dispatchEvent(DeviceEvent event)
        throws TelephonyServiceException
    {
        // A null event or a missing event type is refused before any listener is reached.
        if (event == null)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

        if (event.getEventType() == null)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_event_type));
        
        // Nothing is dispatched and no array is built when there are no listeners.
        if (_listeners.isEmpty())
            return;

        // Works on a snapshot, so listeners added or removed during dispatch do not change this
        // loop.
        Object[] listeners = _listeners.getListeners();
        
        for (int i = 0; i < listeners.length; ++i)
        {
            // Each listener gets its own try block so one failing listener cannot stop delivery to
            // the rest; every throwable, including errors, is swallowed.
            try
            {
                DeviceListener listener = (DeviceListener)listeners[i];
                listener.processDeviceEvent(event);
            }
            catch (Throwable t)
            {
                // Ignore.
            }
        }
        
    }
    
    /**
     * Returns the list of device listeners.
     *
     * @return The list of device listeners.
     */
    public List getListeners()
    {
        // Returns a new list, so changes to it do not alter the registered listeners.
        List list = new ArrayList();
        Object[] listeners = _listeners.getListeners();
        
        for (int i = 0; i < listeners.length; ++i)
        {
            list.add(listeners[i]);
        }
        
        return list;
    }
    
    /**
     * Removes the given device listener.
     *
     * @param listener A device listener.
     */
    public void removeListener(DeviceListener listener)
    {
        if (listener == null)
            ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));

        _listeners.remove(listener);
    }
    
    /**
     * Removes all device listeners.
     */
    public void removeAllListeners()
    {
        _listeners.clear();
    }
}
