// Stand-in for the platform's composite application runtime (com.ibm.rcp.portal.app, com.ibm.rcp.topology): no applications are deployed here.
package com.ibm.rcp.portal.app.ui.internal.service;

/**
 * The composite application UI service as the platform implements it.
 */
public class CompositeApplicationUIService extends com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIService {
}
