/*
 * Footer area edit part. For data table elements it takes the footer children from
 * DataTableModelUtils. For other elements it takes the view footer children and keeps only those
 * that match this part's position.
 */
package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.datatable.DataTableModelUtils;

import java.util.List;

import org.w3c.dom.Element;

public class ViewFooterEditPart extends AbstractViewHeaderEditPart {

	/**
	 * Create a <code>ViewFooterEditPart</code> with the specified position
	 * 
	 * @param position
	 */
	public ViewFooterEditPart(int position) {
		super(position);
	}

	protected List getNonFilteredChildren() {
		// TODO get rid of the cast
		return ViewModelUtils.getFooterChildren((Element) EditorUtils.getNodeForModel(getModel()));
	}
	
	@Override
	protected List getModelChildren() {
		Element e = (Element)EditorUtils.getNodeForModel(getModel());
		// In the data-table case the position filter in AbstractViewHeaderEditPart is bypassed
		// entirely.
		if(ViewModelUtils.isDataTable(e)) {
			return DataTableModelUtils.getFooterChildren(e);
		}
		return super.getModelChildren();
	}
}
