/*
 * Holds a localized error message that NLS loads into its public static field from the errors
 * bundle when the class initializes.
 */
package com.ibm.collaboration.realtime.directory.bluepages.strings;

import org.eclipse.osgi.util.NLS;

public class Errors extends NLS
{
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.directory.bluepages.strings.errors"; //$NON-NLS-1$
	public static String could_not_create;

	static
	{
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, Errors.class);
	}
}
