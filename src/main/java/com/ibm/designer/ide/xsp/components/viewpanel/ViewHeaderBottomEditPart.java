/*
 * Lower header area edit part. It takes the view's bottom header children from ViewModelUtils, and
 * AbstractViewHeaderEditPart then filters them by position.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import java.util.List;

import org.w3c.dom.Element;

public class ViewHeaderBottomEditPart extends AbstractViewHeaderEditPart {
	public ViewHeaderBottomEditPart(int position) {
		super(position);
	}

	protected List getNonFilteredChildren() {
		// TODO get rid of the cast
		return ViewModelUtils.getBottomHeaderChildren((Element) EditorUtils.getNodeForModel(getModel()));
	}
}
