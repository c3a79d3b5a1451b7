/*
 * Edit part for nodes nested under a PagerControlEditPart: a container reading inline style from
 * the style attribute, with no style class attribute.
 */
package com.ibm.designer.ide.xsp.components.figures.pager.pagerControl;

import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

public class PagerControlChildEditPart extends EditPartNodeWrapper {

	public PagerControlChildEditPart() {
		super(0);
	}

	protected boolean isContainer() {
		return true;
	}
	
	public String getStyleClassAttrName() {
		return null;
	}
	
	protected String getStyleAttrName() {
		return "style";  //$NON-NLS-1$
	}
}
