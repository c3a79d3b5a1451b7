// Stand-in for com.ibm.rcp.propertybroker.service.PropertyBroker of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker.service;

public interface PropertyBroker {
}
