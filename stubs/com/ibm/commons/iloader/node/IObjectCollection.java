// Stand-in for the panel toolkit's data-node model: the objects a data node walks through.
package com.ibm.commons.iloader.node;

public interface IObjectCollection {
	Object getParentObject();
	int size();
	Object get(int index);
}
