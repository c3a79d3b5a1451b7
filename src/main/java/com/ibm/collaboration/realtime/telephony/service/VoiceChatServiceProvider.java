package com.ibm.collaboration.realtime.telephony.service;

/**
 * This interface is to be implemented by individual VoiceChat service
 * providers.
 */
public interface VoiceChatServiceProvider extends CallServiceProvider {

	/**
	 * Service type attribute of VoiceChat services.
	 */
	public static final String SERVICE_TYPE = VoiceChatServiceProvider.class.getName();
	
}
