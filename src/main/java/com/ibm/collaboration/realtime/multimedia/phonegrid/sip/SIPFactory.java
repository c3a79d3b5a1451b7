/*
 * Hands out one shared SIP layer, created when the class loads; that instance is always a
 * SIPDummyImpl, so isSIPAvailable always returns false.
 */
package com.ibm.collaboration.realtime.multimedia.phonegrid.sip;

/**
 * Gives the engine's SIP layer. The engine has no SIP stack of its own here (the softphone does
 * SIP), so the layer is the one that takes on nothing.
 */
public class SIPFactory {

	private static final SIPInterface INSTANCE = new SIPDummyImpl();

	public static SIPInterface getInstance() {
		return INSTANCE;
	}

	/** Whether a SIP stack serves the engine's calls. */
	public static boolean isSIPAvailable() {
		return !(INSTANCE instanceof SIPDummyImpl);
	}
}
