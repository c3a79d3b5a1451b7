// Stand-in for com.ibm.rcp.propertybroker.service.PropertyBrokerFactory of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker.service;

public class PropertyBrokerFactory {
}
