// Stand-in for the panel toolkit's data-bound SWT controls: a composite whose controls are bound to one data node, its
// own or, when it was given no class nor objects, the one of the panel around it.
package com.ibm.commons.swt.data.controls;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.DataNodeAdapter;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IObjectCollection;
import com.ibm.designer.domino.xsp.api.util.XPagesDOMUtil;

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
	 * Binds the panel to the objects a property of the enclosing panel's current object holds (the elements inside its
	 * "this.name" child), following that object as it changes.
	 */
	public void setParentPropertyName(final String name) {
		final DataNode outer = DCUtils.findDataNode(getParent(), true);
		final DataNode own = ownDataNode();
		own.setParentNode(outer);
		Runnable follow = () -> {
			own.setClassDef(outer.getClassDef());
			own.setDataProvider(new PropertyCollection(outer.getCurrentObject(), name));
		};
		outer.addDataNodeListener(new DataNodeAdapter() {
			@Override
			public void onCurrentChanged(DataNode dataNode) {
				follow.run();
			}
		});
		follow.run();
	}

	/** The elements inside the "this.name" child of an element. */
	private static class PropertyCollection implements IObjectCollection {
		private final Object parent;
		private final List<Element> elements = new ArrayList<Element>();

		PropertyCollection(Object parent, String name) {
			this.parent = parent;
			Element holder = parent instanceof Element ? XPagesDOMUtil.getAttributeElement((Element) parent, name) : null;
			for (Node c = holder == null ? null : holder.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element) elements.add((Element) c);
			}
		}

		public Object getParentObject() {
			return parent;
		}

		public int size() {
			return elements.size();
		}

		public Object get(int index) {
			return elements.get(index);
		}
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

	public void setClassDef(IClassDef classDef) {
		ownDataNode().setClassDef(classDef);
	}

	public void setObjectCollection(IObjectCollection collection) {
		ownDataNode().setDataProvider(collection);
	}
}
