/*
 * Upper header area edit part. It takes the view's top header children from ViewModelUtils, and
 * AbstractViewHeaderEditPart then filters them by position.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import java.util.List;

import org.w3c.dom.Element;

public class ViewHeaderTopEditPart extends AbstractViewHeaderEditPart {

	public ViewHeaderTopEditPart(int position) {
		super(position);
	}

	protected List getNonFilteredChildren() {
		// TODO get rid of the cast
		return ViewModelUtils.getTopHeaderChildren((Element)EditorUtils.getNodeForModel(getModel()));
	}	
}
