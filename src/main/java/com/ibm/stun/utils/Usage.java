/*
 * Records which message methods a server handles as requests and as indications, with a
 * fingerprint flag and an authentication type for each. Callers register methods with the two
 * setters and then query by method. An unregistered method reads as unsupported, without
 * fingerprint and with NONE authentication. The two maps are kept apart, so a method can be
 * registered as a request, an indication or both, with different settings.
 */
package com.ibm.stun.utils;

import com.ibm.stun.messages.MessageMethod;

import java.util.HashMap;
import java.util.Map;

public class Usage {

	// ////////////////////////////////////////////////////////////////////////////////////
	// MEMBER VARIABLES
	// ////////////////////////////////////////////////////////////////////////////////////
	private Map<MessageMethod, MethodUsage>	_serverMethodUsage	   = new HashMap<MessageMethod, MethodUsage>();
	private Map<MessageMethod, MethodUsage>	_serverIndicationUsage = new HashMap<MessageMethod, MethodUsage>();
	/**
	 * Only stored and reported back by isBackwardCompatible; nothing else here reads it.
	 */
	private boolean							_isBackwardCompatible  = false;

	// ////////////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////////////////////////////
	public Usage(boolean isBackwardCompatible) {
		_isBackwardCompatible = isBackwardCompatible;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// CLASS METHODS
	// ////////////////////////////////////////////////////////////////////////////////////

	// ////////////////////////////////////////////////////////////////////////////////////
	// Accessors
	// ////////////////////////////////////////////////////////////////////////////////////

	public void setServerMethodUsage(MessageMethod method,
			boolean useFingerprint, AuthenticationType authenticationType) {
		// Each call builds a fresh MethodUsage, so entries are never shared between methods or
		// maps.
		MethodUsage methodUsage = new MethodUsage();
		methodUsage._authenticationType = authenticationType;
		methodUsage._useFingerprint = useFingerprint;

		_serverMethodUsage.put(method, methodUsage);
	}

	public void setServerIndicationUsage(MessageMethod method,
			boolean useFingerprint, AuthenticationType authenticationType) {
		MethodUsage methodUsage = new MethodUsage();
		methodUsage._authenticationType = authenticationType;
		methodUsage._useFingerprint = useFingerprint;

		_serverIndicationUsage.put(method, methodUsage);
	}

	public boolean isBackwardCompatible() {
		return _isBackwardCompatible;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// Public & Protected Methods
	// ////////////////////////////////////////////////////////////////////////////////////
	public boolean isSupported(MessageMethod method) {
		MethodUsage methodUsage = _serverMethodUsage.get(method);
		return (methodUsage != null);
	}

	public boolean isIndicationSupported(MessageMethod method) {
		MethodUsage methodUsage = _serverIndicationUsage.get(method);
		return (methodUsage != null);
	}

	/**
	 * Reads the request map only, so a method registered solely as an indication returns false.
	 */
	public boolean useFingerprint(MessageMethod method) {
		MethodUsage methodUsage = _serverMethodUsage.get(method);
		if (methodUsage == null)
			return false;

		return methodUsage._useFingerprint;
	}

	/**
	 * A missing method maps to NONE rather than null, so callers can switch on the result
	 * directly.
	 */
	public AuthenticationType getAuthenticationType(MessageMethod method) {
		MethodUsage methodUsage = _serverMethodUsage.get(method);
		if (methodUsage == null)
			return AuthenticationType.NONE;

		return methodUsage._authenticationType;
	}

	public AuthenticationType getIndicationAuthenticationType(
			MessageMethod method) {
		MethodUsage methodUsage = _serverIndicationUsage.get(method);
		if (methodUsage == null)
			return AuthenticationType.NONE;

		return methodUsage._authenticationType;
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// CONSTANTS
	// ////////////////////////////////////////////////////////////////////////////////////

	public enum AuthenticationType {
		/**
		 * NONE is also the default in MethodUsage and the answer for any unregistered method.
		 */
		NONE, SHORT_TERM, LONG_TERM;
	}


}
