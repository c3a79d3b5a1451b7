// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.topology;

import java.util.HashMap;
import java.util.Map;

/**
 * The navigation of the installed composite applications: their pages and the components on them.
 */
public class TopologyHandler {
	private final Map<String, Navigation> navigation = new HashMap<String, Navigation>();
	private final Map<String, ComponentData> components = new HashMap<String, ComponentData>();

	public synchronized void addNavigation(String id, Navigation node) {
		navigation.put(id, node);
	}

	public synchronized void addComponentData(String id, ComponentData data) {
		components.put(id, data);
	}

	public synchronized Navigation getNavigation(String id) {
		return navigation.get(id);
	}

	public synchronized Navigation getApplicationNavigationTree(String appId) {
		return navigation.get(appId);
	}

	public synchronized ComponentData getComponentData(String id) {
		return id == null ? null : components.get(id);
	}

	/** @return the page of the application whose preferences hold every given value */
	public synchronized Page findPage(String appId, HashMap<String, String> search) {
		for (Navigation n : navigation.values()) {
			if (!(n instanceof Page) || !appId.equals(n.getApplication()))
				continue;
			boolean match = true;
			for (Map.Entry<String, String> e : search.entrySet()) {
				String[] v = n.getPreference(e.getKey());
				match &= v != null && v.length > 0 && v[0].equals(e.getValue());
			}
			if (match)
				return (Page) n;
		}
		return null;
	}
}
