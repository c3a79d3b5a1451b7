package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Footer table that reads "footerStyle" and "footerStyleClass", and removes eventHandler elements
 * from the children the superclass produces.
 */
public class ViewFooterTableEditPart extends ViewHeaderFooterTableEditPart {

	public ViewFooterTableEditPart() {
		super();
	}

	public String getStyleClassAttrName() {
		return "footerStyleClass";
	}

	protected String getStyleAttrName() {
	    return "footerStyle";
	}

	
	@Override
	protected List getModelChildren() {
		List list = super.getModelChildren();
		List returnList = new ArrayList();
		// A null or empty list from the superclass yields a new empty list.
		if (list != null && list.size() > 0) {
			for (int n = 0; n < list.size(); n++) {
				Object o = list.get(n);
				if (o instanceof Node) {
					Node nodeObj = (Node) o;
					if(! FormModelUtil.isTag(nodeObj, "eventHandler", FormModelUtil.getNamespaceUri())) { //$NON-NLS-1$
						returnList.add(nodeObj);
					}
				} else {
					// Entries that are not Nodes are kept as they are; only Node entries are
					// tested for the eventHandler tag.
					returnList.add(o);
				}
			}
		}
		return returnList;
	}	
}
