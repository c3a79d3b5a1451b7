// Stand-in for the composite application server API (com.ibm.wps.app): an in-memory catalog, empty unless the program adds to it.
package com.ibm.wps.app.cai;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.wps.app.cai.guid.GUID;
import com.ibm.wps.app.catalog.CompositeApplicationEntry;

/**
 * The catalog of composite applications installed on the client.
 */
public class CompositeApplicationService {
	private final Map<GUID, CompositeApplicationEntry> apps = new LinkedHashMap<GUID, CompositeApplicationEntry>();

	public synchronized void addApplication(CompositeApplicationEntry entry) {
		apps.put(entry.getGuid(), entry);
	}

	public synchronized CompositeApplicationEntry getApplication(GUID guid) {
		return apps.get(guid);
	}

	public synchronized Collection getApplications() {
		return new ArrayList<CompositeApplicationEntry>(apps.values());
	}

	public synchronized boolean removeApplication(java.net.URL url) {
		return apps.values().removeIf(e -> e.getURL().toString().equals(url.toString()));
	}
}
