// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.ui.service;

/**
 * Hands out the composite application UI service.
 */
public class CompositeApplicationUIServiceFactory {
	private static final CompositeApplicationUIService SERVICE = new com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIService();

	public static CompositeApplicationUIService getService() {
		return SERVICE;
	}
}
