// Stand-in for the panel toolkit's data-node model: a listener that ignores every change.
package com.ibm.commons.iloader.node;

public class DataNodeAdapter implements DataNodeListener {
	public void onCurrentChanged(DataNode dataNode) {}
	public void onValueChanged(DataNode dataNode, int index, Object newValue, IAttribute attribute) {}
	public void onValueChanged2(DataNode dataNode, int index, Object newValue, IMember member) {}
}
