/*
 * Supplies localized log message strings: when the class first loads, NLS fills each public static
 * field with the value of the bundle entry whose key matches that field's name.
 */
package com.ibm.collaboration.realtime.directory.bluepages.strings;

import org.eclipse.osgi.util.NLS;

/**
 * Localized log messages
 */
public class LogMessages extends NLS
{
	/**
	 * Base name of the properties bundle, from which NLS resolves locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.ibm.collaboration.realtime.directory.bluepages.strings.logmessages"; //$NON-NLS-1$
	/**
	 * Fields are matched to keys by name, so renaming one without renaming its key leaves its text
	 * unresolved.
	 */
	public static String BluePagesLookup_0;
	public static String BluePagesLookup_1;
	public static String BluePagesLookup_2;
	public static String BluePagesLookup_3;
	public static String BluePagesLookup_4;
	public static String BluePagesLookup_5;
	public static String BluePagesLookup_6;
	public static String BluePagesLookup_7;
	public static String BluePagesLookup_8;
	public static String BluePagesLookup_9;
	public static String BluePagesLookup_10;
	public static String BluePagesLookup_11;
	public static String BluePagesLookup_12;
	public static String BluePagesLookup_13;
	public static String BluePagesLookup_14;
	public static String BluePagesLookup_15;
	public static String BluePagesLookup_16;
	public static String BluePagesLookup_17;
	public static String BluePagesLookup_18;
	public static String BluePagesLookup_19;
	public static String BluePagesLookup_20;

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, LogMessages.class);
	}
}
