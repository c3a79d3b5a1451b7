/*
 * Supplies localized texts for log records as static String fields, filled by Eclipse NLS from the
 * logmessages bundle when the class is first used. Its keys are separate from those of Errors and
 * Messages, so the shared name unable_initialize_softphone can carry different text in each class.
 */
package com.ibm.collaboration.realtime.telephony.softphone.strings;

import org.eclipse.osgi.util.NLS;

public final class LogMessages extends NLS
{
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.softphone.strings.logmessages";
    public static String product_release_build ;
    public static String softphone_configuration;
	public static String unable_initialize_softphone;
	public static String unable_negotiate_media;
	public static String unable_initialize_video;
	
	public static String unable_dispatch_event;
    public static String sip_timeout_event;
    public static String sip_unsucessful_response;
    
    public static String warn_unable_validate_sip_messsage;
    public static String warn_softphone_call_service_provider_exists;
    public static String warn_unable_find_required_audio_devices;
    public static String warn_unable_find_required_video_devices;
    public static String warn_problem_softphone_configuration;
    
    public static String warn_sip_ioexception_event;
    public static String warn_media_negotiation_problem;
    
    static 
    {
		// initialize resource bundles
		initializeMessages(BUNDLE_NAME, LogMessages.class);
	}
    
    /**
     * Private, so the class is used only through its static fields.
     */
    private LogMessages() 
    {
        super();
    }
}
