// Stand-in for the panel toolkit's data-node model: a collection holding one object.
package com.ibm.commons.iloader.node.collections;

import com.ibm.commons.iloader.node.IObjectCollection;

public class SingleCollection implements IObjectCollection {
	private final Object object;

	public SingleCollection(Object object) {
		this.object = object;
	}

	public Object getParentObject() {
		return object;
	}

	public int size() {
		return object == null ? 0 : 1;
	}

	public Object get(int index) {
		return object;
	}
}
