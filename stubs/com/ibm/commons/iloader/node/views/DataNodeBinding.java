// Stand-in for the panel toolkit's data-node model: what binds a panel's controls to a data node.
package com.ibm.commons.iloader.node.views;

import com.ibm.commons.iloader.node.DataNode;

public class DataNodeBinding {
	private final DataNode dataNode;

	public DataNodeBinding(DataNode dataNode) {
		this.dataNode = dataNode;
	}

	public DataNode getDataNode() {
		return dataNode;
	}
}
