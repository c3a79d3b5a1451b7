/*
 * Event reporting a service error, with a fixed type tag "callServiceError", an error code, an
 * optional exception and a severity limited to a small fixed set.
 */
package com.ibm.collaboration.realtime.telephony.impl.event;

import com.ibm.collaboration.realtime.telephony.core.strings.Errors;
import com.ibm.collaboration.realtime.telephony.exception.ExceptionThrower;
import com.ibm.collaboration.realtime.telephony.exception.InvalidParameterException;
import com.ibm.collaboration.realtime.telephony.internal.event.ServiceErrorEventInternal;

/**
 * The implementation of the service error event.
 * 
 */
public class ServiceErrorEventImpl  extends CallEventImpl implements ServiceErrorEventInternal{
	
	private static final long serialVersionUID = 1L;

	
	private String  _errorCode = null;
	private Exception _exception  = null;
	/**
	 * Starts as "unknown", one of the four values setSeverity accepts.
	 */
	private String _severity  = "unknown";
	
	/**
	 * Constructor for the event. 
	 */
	ServiceErrorEventImpl(){
		setEventType("callServiceError");
	}
	
	
	public String getErrorCode() {
		return _errorCode;
	}
	

	public Exception getException() {
		return _exception;
	}
	

	public String getSeverity() {
		return _severity;
	}
	
	public void setErrorCode(String errorCode){
		this._errorCode = errorCode;
	}
	
	public void setException(Exception exception){
		this._exception = exception;
	}
	
	public void setSeverity(String severity){
		// Comparing with the literal first means a null severity falls to the else branch instead
		// of failing. Matching is case-sensitive, so "Severe" is rejected and the stored value
		// stays unchanged.
		if ("severe".equals(severity) || "unknown".equals(severity) 
				|| "info".equals(severity) || "moderate".equals(severity)){
			this._severity = severity;
		}else
			// Need to throw an runtime exception.
			ExceptionThrower.throwRuntimeException(
	            new InvalidParameterException(Errors.invalid_parameter));
	}

	
}
