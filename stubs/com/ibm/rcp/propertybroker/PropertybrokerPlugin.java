// Stand-in for com.ibm.rcp.propertybroker.PropertybrokerPlugin of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker;

public class PropertybrokerPlugin {
}
