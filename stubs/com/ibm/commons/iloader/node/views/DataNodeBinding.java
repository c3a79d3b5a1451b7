// Stand-in for the panel toolkit's data-node model (a bean or DOM element seen as named attributes): DataNodeBinding, with only the members the components plug-in calls.
package com.ibm.commons.iloader.node.views;

public class DataNodeBinding {
	public DataNodeBinding(com.ibm.commons.iloader.node.DataNode a0) {}
	public DataNodeBinding() {}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
}
