// Stand-in for com.ibm.rcp.propertybroker.swt.SWTHelper of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker.swt;

public class SWTHelper {
}
