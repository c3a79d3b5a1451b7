/*
 * Tracks media capabilities for a single call. Queries and broadcasts are delegated to the call,
 * while capability events arriving through processCallEvent are turned into property change
 * notifications whose property name is the capability. Listeners may register for every capability
 * or for one capability name.
 */
package com.ibm.collaboration.realtime.telephony.impl;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.event.CapabilityEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.CallInternal;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CapabilityManagerImpl implements CapabilityManagerInternal {

    private static final Logger _logger = Logger.getLogger(
            CapabilityManagerImpl.class.getPackage().getName());

    /**
     * Set once by the constructor and never null afterwards.
     */
    private CallInternal _call;
    private final PropertyChangeSupport _propertyChangeSupport =
        new PropertyChangeSupport(this);
    private static final long serialVersionUID = 1L;

    CapabilityManagerImpl(CallInternal call){
        // A null call is passed to ExceptionThrower as an InvalidParameterException instead of
        // being stored.
        if (call == null)
            ExceptionThrower.throwRuntimeException(
                new InvalidParameterException(Errors.null_parameter));
        _call = call;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(
            String capability, PropertyChangeListener listener) {
        // Named registration rejects a null or empty capability; the unfiltered overload has no
        // such check.
        if (capability == null || capability.length() == 0)
            ExceptionThrower.throwRuntimeException(
                    new InvalidParameterException(Errors.invalid_parameter));
        _propertyChangeSupport.addPropertyChangeListener(capability, listener);
    }

    public void broadcastSupportedCapabilities() 
        throws TelephonyServiceException {
        _call.broadcastSupportedCapabilities();
    }

    public String getCallId() {
        return _call.getId();
    }
    
    public Set<String> getSupportedCapabilities() 
        throws TelephonyServiceException {
        return _call.getSupportedCapabilities();
    }

    public boolean isCapabilitySupported(String capability) {
        return _call.isCapabilitySupported(capability);
    }

    /**
     * Drops a registration made for all capabilities; this class has no overload for one
     * capability name.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.removePropertyChangeListener(listener);        
    }

    public void processCallEvent(CallEvent event) 
            throws TelephonyServiceException {
        // Events of any other type are ignored without logging.
        if ("capability".equals(event.getEventType())){
            // Malformed events are logged and dropped; the event's call id is only checked for
            // null, not compared with this call's id.
            if (event.getCallId() == null) {
                if (_logger.isLoggable(Level.WARNING))
                    _logger.warning(Errors.invalid_event_call_id);
            } else if (!(event instanceof CapabilityEvent)) {
                if (_logger.isLoggable(Level.WARNING))
                    _logger.warning(Errors.invalid_event_object_type);
            } else {
                String capability = ((CapabilityEvent)event).getCapability();
                Boolean supported = ((CapabilityEvent)event).isSupported();
                if (capability == null){
                    if (_logger.isLoggable(Level.WARNING))
                        _logger.warning(Errors.invalid_parameter);
                } else {
                    if (_logger.isLoggable(Level.FINE))
                        _logger.fine("CapabilityEvent received for capability "
                                + capability + " with value " + supported);
                    
                    // A null old value makes PropertyChangeSupport fire every time, even when the
                    // same value repeats; listeners for this capability name and listeners for all
                    // capabilities both receive it.
                    _propertyChangeSupport.firePropertyChange(
                        capability, null, supported);
                }
            }
        }
    }
}
