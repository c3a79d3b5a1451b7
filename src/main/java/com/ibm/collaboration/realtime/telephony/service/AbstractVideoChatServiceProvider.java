package com.ibm.collaboration.realtime.telephony.service;

/**
 * An abstract implementation of the VideoChatServiceProvider interface. Most
 * methods are implemented to throw UnsupportedCapabilityException. Implementers
 * should override only those methods that represent the capabilities of the
 * underlying video call service provided. 
 */
public abstract class AbstractVideoChatServiceProvider extends
		AbstractVoiceChatServiceProvider implements VideoChatServiceProvider {

}
