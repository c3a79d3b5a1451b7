// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.topology;

/**
 * Hands out the topology of the installed composite applications.
 */
public class TopologyHandlerServiceFactory {
	private static final TopologyHandler SERVICE = new TopologyHandler();

	public static TopologyHandler getService() {
		return SERVICE;
	}
}
