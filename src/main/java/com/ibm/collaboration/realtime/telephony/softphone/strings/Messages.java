/*
 * Supplies localized status and dialog texts as static String fields that Eclipse NLS fills from
 * the messages bundle on first use of the class.
 */
package com.ibm.collaboration.realtime.telephony.softphone.strings;

import org.eclipse.osgi.util.NLS;

public final class Messages extends NLS
{
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.softphone.strings.messages";
    
    public static String unable_negotiate_media;
    public static String declining_incoming_call;
    public static String ending_call_waiting_ack;
    public static String cancelling_call;
    public static String waiting_for_ack;
    public static String sending_response;
    public static String sending_request;
    public static String call_established;
    public static String call_ended_local;
    public static String call_ended_remote;
    public static String sucessfully_registered;
    public static String received_request;
    public static String received_response;
    
    /**
     * Dialog title and body for a passcode that could not be sent; PassCodeListener formats the
     * body with NLS.bind, passing the passcode as its first argument.
     */
    public static String dlg_passcode_problem_title;
    public static String dlg_passcode_problem_msg;
    public static String dlg_connection_failed_title;
    public static String dlg_connection_call_failed_msg;
    public static String dlg_connection_conference_call_failed_msg;
    public static String unable_initialize_softphone;
	
    public static String check_client_media_manager_logs;
    
    static 
    {
		// initialize resource bundles
		initializeMessages(BUNDLE_NAME, Messages.class);
	}
    
    /**
     * Private, so the class is never instantiated; only its static fields are read.
     */
    private Messages() 
    {
        super();
    }
}
