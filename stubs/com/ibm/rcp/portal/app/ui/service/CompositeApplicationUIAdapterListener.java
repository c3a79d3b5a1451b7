// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.ui.service;

/**
 * Told of the composite application UI's events (pages requested, opened, closed, failed).
 */
public interface CompositeApplicationUIAdapterListener {
	void event(CompositeApplicationUIEvent event);
}
