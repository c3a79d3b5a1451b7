/*
 * Holds the bundle's error texts: NLS fills each public static field from the errors properties
 * key of the same name when the class loads.
 */
package com.ibm.collaboration.realtime.telephony.sti.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the unified telephony (call routing) bundle, loaded by NLS from the errors bundle.
 */
public final class Errors extends NLS
{
    private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.telephony.sti.strings.errors"; //$NON-NLS-1$

    public static String stiServiceUnavailable;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Errors.class);
    }

    private Errors()
    {
    }
}
