// Stand-in for com.ibm.rcp.rte.NavigationEventListener of the host platform (written from its callers in this tree).
package com.ibm.rcp.rte;

public interface NavigationEventListener {
}
