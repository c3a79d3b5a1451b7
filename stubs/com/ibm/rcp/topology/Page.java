// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.topology;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of a composite application, shown as a perspective.
 */
public class Page extends Navigation {
	private final String perspective;

	public Page(String application, String perspective) {
		super(application);
		this.perspective = perspective;
	}

	public String getPerspective() {
		return perspective;
	}

	/** @return a copy of the page under a new perspective id, its preferences changed as given */
	public Page copy(HashMap add, HashMap remove, HashMap cloneProps) {
		Page p = new Page(getApplication(), perspective + "#" + System.identityHashCode(new Object()));
		p.preferences.putAll(preferences);
		for (Object k : remove.keySet())
			p.preferences.remove(k);
		for (Map m : new Map[] { add, cloneProps })
			if (m != null)
				for (Object k : m.keySet())
					p.preferences.put((String) k, new String[] { String.valueOf(m.get(k)) });
		return p;
	}
}
