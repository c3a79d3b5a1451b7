package com.ibm.collaboration.realtime.util;

/**
 * Any properties which are used across multiple bundles should be defined here.
 */
public class CoreConstants
{
	/**
	 * Property names shared across bundles; the values are the keys looked up.
	 */
	public static final String EMBEDDED_IN_NOTES = "embeddedInNotes"; //$NON-NLS-1$
	public static final String PRIVATE_SUBNET = "PRIVATE_SUBNET"; //$NON-NLS-1$
}
