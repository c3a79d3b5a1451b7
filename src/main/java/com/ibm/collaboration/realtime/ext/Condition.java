/*
 * Decides whether an extension's condition element holds by reading a preference or a system
 * property and comparing it, ignoring case, with the expected value.
 */
package com.ibm.collaboration.realtime.ext;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * A {@code <condition/>} element of an extension: {@code preference="qualifier/key"} or
 * {@code property="system property"}, met when its value equals {@code value} (by default
 * "true"; case ignored).
 */
public class Condition {

	private final IConfigurationElement element;

	public Condition(IConfigurationElement element) {
		this.element = element;
	}

	public boolean isMet() {
		String expected = element.getAttribute("value"); //$NON-NLS-1$
		if (expected == null) {
			expected = "true"; //$NON-NLS-1$
		}
		String actual = null;
		String pref = element.getAttribute("preference"); //$NON-NLS-1$
		String prop = element.getAttribute("property"); //$NON-NLS-1$
		// The preference wins when both are given, and it needs a '/' after a non-empty qualifier:
		// "org.example/enabled" reads key "enabled" of qualifier "org.example"; otherwise the
		// property is tried.
		if (pref != null && pref.indexOf('/') > 0) {
			actual = Platform.getPreferencesService().getString(pref.substring(0, pref.indexOf('/')), pref.substring(pref.indexOf('/') + 1), null, null);
		} else if (prop != null) {
			actual = System.getProperty(prop);
		}
		// When no value is found, actual stays null and the condition is not met.
		return expected.equalsIgnoreCase(actual);
	}
}
