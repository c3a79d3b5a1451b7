// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.ui.internal.service;

import com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory;

/**
 * Hands out the platform's own composite application UI service.
 */
public class CompositeApplicationUIInternalServiceFactory {
	public static CompositeApplicationUIService getService() {
		return (CompositeApplicationUIService) CompositeApplicationUIServiceFactory.getService();
	}
}
