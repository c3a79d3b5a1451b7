// Stand-in for the composite application server API (com.ibm.wps.app): an in-memory catalog, empty unless the program adds to it.
package com.ibm.wps.app.cai;

/**
 * Hands out the client's composite application catalog.
 */
public class CompositeApplicationServiceFactory {
	private static final CompositeApplicationService SERVICE = new CompositeApplicationService();

	public static CompositeApplicationService getServiceInstance() {
		return SERVICE;
	}
}
