/*
 * Edit part for a pager's child node; it acts as a container and takes its style from the
 * styleClass and style attributes.
 */
package com.ibm.designer.ide.xsp.components.figures.pager;

import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

public class PagerChildEditPart extends EditPartNodeWrapper {

	public PagerChildEditPart() {
		super(0);
	}

	protected boolean isContainer() {
		return true;
	}

	public String getStyleClassAttrName() {
		return "styleClass";
	}

	protected String getStyleAttrName() {
		return "style";
	}

}
