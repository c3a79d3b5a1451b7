package com.ibm.designer.ide.xsp.components.viewpanel;

import com.ibm.designer.domino.xsp.editor.EditorUtils;
import com.ibm.designer.ide.xsp.components.datatable.DataTableModelUtils;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Header cell whose children are filtered by position. Data tables use the DataTableModelUtils
 * header children without filtering.
 */
public class ViewHeaderEditPart extends AbstractViewHeaderEditPart {
	
	public ViewHeaderEditPart(int position) {
		super(position);
	}

	protected List getNonFilteredChildren() {
		// TODO get rid of the cast
		// TODO: This could blow up if it's not a form node
		Node node = EditorUtils.getNodeForModel(getModel());
		return ViewModelUtils.getHeaderChildren((Element) node);
	}
	
	@Override
	protected List getModelChildren() {
		Element e = (Element)EditorUtils.getNodeForModel(getModel());
		if(ViewModelUtils.isDataTable(e)) {
			return DataTableModelUtils.getHeaderChildren(e);
		}
		return super.getModelChildren();
	}
	
}
