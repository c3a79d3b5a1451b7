// Stand-in for com.ibm.rcp.portal.app.internal.adapter.CompositeApplicationAdapterServiceFactory of the host platform (written from its callers in this tree).
package com.ibm.rcp.portal.app.internal.adapter;

public class CompositeApplicationAdapterServiceFactory {
}
