// Stand-in for the panel toolkit's data-node model: the objects a data node walks through.
package com.ibm.commons.iloader.node;

public interface IObjectCollection {
	Object getParentObject();
	int size();
	Object get(int index);
	/** Inserts an object at an index; a collection that can't take one refuses. */
	default void add(int index, Object object, DataChangeNotifier notifier) throws NodeException {
		throw new NodeException(null, "The collection takes no objects"); //$NON-NLS-1$
	}
	/** Removes the object at an index; a collection that can't lose one refuses. */
	default void remove(int index, DataChangeNotifier notifier) throws NodeException {
		throw new NodeException(null, "The collection loses no objects"); //$NON-NLS-1$
	}
}
