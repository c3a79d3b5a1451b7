// Stand-in for a class of the host page designer: only the members this plug-in calls.
package com.ibm.commons.iloader.node.views;

public class DataNodeBinding {
	public DataNodeBinding(com.ibm.commons.iloader.node.DataNode a0) {}
	public DataNodeBinding() {}
	public com.ibm.commons.iloader.node.DataNode getDataNode() {return null;}
}
