/*
 * When the class first loads, NLS fills each public static String field from the key of the same
 * name in this package's messages bundle, so a new text needs both a field and a key.
 */
package com.ibm.workplace.noteswc.capolicyhandler;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the composite application access check.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.workplace.noteswc.capolicyhandler.messages";

	public static String subjectNotAuthorized;
	public static String unableToAccessCompositeApplication;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
