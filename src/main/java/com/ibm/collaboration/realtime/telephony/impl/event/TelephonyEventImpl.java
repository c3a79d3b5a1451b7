/*
 * Base holder for the fields telephony events share: free-text details, an event type tag and
 * opaque provider data. Only the event type is checked on write. It starts as "unknown", and
 * setEventType rejects null or blank values, while details and provider data accept anything, null
 * included.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.event.TelephonyEvent;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;

/**
 * The base implementation of a telephony event.
 * All of the subclasses implementations shall subclass
 * TelephonyEventImpl.
 * 
 */
public abstract class TelephonyEventImpl implements TelephonyEvent {
	
	private String _details = null;
	/**
	 * Default used until a subclass or caller sets a type, so a fresh instance reports "unknown"
	 * rather than null.
	 */
	private String _eventType = "unknown";
	private Object _providerData = null;

	/**
	 * Constructor for the TelephonyEventImpl.
	 */
	protected TelephonyEventImpl(){
		
	}

	/* 
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#getDetails()
	 */
	public String getDetails() {
		return _details;
	}

	/* 
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#getEventType()
	 */
	public String getEventType() {
		return _eventType;
	}

	/* 
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#getProviderData()
	 */
	public Object getProviderData() {
		return _providerData;
	}

	/* 
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#setDetails()
	 */
	public void setDetails(String details) {
		this._details = details;
	}
	/* 
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#setEventType()
	 */
	public void setEventType(String eventType) {
		// The null test must come before trim to avoid a NullPointerException. A value such as "
		// " trims to length 0 and is refused with invalid_event_type.
		if (null == eventType || 0 == eventType.trim().length())
			ExceptionThrower.throwRuntimeException(
	            new InvalidParameterException(Errors.invalid_event_type));
        
        this._eventType = eventType;
	}

	/* 
	 * @see com.ibm.collaboration.realtime.telephony.event.TelephonyEvent#setProviderData()
	 */
	public void setProviderData(Object providerData) {
		this._providerData = providerData;
	}
	
}
