// Stand-in for com.ibm.rcp.propertybroker.property.Property of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker.property;

public interface Property {
}
