// Stand-in for com.ibm.rcp.portal.app.ui.internal.service.CompositeApplicationUIInternalServiceFactory of the host platform (written from its callers in this tree).
package com.ibm.rcp.portal.app.ui.internal.service;

public class CompositeApplicationUIInternalServiceFactory {
}
