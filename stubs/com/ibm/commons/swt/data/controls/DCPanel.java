// Stand-in for the panel toolkit's data-bound SWT controls: a composite whose controls are bound to one data node, its
// own or, when it was given no class nor objects, the one of the panel around it.
package com.ibm.commons.swt.data.controls;

import org.eclipse.swt.widgets.Composite;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ICollection;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.IObjectCollection;

public class DCPanel extends Composite {
	private DataNode dataNode;

	public DCPanel(Composite parent, int style) {
		super(parent, style);
	}

	/** The id names the panel; the stand-in keeps none. */
	public DCPanel(Composite parent, int style, String id) {
		this(parent, style);
	}

	/**
	 * Binds the panel to the objects a collection member of the enclosing panel's current object holds, following that
	 * object as it changes.
	 */
	public void setParentPropertyName(final String name) {
		final DataNode outer = DCUtils.findDataNode(getParent(), true);
		final DataNode own = ownDataNode();
		own.setParentNode(outer);
		Runnable follow = () -> {
			own.setClassDef(outer.getClassDef());
			IMember member = outer.getMember(name);
			try {
				own.setDataProvider(outer.getCurrentObject() == null || !(member instanceof ICollection) ? null
						: outer.getLoader().getObjectCollection(outer.getCurrentObject(), (ICollection) member));
			} catch (NodeException e) {
				own.setDataProvider(null);
			}
		};
		outer.addDataNodeListener(new DataNodeAdapter() {
			@Override
			public void onCurrentChanged(DataNode dataNode) {
				follow.run();
			}
		});
		follow.run();
	}

	/** The panel's own node: binding it (a class, objects) binds the controls inside the panel to it. */
	public DataNode getDataNode() {
		return ownDataNode();
	}

	DataNode ownDataNode() {
		if (dataNode == null) dataNode = new DataNode();
		return dataNode;
	}

	/** Whether the panel's own node is bound; controls of a panel that is not are bound to the enclosing panel's. */
	boolean isBound() {
		return dataNode != null && (dataNode.getClassDef() != null || dataNode.getDataProvider() != null);
	}

	public void setClassDef(IClassDef classDef) {
		ownDataNode().setClassDef(classDef);
	}

	public void setObjectCollection(IObjectCollection collection) {
		ownDataNode().setDataProvider(collection);
	}
}
