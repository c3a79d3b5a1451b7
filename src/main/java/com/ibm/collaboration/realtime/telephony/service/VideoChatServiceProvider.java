package com.ibm.collaboration.realtime.telephony.service;

/**
 * This interface is to be implemented by individual VideoChat service
 * providers.
 */
public interface VideoChatServiceProvider extends VoiceChatServiceProvider {

	/**
	 * Service type attribute of VideoChat services.
	 */
	public static final String SERVICE_TYPE = VideoChatServiceProvider.class.getName();

}
