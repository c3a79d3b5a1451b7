// Stand-in for the panel toolkit's data-node model: told when a member's value or the node's current object changes.
package com.ibm.commons.iloader.node;

public interface DataNodeListener {
	void onCurrentChanged(DataNode dataNode);
	void onValueChanged(DataNode dataNode, int index, Object newValue, IAttribute attribute);
	void onValueChanged2(DataNode dataNode, int index, Object newValue, IMember member);
}
