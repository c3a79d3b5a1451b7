package com.ibm.collaboration.realtime.telephony.service;

/**
 * An abstract implementation of the VoiceChatServiceProvider interface. Most
 * methods are implemented to throw UnsupportedCapabilityException. Implementers
 * should override only those methods that represent the capabilities of the
 * underlying voice call service provided. 
 */
public abstract class AbstractVoiceChatServiceProvider extends
		AbstractCallServiceProvider implements VoiceChatServiceProvider {

}
