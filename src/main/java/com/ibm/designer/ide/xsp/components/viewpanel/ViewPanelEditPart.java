/*
 * Sets the row count for a view panel table before the base class builds its children: one data
 * row, plus two rows for split top and bottom headers or one for a single header row, plus one for
 * a footer.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;

import java.util.List;

import org.w3c.dom.Element;

public class ViewPanelEditPart extends FacetTableEditPart {

    @Override
	protected List getModelChildren() {
		Element elem = (Element)EditorUtils.getNodeForModel(getModel());

		int numChildren = 1;
		
		if (ViewModelUtils.hasDualHeaderRows(elem)) {
			numChildren += 2;
		}
		else {
			if (ViewModelUtils.hasHeader(elem)) {
				numChildren++;
			}
		}
		
		if (ViewModelUtils.hasFooter(elem)) {
			numChildren++;
		}

		setNumChildren(numChildren);

		return super.getModelChildren();
	}
    
	@Override
	public String getStyleClassAttrName() {
		return ("viewStyleClass"); //$NON-NLS-1$
	}
	
	@Override
	protected String getStyleAttrName() {
		return ("viewStyle"); //$NON-NLS-1$
	}	
}
