// Stand-in for the panel toolkit's data-node model: a listener held by a data node's change notifier, told of each
// member set through the node with that notifier (the object changed, its row, the member; the kind of change is 0).
package com.ibm.commons.iloader.node;

public interface DataChangeListener {
	void onValueChanged(Object object, int row, IMember member, int type);
}
