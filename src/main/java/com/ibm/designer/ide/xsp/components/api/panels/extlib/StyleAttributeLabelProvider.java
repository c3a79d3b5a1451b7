/*
 * Labels rows of the style-attribute table, where each element is a property name. The first
 * column shows the name and the second column shows that property's current value read from the
 * data node. No images are produced, listeners are ignored, and no property change asks for a
 * relabel.
 */
package com.ibm.designer.ide.xsp.components.api.panels.extlib;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class StyleAttributeLabelProvider implements ITableLabelProvider {
	private final DataNode dataNode;

	public StyleAttributeLabelProvider(DataNode dataNode) {
		super();
		this.dataNode = dataNode;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Gives the name for column 0 and the named attribute's value for column 1; any other column,
	 * a non-String element, a null node or a member that is not an attribute yields "". A
	 * NodeException is printed and also leaves "".
	 */
	public String getColumnText(Object element, int columnIndex) {
		String ret = "";
		if (element instanceof String) {
			switch (columnIndex) {
			case 0: {
				ret = (String)element;
				break;
			}
			case 1: {
				if(dataNode != null) {
					IMember member = dataNode.getMember((String)element);
					if(member instanceof IAttribute) {
						try {
							ret = dataNode.getValue((IAttribute)member);
						} catch (NodeException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}

			}
		}
		return ret;
	}

}
