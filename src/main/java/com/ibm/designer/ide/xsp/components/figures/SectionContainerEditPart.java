/*
 * Edit part for a section's content area that always reports itself as a container and reads its
 * styling from the styleClass and style attributes.
 */
package com.ibm.designer.ide.xsp.components.figures;

import com.ibm.designer.domino.xsp.editpart.FormElementEditPart;

public class SectionContainerEditPart extends FormElementEditPart
{
	/**
	 * @see com.ibm.designer.domino.xsp.editpart.FormElementEditPart#isContainer()
	 */
	protected boolean isContainer()
	{
		// Always true, whatever the model, so the inherited edit part treats every instance as a
		// container.
		return true;
	}
	
	/**
	 * 
	 * @see com.ibm.designer.domino.xsp.editpart.FormElementEditPart#getStyleClassAttrName()
	 */
	public String getStyleClassAttrName() 
	{
		return "styleClass"; //$NON-NLS-1$
	}

	/**
	 * 
	 * @see com.ibm.designer.domino.xsp.editpart.FormElementEditPart#getStyleAttrName()
	 */
	protected String getStyleAttrName() 
	{
		return "style"; //$NON-NLS-1$
	}
}
