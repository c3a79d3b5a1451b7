/*
 * Holds per-method settings that Usage fills in directly: a fingerprint flag and an authentication
 * type that defaults to NONE.
 */
package com.ibm.stun.utils;

public class MethodUsage {

	// ////////////////////////////////////////////////////////////////////////////////////
	// MEMBER VARIABLES
	// ////////////////////////////////////////////////////////////////////////////////////
	protected boolean			_useFingerprint;
	protected Usage.AuthenticationType _authenticationType = Usage.AuthenticationType.NONE;

}
