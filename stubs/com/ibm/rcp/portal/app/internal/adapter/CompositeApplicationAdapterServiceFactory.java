// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.internal.adapter;

/**
 * Hands out the composite application adapter service.
 */
public class CompositeApplicationAdapterServiceFactory {
	private static final CompositeApplicationAdapterService SERVICE = new CompositeApplicationAdapterService();

	public static CompositeApplicationAdapterService getServiceInstance() {
		return SERVICE;
	}
}
