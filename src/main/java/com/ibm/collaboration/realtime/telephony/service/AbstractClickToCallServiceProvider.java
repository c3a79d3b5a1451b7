package com.ibm.collaboration.realtime.telephony.service;

/**
 * An abstract implementation of the ClickToCallServiceProvider interface. Most
 * methods are implemented to throw UnsupportedCapabilityException. Implementers
 * should override only those methods that represent the capabilities of the
 * underlying click-to-call service provided. 
 */
public abstract class AbstractClickToCallServiceProvider extends
		AbstractCallServiceProvider implements ClickToCallServiceProvider {
}
