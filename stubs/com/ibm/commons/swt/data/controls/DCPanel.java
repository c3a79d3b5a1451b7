// Stand-in for the panel toolkit's data-bound SWT controls: a composite whose controls are bound to one data node, its
// own or, when it was given no class nor objects, the one of the panel around it.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.commons.iloader.node.NodeException;

public class DCPanel extends Composite {
	private DataNode dataNode;

	public DCPanel(Composite parent, int style) {
		super(parent, style);
	}

	public DataNode getDataNode() {
		if (dataNode == null) {
			DataNode outer = getParent() == null ? null : DCUtils.findDataNode(getParent(), true);
			if (outer != null) return outer;
			dataNode = new DataNode();
		}
		return dataNode;
	}

	private DataNode ownDataNode() {
		if (dataNode == null) dataNode = new DataNode();
		return dataNode;
	}

	public void setClassDef(IClassDef classDef) throws NodeException {
		ownDataNode().setClassDef(classDef);
	}

	public void setObjectCollection(IObjectCollection collection) {
		ownDataNode().setDataProvider(collection);
	}
}
