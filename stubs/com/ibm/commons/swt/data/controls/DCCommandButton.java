// Stand-in for the panel toolkit's data-bound SWT controls: a button acting on the objects of its panel's data node:
// adding a new one made by its factory (action 1) or removing the current one (action 3); other actions are the
// panel's own listeners.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;

public class DCCommandButton extends Button {
	public static final int ADD = 1;
	public static final int REMOVE = 3;
	private int actionType;
	private Object factory;

	public DCCommandButton(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Selection, e -> act());
	}

	/** The id names the button; the stand-in keeps none. */
	public DCCommandButton(Composite parent, int style, String id) {
		this(parent, style);
	}

	public void setId(String id) {
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/** Makes the objects the button adds: a {@link Factory} or a data node's {@link DataNode.Factory}. */
	public void setFactory(Object factory) {
		this.factory = factory;
	}

	private void act() {
		DataNode node = DCUtils.findDataNode(getParent(), true);
		IObjectCollection objects = node == null ? null : node.getDataProvider();
		if (objects == null) return;
		try {
			if (actionType == ADD && factory != null) {
				Object o = factory instanceof Factory ? ((Factory) factory).newInstance() : ((DataNode.Factory) factory).newInstance();
				objects.add(objects.size(), o, node.getDataChangeNotifier());
				node.resetData();
				node.setCurrentRow(objects.size() - 1, null);
			} else if (actionType == REMOVE && node.getCurrentObject() != null) {
				objects.remove(node.getCurrentRow(), node.getDataChangeNotifier());
				node.resetData();
			}
		} catch (NodeException e) {
			// the objects stay as they were
		}
	}

	protected void checkSubclass() {}

	/** Makes a new object for the button to add. */
	public static interface Factory {
		Object newInstance();
	}
}
