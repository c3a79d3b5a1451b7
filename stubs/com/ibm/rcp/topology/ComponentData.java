// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.topology;

import java.util.HashMap;
import java.util.Map;

/**
 * The preferences of a component (a view) placed on a page.
 */
public class ComponentData {
	private final Map<String, String[]> preferences = new HashMap<String, String[]>();

	public String[] getPreference(String key) {
		return preferences.get(key);
	}

	public String[] getPreferenceKeys() {
		return preferences.keySet().toArray(new String[0]);
	}

	public void setPreference(String key, String[] values) {
		preferences.put(key, values);
	}
}
