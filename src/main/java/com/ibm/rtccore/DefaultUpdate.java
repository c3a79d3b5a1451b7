/*
 * Collects one space's operations as a single update and keeps them in two views. One is a flat
 * list in order of addition; the other holds per-container lists keyed by container name in
 * first-seen order. addOperation is the only method here that fills both views, while the lookup
 * helpers read only the per-container view. The refresh flag marks an update that carries a
 * container's full state rather than changes.
 */
package com.ibm.rtccore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultUpdate implements Update {

	private final List opertationList = new ArrayList();
	private final Map opertationListByContainerName = new LinkedHashMap();
	private long timestamp = System.currentTimeMillis();
	private boolean refresh = false;
	private final String spaceName;
	private static List supportedOperationsList = null;

	public DefaultUpdate(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getSpaceName() {
		return this.spaceName;
	}

	public List getOperations() {
		return opertationList;
	}

	public List getContainerNameList() {
		return new ArrayList(this.opertationListByContainerName.keySet());
	}

	/**
	 * Returns the stored list itself when the container has operations, so editing it edits this
	 * update. An unknown container gets a fresh empty list that is not stored.
	 */
	public List getOperationsForContainer(String containerName) {
		List operations = (List) this.opertationListByContainerName.get(containerName);
		if (operations == null) {
			operations = new ArrayList();
		}

		return operations;

	}

	public boolean hasUpdateForContainer(String containerName) {
		return this.getContainerNameList().contains(containerName);
	}

	/**
	 * Gives the value of the first operation in the container whose key matches, or null when none
	 * does.
	 */
	public String getValue(String containerName, String key) {
		List operations = this.getOperationsForContainer(containerName);
		String value = null;
		for (Iterator iter = operations.iterator(); iter.hasNext();) {
			OperationMemento operation = (OperationMemento) iter.next();
			if (operation.getKey().equals(key)) {
				value = operation.getValue();
				break;
			}

		}
		return value;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timeStamp) {
		this.timestamp = timeStamp;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean value) {
		this.refresh = value;
	}

	/**
	 * Matches on key alone, whatever the operation name. The loop runs on after a match, but the
	 * result stays true.
	 */
	public boolean containsMapUpdate(String containerName, String key) {
		boolean containsMapUpdate = false;
		List operations = this.getOperationsForContainer(containerName);
		for (Iterator iter = operations.iterator(); iter.hasNext();) {
			OperationMemento operation = (OperationMemento) iter.next();
			if (operation.getKey().equals(key)) {
				containsMapUpdate = true;

			}
		}
		return containsMapUpdate;
	}

	/**
	 * Matches on value alone, across every operation in the container, map operations included.
	 */
	public boolean containsListUpdate(String containerName, String value) {
		boolean containsMapUpdate = false;
		List operations = this.getOperationsForContainer(containerName);
		for (Iterator iter = operations.iterator(); iter.hasNext();) {
			OperationMemento operation = (OperationMemento) iter.next();
			if (operation.getValue().equals(value)) {
				containsMapUpdate = true;
			}
		}
		return containsMapUpdate;
	}

	/**
	 * Removes at most one operation, the first with that value, and only from the per-container
	 * list; the flat list keeps it.
	 */
	public void removeListOperation(String containerName, String value) {
		List operations = this.getOperationsForContainer(containerName);
		for (Iterator iter = operations.iterator(); iter.hasNext();) {
			OperationMemento operation = (OperationMemento) iter.next();
			if (operation.getValue().equals(value)) {
				this.getOperationsForContainer(containerName).remove(operation);
				break;
			}
		}
	}

	protected void addOperation(OperationMemento operationMemento) {
		opertationList.add(operationMemento);
		List operations = (List) this.opertationListByContainerName.get(operationMemento.getContainerName());
		if (operations == null) {
			operations = new ArrayList();
			this.opertationListByContainerName.put(operationMemento.getContainerName(), operations);
		}
		operations.add(operationMemento);
	}

	/**
	 * Built on the first call and then shared by every instance through the static field.
	 */
	protected List getSupportedOperationList() {
		if (supportedOperationsList == null) {
			supportedOperationsList = new ArrayList();
			supportedOperationsList.add("change");
			supportedOperationsList.add("add");
			supportedOperationsList.add("remove");
		}
		return supportedOperationsList;
	}

	/**
	 * Example: a change of key k to v in container c prints "c\n\tchange\t[k]:[v]\n". List
	 * operations, whose key is empty, print without the key part.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		Set keySet = this.opertationListByContainerName.keySet();
		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			String containerName = (String) iter.next();
			buffer.append(containerName);
			buffer.append("\n");
			List operations = this.getOperationsForContainer(containerName);
			for (Iterator operationIter = operations.iterator(); operationIter.hasNext();) {
				OperationMemento operation = (OperationMemento) operationIter.next();
				buffer.append("\t" + operation.getOperationName() + "\t");
				if (!operation.getKey().equals("")) {
					buffer.append("[" + operation.getKey() + "]:");
				}
				buffer.append("[" + operation.getValue() + "]" + "\n");
			}
		}
		return buffer.toString();
	}

}
