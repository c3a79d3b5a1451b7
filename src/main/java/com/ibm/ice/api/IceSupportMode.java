package com.ibm.ice.api;

/**
 * defines the ICE support this peer has.
 */ 
public enum IceSupportMode {
	/**
	 * Local or remote ICE capability, passed to session creation and parsing.
	 */
	Full, Lite, NoIce
}
