/*
 * Resolves user and logging message keys against two bundles, each loaded on the first call of its
 * getter and then kept in a static field. Both getters share load, which builds the bundle name
 * from this package, and lookup, which turns a missing entry into the key itself.
 */
package com.ibm.designer.ide.xsp.components;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the components plug-in: user strings from "messages", logging strings from
 * "logging", both in this package. A key with no entry comes back as the key itself.
 */
public class ResourceHandler {

	private static ResourceBundle messages;

	private static ResourceBundle logging;

	public static String getString(String key) {
		if (messages == null) {
			messages = load("messages"); //$NON-NLS-1$
		}
		return lookup(messages, key);
	}

	public static String getLoggingString(String key) {
		if (logging == null) {
			logging = load("logging"); //$NON-NLS-1$
		}
		return lookup(logging, key);
	}

	/**
	 * E.g. "messages" becomes com.ibm.designer.ide.xsp.components.messages.
	 */
	private static ResourceBundle load(String name) {
		return ResourceBundle.getBundle(ResourceHandler.class.getPackage().getName() + "." + name); //$NON-NLS-1$
	}

	private static String lookup(ResourceBundle bundle, String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
