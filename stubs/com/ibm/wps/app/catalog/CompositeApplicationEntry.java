// Stand-in for the composite application server API (com.ibm.wps.app): an in-memory catalog, empty unless the program adds to it.
package com.ibm.wps.app.catalog;

import java.net.URL;

import com.ibm.wps.app.cai.CompositeApplication;
import com.ibm.wps.app.cai.guid.GUID;

/**
 * A composite application in the catalog: its identifier and the URL it is served from.
 */
public class CompositeApplicationEntry implements CompositeApplication {
	private final GUID guid;
	private final URL url;

	public CompositeApplicationEntry(GUID guid, URL url) {
		this.guid = guid;
		this.url = url;
	}

	public GUID getGuid() {
		return guid;
	}

	public URL getURL() {
		return url;
	}

	public String getUrlAsString() {
		return url.toString();
	}
}
