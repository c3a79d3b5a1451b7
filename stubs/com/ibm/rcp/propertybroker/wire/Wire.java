// Stand-in for com.ibm.rcp.propertybroker.wire.Wire of the host platform (written from its callers in this tree).
package com.ibm.rcp.propertybroker.wire;

public interface Wire {
}
