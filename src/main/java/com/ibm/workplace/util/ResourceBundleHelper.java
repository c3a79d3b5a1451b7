/*
 * Wraps one bundle so that looking up a missing key never throws.
 */
package com.ibm.workplace.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks strings up in a resource bundle, with a default for a missing key.
 */
public class ResourceBundleHelper {
	private final ResourceBundle bundle;

	public ResourceBundleHelper(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getString(String key, String defaultValue) {
		// A null bundle is allowed, and every lookup then returns the default.
		if (bundle == null)
			return defaultValue;
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return defaultValue;
		}
	}
}
