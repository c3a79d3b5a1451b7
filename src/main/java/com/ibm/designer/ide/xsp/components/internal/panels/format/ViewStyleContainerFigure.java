/*
 * Builds a clickable outline of a view: an instruction label, then a bordered View box that
 * contains a DataTable box, with each box bound to a style attribute through StyleFigure.
 * Subclasses decide the attribute names and add rows inside the data table through the protected
 * hooks. initComputedFields maps the computed header and footer names onto captionStyle and
 * footerStyle.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.format;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;

public class ViewStyleContainerFigure extends StyleContainerFigure {

	private static final String FOOTER_COMPUTED_ATTR = "viewFooterComputedStyle";  //$NON-NLS-1$
	private static final String HEADER_COMPUTED_ATTR = "viewHeaderComputedStyle"; //$NON-NLS-1$

	public ViewStyleContainerFigure() {
		this("viewStyle"); //$NON-NLS-1$
	}
	
	/**
	 * Calls overridable getViewAttr, getDataTableAttr and createDataTableContents during
	 * construction, so overrides run before subclass fields are initialized and must not depend on
	 * them.
	 */
	public ViewStyleContainerFigure(String type) {
		super(type);
		setLayoutManager(createSimpleGridLayout(1));
		add(new Label(ResourceHandler.getString("ViewStyleContainerFigure.Clickanareaoftheviewtosetthestyle"))); //$NON-NLS-1$
		Figure view = new StyleFigure(this, getViewAttr()); 
		GridLayout layout = createSimpleGridLayout(1);
		layout.verticalSpacing = 0;
		view.setLayoutManager(layout);
		view.setBorder(new LineBorder());
		view.add(new Label(ResourceHandler.getString("ViewStyleContainerFigure.View"))); //$NON-NLS-1$
		view.add(new Label());
		Figure dataTable = createInnerFigure(ResourceHandler.getString("ViewStyleContainerFigure.DataTable"),getDataTableAttr(),true); //$NON-NLS-1$
		createDataTableContents(dataTable);
		view.add(dataTable, createFillData());
		add(view, createFillData());
	}
	
	/**
	 * Makes a child take any extra horizontal space and stretch to fill it, so nested boxes span
	 * the full width.
	 */
	protected GridData createFillData(){
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		return data;
	}
	
	protected boolean createCaption(){
		return false;
	}
	
	protected void createDataTableContents(Figure dataTable){
	}
	
	/**
	 * Creates a labelled one-column box bound to styleAttribute. When divider is false it uses a
	 * BottomlessLineBorder, and when true a full LineBorder.
	 */
	protected Figure createInnerFigure(String label, String styleAttribute, boolean divider){
		Figure innerFigure = new StyleFigure(this, styleAttribute);
		innerFigure.setLayoutManager(createSimpleGridLayout(1));
		if (!divider){
			innerFigure.setBorder(new BottomlessLineBorder());
		}else{
			innerFigure.setBorder(new LineBorder());
		}
		innerFigure.add(new Label(label));
		return innerFigure;  
	}
	
	protected String getViewAttr() {
		return "viewStyle"; //$NON-NLS-1$
	}

	protected String getDataTableAttr() {
		return "dataTableStyle"; //$NON-NLS-1$
	}

	protected String getHeaderAttr() {
		return HEADER_COMPUTED_ATTR;
	}

	protected String getFooterAttr() {
		return FOOTER_COMPUTED_ATTR;
	}

	@Override
	protected void initComputedFields(DataNode dn) {
		dn.addComputedField(new HTMLStyleComputedField(FOOTER_COMPUTED_ATTR, "footerStyle")); //$NON-NLS-1$
		dn.addComputedField(new HTMLStyleComputedField(HEADER_COMPUTED_ATTR, "captionStyle")); //$NON-NLS-1$
	}



}
