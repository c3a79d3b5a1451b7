// Stand-in for the panel toolkit's data-change notifier of a data node: holds the panels that listen to value changes.
package com.ibm.commons.iloader.node;

import java.util.ArrayList;
import java.util.List;

public class DataChangeNotifier {
	private final List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

	public void addDataChangeListener(DataChangeListener listener) {
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeDataChangeListener(DataChangeListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners that a member of an object changed. */
	public void notifyValueChanged(Object object, int row, IMember member) {
		for (DataChangeListener l : new ArrayList<DataChangeListener>(listeners)) l.onValueChanged(object, row, member, 0);
	}

	public List<DataChangeListener> getListeners() {
		return listeners;
	}
}
