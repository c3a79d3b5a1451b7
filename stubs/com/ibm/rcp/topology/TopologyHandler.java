// Stand-in for com.ibm.rcp.topology.TopologyHandler of the host platform (written from its callers in this tree).
package com.ibm.rcp.topology;

public interface TopologyHandler {
}
