/*
 * Resolves logging keys against a bundle that is loaded on first use and then kept in a static
 * field. A missing entry shows as its key instead of throwing.
 */
package com.ibm.commons.script;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Logging messages of the scripting-editor bundle, from "logging" in this package. A key with no
 * entry comes back as the key itself.
 */
public class ResourceHandler {

	private static ResourceBundle logging;

	public static String getLoggingString(String key) {
		if (logging == null) {
			logging = ResourceBundle.getBundle(ResourceHandler.class.getPackage().getName() + ".logging"); //$NON-NLS-1$
		}
		try {
			return logging.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
