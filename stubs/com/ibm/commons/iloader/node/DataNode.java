// Stand-in for the panel toolkit's data-node model: an object (a DOM element of the page) seen through its class as named
// members; the panel's controls read and write the members of its current object, and its listeners hear of each change.
package com.ibm.commons.iloader.node;

import java.util.ArrayList;
import java.util.List;

public class DataNode {
	private DataNode parentNode;
	private boolean readOnly;
	private IClassDef classDef;
	private IObjectCollection dataProvider;
	private int currentRow;
	private DataChangeNotifier notifier = new DataChangeNotifier();
	private final List<DataNodeListener> listeners = new ArrayList<DataNodeListener>();
	private final List<ComputedField> computedFields = new ArrayList<ComputedField>();

	public IClassDef getClassDef() {
		return classDef;
	}

	public void setClassDef(IClassDef classDef) {
		this.classDef = classDef;
		fireCurrentChanged();
	}

	public ILoader getLoader() {
		return classDef == null ? null : classDef.getLoader();
	}

	public IObjectCollection getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(IObjectCollection dataProvider) {
		this.dataProvider = dataProvider;
		this.currentRow = 0;
		fireCurrentChanged();
	}

	public int getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(int row, DataChangeNotifier notifier) throws NodeException {
		this.currentRow = row;
		fireCurrentChanged();
	}

	/** The object of a row, null when the node holds none there. */
	public Object getObject(int row) {
		return dataProvider == null || row < 0 || row >= dataProvider.size() ? null : dataProvider.get(row);
	}

	public Object getCurrentObject() {
		return getObject(currentRow);
	}

	/** The node whose current object holds this node's objects, null for a top node. */
	public DataNode getParentNode() {
		return parentNode;
	}

	public void setParentNode(DataNode parentNode) {
		this.parentNode = parentNode;
	}

	/** A read-only node writes no value. */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	/** The objects changed outside the node: its listeners read them again. */
	public void resetData() {
		fireCurrentChanged();
	}

	public DataChangeNotifier getDataChangeNotifier() {
		return notifier;
	}

	public void setDataChangeNotifier(DataChangeNotifier notifier) {
		this.notifier = notifier;
	}

	/** A computed field of that name, else the member of the class; null without a class. */
	public IMember getMember(String name) {
		for (ComputedField f : computedFields) {
			if (f.getName().equals(name)) return f;
		}
		return classDef == null ? null : classDef.getMember(name);
	}

	public String getValue(IAttribute attribute) throws NodeException {
		Object object = getCurrentObject();
		if (object == null || attribute == null) return null;
		if (attribute instanceof ComputedField) return ((ComputedField) attribute).getValue(object);
		return getLoader().getValue(object, attribute);
	}

	public void setValue(IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException {
		setValue(currentRow, attribute, value, notifier);
	}

	/** Sets a member to the text of a value. */
	public void setValue(IAttribute attribute, Object value, DataChangeNotifier notifier) throws NodeException {
		setValue(currentRow, attribute, value == null ? null : value.toString(), notifier);
	}

	public void setValue(int row, IAttribute attribute, String value, DataChangeNotifier notifier) throws NodeException {
		Object object = getObject(row);
		if (object == null || attribute == null || readOnly) return;
		if (attribute instanceof ComputedField) {
			((ComputedField) attribute).setValue(object, value, notifier);
		} else {
			getLoader().setValue(object, attribute, value, notifier);
		}
		notifyValueChanged(row, object, attribute, value);
		if (notifier != null) notifier.notifyValueChanged(object, row, attribute);
	}

	/** Tells the listeners that a member of the object of a row changed. */
	public void notifyValueChanged(int row, Object object, IMember member, Object value) {
		for (DataNodeListener l : new ArrayList<DataNodeListener>(listeners)) {
			if (member instanceof IAttribute) l.onValueChanged(this, row, object, (IAttribute) member);
			l.onValueChanged2(this, row, object, member);
		}
	}

	public void addDataNodeListener(DataNodeListener listener) {
		if (listener != null && !listeners.contains(listener)) listeners.add(listener);
	}

	public void removeDataNodeListener(DataNodeListener listener) {
		listeners.remove(listener);
	}

	public void addComputedField(ComputedField field) {
		computedFields.add(field);
	}

	public void removeComputedField(ComputedField field) {
		computedFields.remove(field);
	}

	private void fireCurrentChanged() {
		for (DataNodeListener l : new ArrayList<DataNodeListener>(listeners)) {
			l.onCurrentChanged(this);
		}
	}

	/** A member whose value the panel computes from the object rather than reads from one attribute. */
	public static abstract class ComputedField implements IAttribute {
		private final String name;

		public ComputedField(String name, int type) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean isReadOnly() {
			return false;
		}

		public boolean shouldRecompute(Object client, Object eventName, int type, IMember meta, int index) {
			return false;
		}

		public abstract String getValue(Object client) throws NodeException;

		/** A read-only field keeps its value. */
		public void setValue(Object client, String value, DataChangeNotifier notifier) throws NodeException {
		}
	}

	/** Makes a new object for the node's collection. */
	public static interface Factory {
		Object newInstance() throws NodeException;
	}
}
