/*
 * Holds the local copy of one space's named containers: lists of values, and maps of keys to
 * values, each entry kept with its timestamp. Operations from updates change these containers in
 * place through applyOperation. addListOperations and addMapOperations turn the current contents
 * back into a refresh update. The refresh flag starts true, so the first update applied to a new
 * manager counts as the space's full state.
 */
package com.ibm.rtccore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContainerManager {
	private final String spaceName;
	private final Map listsByName = new LinkedHashMap();
	private final Map mapsByName = new LinkedHashMap();
	private boolean refreshNeeded = true;

	public ContainerManager(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getSpaceName() {
		return this.spaceName;
	}

	protected void applyUpdate(Update update) {
		List operations = update.getOperations();
		for (Iterator iter = operations.iterator(); iter.hasNext();) {
			OperationMemento operation = (OperationMemento) iter.next();
			applyOperation(operation);
		}
	}

	/**
	 * For maps, change stores the value under its key and replaces any older one, while remove
	 * deletes the key. For lists, add appends even when the value is already present, and remove
	 * deletes matching entries. Any other operation name is ignored.
	 */
	protected void applyOperation(OperationMemento operation) {
		if (operation.isMap()) {
			Map map = getMapForName(operation.getContainerName());
			if (operation.isChange()) {
				TimeStampMemento memento = new TimeStampMemento(operation.getValue(), operation.getTimeStamp());
				map.put(operation.getKey(), memento);
			} else if (operation.isRemove()) {
				map.remove(operation.getKey());
			}
		} else if (operation.isList()) {
			List list = getListForName(operation.getContainerName());
			if (operation.isAdd()) {
				list.add(new TimeStampMemento(operation.getValue(), operation.getTimeStamp()));
			} else if (operation.isRemove()) {
				removeEntryFromList(list, operation.getValue());
			}
		}
	}

	/**
	 * Removes every entry with that value, not just the first: [x, y, x] minus x leaves [y].
	 */
	protected void removeEntryFromList(List list, String searchString) {
		for (Iterator itr = list.iterator(); itr.hasNext();) {
			TimeStampMemento timeStampMemento = (TimeStampMemento) itr.next();
			String listValue = timeStampMemento.getOperationValue();
			if (searchString.equals(listValue)) {
				itr.remove();
			}
		}
	}

	/**
	 * Creates and registers an empty container on first lookup, so a remove aimed at an unknown
	 * container leaves an empty one behind.
	 */
	public List getListForName(String containerName) {
		List list = (List) listsByName.get(containerName);
		if (list == null) {
			list = new ArrayList();
			listsByName.put(containerName, list);
		}
		return list;
	}

	public Map getMapForName(String name) {
		Map map = (Map) mapsByName.get(name);
		if (map == null) {
			// using linked hash map to preserve insert order
			map = new LinkedHashMap();
			mapsByName.put(name, map);
		}
		return map;
	}

	protected void addListOperations(DefaultUpdate update) {
		Set listKeys = listsByName.keySet();
		for (Iterator iter = listKeys.iterator(); iter.hasNext();) {
			String containerName = (String) iter.next();
			List list = (List) listsByName.get(containerName);
			addListOperations(containerName, list, update);

		}
	}

	/**
	 * Each entry becomes an add with an empty key. Replayed in the same order, these adds rebuild
	 * the list as it stands.
	 */
	protected void addListOperations(String containerName, List list, DefaultUpdate update) {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			TimeStampMemento timeStampMemento = (TimeStampMemento) iter.next();
			update.addOperation(new OperationMemento(containerName, "list", "add", "", timeStampMemento.getOperationValue(), timeStampMemento.getOperationTimeStamp()));
		}
	}

	protected void addMapOperations(DefaultUpdate refreshUpdate) {
		Set keySet = mapsByName.keySet();
		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			String containerName = (String) iter.next();
			Map map = (Map) mapsByName.get(containerName);
			addMapOperations(containerName, map, refreshUpdate);
		}
	}

	/**
	 * Each key becomes a change carrying its stored value and timestamp, in the map's insertion
	 * order.
	 */
	protected void addMapOperations(String containerName, Map map, DefaultUpdate refreshUpdate) {
		Set keySet = map.keySet();
		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			TimeStampMemento memento = (TimeStampMemento) map.get(key);
			refreshUpdate.addOperation(new OperationMemento(containerName, "map", "change", key, memento.getOperationValue(), memento.getOperationTimeStamp()));
		}
	}

	protected boolean isRefreshNeeded() {
		return this.refreshNeeded;
	}

	protected void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}

}
