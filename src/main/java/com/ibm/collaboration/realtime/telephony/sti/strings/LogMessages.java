/*
 * Holds the bundle's log texts: NLS fills each public static String field from the logmessages
 * properties key of the same name when the class is first used.
 */
package com.ibm.collaboration.realtime.telephony.sti.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the unified telephony (call routing) bundle, loaded by NLS from the logmessages bundle.
 */
public final class LogMessages extends NLS
{
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.sti.strings.logmessages"; //$NON-NLS-1$

    /**
     * The field names are the keys; renaming a field without renaming its key in the properties
     * leaves it without its text.
     */
    public static String cannotConvertNonPhoneEndpoint;
    public static String cannotConvertNullEndpoint;
    public static String cannotCreateDefaultRule;
    public static String cannotCreateDefaultRuleWithQueue;
    public static String cannotRemoveNamedDeviceList;
    public static String cannotSetNamedDeviceList;
    public static String conditionCannotFindDeviceList;
    public static String conditionDetails;
    public static String conditionInvalidDeviceList;
    public static String deviceInfo;
    public static String deviceReceived;
    public static String emptyDeviceList;
    public static String filterDevicesCalledEarly;
    public static String missingAlternateEndpoint;
    public static String missingDeviceCacheEntry;
    public static String missingEndpointDeviceId;
    public static String missingPreferredTargetDeviceList;
    public static String noTelephoneEndpoint;
    public static String removingObsoleteEndpooint;
    public static String savingDevice;
    public static String setPreferredEndpointMissingQueue;
    public static String skippingNonSutEndpoint;
    public static String unexpectedException;
    public static String unknownTargetType;

    static
    {
        // Runs once at class load, so the texts are in place before any field is read.
        NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
    }

    /**
     * Only the static fields are used; no instances are made.
     */
    private LogMessages()
    {
    }
}
