/*
 * Chooses icons for schema tree nodes: a node with a display name gets the core "table" small icon
 * when it has children and the "inputText" icon when it has none.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.designer.domino.xsp.api.util.XPagesKey;
import com.ibm.designer.domino.xsp.util.XSPIconRegistry;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class XSDTreeLabelProvider extends LabelProvider {

	public XSDTreeLabelProvider() {
	}

	@Override
	public Image getImage(Object element) {
		if (element instanceof SchemaTreeContent.Node) {
			SchemaTreeContent.Node node = (SchemaTreeContent.Node) element;
			// Nodes without a display name, and elements that are not schema nodes, fall through
			// to the default LabelProvider image.
			if (node.getDisplayName() != null) {
				boolean hasChildren = (node.getChildCount() > 0);
				if (hasChildren)
					return XSPIconRegistry.getInstance().getSmallIcon(
							new XPagesKey("http://www.ibm.com/xsp/core", "table"), false, null);
				else
					return XSPIconRegistry.getInstance().getSmallIcon(
							new XPagesKey("http://www.ibm.com/xsp/core", "inputText"), false, null);
			}
		}
		return super.getImage(element);
	}

}
