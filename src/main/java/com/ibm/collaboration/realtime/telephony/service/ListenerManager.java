package com.ibm.collaboration.realtime.telephony.service;

import com.ibm.collaboration.realtime.telephony.CallListener;
import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.CallEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.exception.TelephonyServiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.ListenerList;

/**
 * Keeps call listeners and delivers each call event to all of them in turn. Not tied to a single
 * call.
 */
@Deprecated
public class ListenerManager {

	/**
	 * Eclipse ListenerList ignores a listener already added, so a listener is notified once per
	 * event.
	 */
	private final ListenerList _listeners = new ListenerList();
	
	static final Logger logger = Logger.getLogger(ListenerManager.class.getName());

	/**
	 * Construct the ListenerManager
	 */
	public ListenerManager() {
		// do nothing
	}

	/**
	 * Adds a CallListener to the list of listeners interested in call events
	 * 
	 * @param listener
	 *            the listener to add to the listeners list
	 * @throws TelephonyServiceException
	 *             if the listener is null
	 */
	public void addListener(CallListener listener) throws TelephonyServiceException {
		// Null is rejected as a runtime exception, even though the method declares
		// TelephonyServiceException.
		if (listener == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		_listeners.add(listener);
	}

	/**
	 * Delivers an event to all registered listeners
	 * 
	 * @param event
	 *            the event to deliver to all registered listeners
	 * @throws TelephonyServiceException
	 *             if the event or the event type is null
	 */
	public void dispatchEvent(CallEvent event) throws TelephonyServiceException {
		if (event == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		// An event with no type is rejected before any listener sees it.
		if (event.getEventType() == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.invalid_event_type));
		}

		// Avoid creating any objects if we don't have listeners.
		if (!_listeners.isEmpty()) {			
			// Iterates over a snapshot, so listeners may add or remove listeners during dispatch
			// without affecting this loop.
			Object[] listeners = _listeners.getListeners();
			for (int i = 0; i < listeners.length; i++) {
				// A failing listener is logged and skipped, so later listeners still receive the
				// event.
				try {
					((CallListener) listeners[i]).processCallEvent(event);
				}
				catch (Throwable e) {
					if (logger.isLoggable(Level.WARNING)) {
						logger.log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Gets the list of CallListeners
	 * 
	 * @return the list of registered listeners
	 */
	public List getListeners() {
		// Returns a new list, so changes to it do not register or remove listeners.
		ArrayList list = new ArrayList();
		Object[] listeners = _listeners.getListeners();
		for (int i = 0; i < listeners.length; i++ ) {
			list.add(listeners[i]);
		}
		return list;
	}

	/**
	 * Remove a listener
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeListener(CallListener listener) {
		if (listener == null) {
			ExceptionThrower.throwRuntimeException(new InvalidParameterException(Errors.null_parameter));
		}
		_listeners.remove(listener);
	}

	/**
	 * Removes all CallListeners
	 */
	public void removeAllListeners() {		
		_listeners.clear();
	}

}
