// Stand-in for the composite application server API (com.ibm.wps.app): an in-memory catalog, empty unless the program adds to it.
package com.ibm.wps.app.cai.guid;

/**
 * The identifier of a composite application.
 */
public class GUID {
	private final String id;

	public GUID(String id) {
		this.id = id;
	}

	public String toString() {
		return id;
	}

	public boolean equals(Object o) {
		return o instanceof GUID && ((GUID) o).id.equals(id);
	}

	public int hashCode() {
		return id.hashCode();
	}
}
