// Stand-in for the composite application server API (com.ibm.wps.app): an in-memory catalog, empty unless the program adds to it.
package com.ibm.wps.app.cai;

/**
 * A composite application.
 */
public interface CompositeApplication {
	String getUrlAsString();
}
