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

	public List<DataChangeListener> getListeners() {
		return listeners;
	}
}
