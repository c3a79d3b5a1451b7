// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.topology;

import java.util.HashMap;
import java.util.Map;

/**
 * A node of an application's navigation tree: the application it belongs to and its preferences.
 */
public class Navigation {
	private final String application;
	protected final Map<String, String[]> preferences = new HashMap<String, String[]>();

	public Navigation(String application) {
		this.application = application;
	}

	public String getApplication() {
		return application;
	}

	public String[] getPreference(String key) {
		return preferences.get(key);
	}

	public void setPreference(String key, String[] values) {
		preferences.put(key, values);
	}
}
