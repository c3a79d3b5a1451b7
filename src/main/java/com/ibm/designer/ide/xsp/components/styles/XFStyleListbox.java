/*
 * Styles a list box as a combo box that shows three rows when the element has no size attribute.
 */
package com.ibm.designer.ide.xsp.components.styles;

import com.ibm.designer.domino.xsp.utils.FormModelUtil;

import org.w3c.dom.Element;

public class XFStyleListbox extends XFStyleComboBox {

	private static int DEFAULT_SIZE = 3;
	
	
	protected int doUpdateAttr(boolean isReRender) {
		int changed = super.doUpdateAttr(isReRender);
		
		Element ownerNode = getDomElement();
		if (ownerNode == null) {
			return changed;
		}

		// Save off defaults if not present
		if (null == FormModelUtil.getAttribute(ownerNode, "size")) {//$NON-NLS-1$
			size = DEFAULT_SIZE;
		}

		return changed;
	}
	
	
}
