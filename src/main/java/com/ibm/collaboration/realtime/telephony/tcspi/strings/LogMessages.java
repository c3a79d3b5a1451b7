/*
 * Holds log message texts as public static String fields that Eclipse NLS fills from a properties
 * bundle when the class is initialized. Callers just read the fields; nothing has to be called
 * first, because the static initializer runs before any field can be read.
 */
package com.ibm.collaboration.realtime.telephony.tcspi.strings;

import org.eclipse.osgi.util.NLS;

public final class LogMessages extends NLS {
    /**
     * Base name of the properties bundle, looked up through the class loader; its keys must match
     * these field names exactly.
     */
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.tcspi.strings.logmessages"; //$NON-NLS-1$

    /**
     * Each field name is a bundle key, so renaming a field without renaming its key leaves that
     * field without its text from the bundle.
     */
    public static String Call_30;
    public static String Call_31;
    public static String Call_32;
    public static String Call_33;
    public static String Call_37;
    public static String Call_40;
    public static String Call_41;
    public static String Call_42;
    public static String Call_46;
    public static String Call_50;
    public static String Call_52;
    public static String Call_53;
    public static String Call_55;
    public static String Call_65;
    public static String ConfigRequest_0;
    public static String ConfigRequest_1;
    public static String ConfigRequest_10;
    public static String ConfigRequest_2;
    public static String ConfigRequest_3;
    public static String ConfigRequest_4;
    public static String ConfigRequest_5;
    public static String ConfigRequest_6;
    public static String ConfigRequest_8;

    public static String AServiceProviderId;

    public static String PlacesConferenceController_32;

    public static String TCSPICallServiceProvider_0;
    public static String TCSPICallServiceProvider_1;

    public static String TCSPICallServiceProvider_16;

    public static String TCSPICallServiceProvider_19;
    public static String TCSPICallServiceProvider_20;

    public static String tcspiServiceAvailable;

    public static String tcspiSipServiceAvailable;

    public static String missing_resource_file;

    public static String ignoringUnknownEventType;
	public static String cannot_include_legacy_client;
	public static String cannot_invite_offline_client;
	public static String cannot_invite_diff_community_client;
	public static String cannot_invite_client_without_voip;
	public static String cannot_invite_client_bad_state;
	public static String cannot_invite_client_call_not_ready;
	public static String place_create_failed;
	public static String non_string_custom_property;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
    }

    /**
     * Private because the class only holds static fields and is never instantiated.
     */
    private LogMessages() {
    }
}
