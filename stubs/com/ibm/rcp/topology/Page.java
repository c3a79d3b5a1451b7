// Stand-in for com.ibm.rcp.topology.Page of the host platform (written from its callers in this tree).
package com.ibm.rcp.topology;

public class Page {
}
