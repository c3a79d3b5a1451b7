package com.ibm.collaboration.realtime.telephony.internal.service;

import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;
import com.ibm.collaboration.realtime.telephony.internal.event.CallEventInternal;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

/**
 * The ListenerManager class.
 */
public class ListenerManager {

    /**
     * ListenerList hands out a snapshot array, so listeners can be added or removed while an event
     * is being dispatched.
     */
    private final ListenerList /* CallListener */ _listeners;

    /** The logger. */
	static final Logger _logger = Logger.getLogger(ListenerManager.class.getName());

	/**
	 * ListenerManager constructor
	 */
	public ListenerManager() {
		_listeners = new ListenerList();
	}

	/**
	 * Adds a listener.
	 * @param theListener CallListener the call listener to be added.
	 * @throws TelephonyServiceException 
	 */
	public void addListener(CallListener theListener) 
		throws TelephonyServiceException {
		
		if (theListener == null) {
			// Rejects null listeners so dispatch never calls a method on a null element.
			ExceptionThrower.throwRuntimeException( 
				 new InvalidParameterException(Errors.null_parameter));
		}

		_listeners.add(theListener);
	}

	/**
	 * Method dispatchEvent.
	 * @param a_o_CallEvent CallEvent
	 * @throws TelephonyServiceException
	 */
	public void dispatchEvent(CallEvent a_o_CallEvent)
		throws TelephonyServiceException {

		if (a_o_CallEvent == null) {
			ExceptionThrower.throwRuntimeException( 
				 new InvalidParameterException(Errors.null_parameter));
		}

		// An event must carry a type; both the checks and the fine log rely on it.
		if ( a_o_CallEvent.getEventType() == null ) {
			ExceptionThrower.throwRuntimeException( 
				new InvalidParameterException( Errors.invalid_event_type ) );
		}
		
		// Every event must also be a CallEventInternal, or this cast throws ClassCastException.
		boolean ignore = ((CallEventInternal) a_o_CallEvent).isIgnore();
	
		// Events flagged to be ignored reach no listener.
		if (ignore) {
		    if(_logger.isLoggable(Level.FINE)) {
		        _logger.fine("ListenerManager: isIgnore() returned true, ignoring event: " + a_o_CallEvent.getEventType());
		    }
			return;
		}

		if (!_listeners.isEmpty()) {
			// Iterates a snapshot, so changes made by listeners take effect only from the next
			// dispatch.
			Object[] listeners = _listeners.getListeners();

			// For each listener fire the event
			for (int i = 0; i < listeners.length; i++) {
			    try {
			    	((CallListener) listeners[i]).processCallEvent(a_o_CallEvent);
			    } catch (Throwable e) {
			        // Catch and log errors and exceptions. No single listener should
			        // be allowed to interfere with any of the other listeners.
			        if(_logger.isLoggable(Level.WARNING)) {
			            // Throwable includes Errors, so a failing listener never stops delivery to
			            // the others.
			            _logger.log(Level.WARNING, e.getMessage(), e);
			        }
			    }
			}
		}
	}

	/**
	 * Gets all listeners.
	 * @return List containing the associated CallListener(s) or an empty list if there is none.
	 */
	public List getListeners() {
		// Returns a new copy; changing it does not affect the registered listeners.
		List /* CallListener */ list = new ArrayList();
		Object[] listeners = _listeners.getListeners();

		for (int i = 0; i < listeners.length; i++) {
			list.add(listeners[i]);
		}

		return list;
	}

	/**
	 * Removes the listener.
	 * @param a_o_CallListener CallListener
	 */
	public void removeListener(CallListener a_o_CallListener) {

		if (a_o_CallListener == null) {
			ExceptionThrower.throwRuntimeException( 
				 new InvalidParameterException(Errors.null_parameter));
		}

		// Removing a listener that was never added does nothing.
		_listeners.remove(a_o_CallListener);
	}

    /**
     * Clear all listeners.
     */
    public void removeAllListeners() {
        _listeners.clear();
    }
}
