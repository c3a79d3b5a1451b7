package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.ide.xsp.components.viewpanel.EditPartNodeWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Section header part; it has no style class attribute and takes its style from "headerStyle".
 */
public class SectionChildEditPart extends EditPartNodeWrapper
{

	public SectionChildEditPart() {
		super(0);
	}

	public String getStyleClassAttrName() {
		return null;
	}

	protected String getStyleAttrName() {
		return "headerStyle"; //$NON-NLS-1$
	}

	/**
	 * Always returns a new empty list, so this part never has model children.
	 */
	protected List getModelChildren() {
		// this model is not responsible for the creation of children
		return new ArrayList();
	}	
}
