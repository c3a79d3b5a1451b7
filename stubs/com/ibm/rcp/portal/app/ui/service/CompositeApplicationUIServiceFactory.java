// Stand-in for com.ibm.rcp.portal.app.ui.service.CompositeApplicationUIServiceFactory of the host platform (written from its callers in this tree).
package com.ibm.rcp.portal.app.ui.service;

public class CompositeApplicationUIServiceFactory {
}
