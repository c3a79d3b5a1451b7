// Stand-in for com.ibm.rcp.rte.NavigationEvent of the host platform (written from its callers in this tree).
package com.ibm.rcp.rte;

public class NavigationEvent {
}
