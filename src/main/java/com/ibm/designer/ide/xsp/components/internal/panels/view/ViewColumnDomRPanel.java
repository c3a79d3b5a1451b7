/*
 * Shows the footer display options of a view column as five checkboxes, for sum, count, average,
 * maximum and minimum, each writing "true" when checked and "false" when unchecked on the column.
 * Before the controls are built, initDataNodes takes the column's data node from the nearest
 * binding and builds a second data node over the column element's parent element.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * 
 * This panel shows the footer display options of a view column. 
 *
 */
public class ViewColumnDomRPanel extends DynamicPanel {

	/**
	 * Data node found from the parent composite's binding; its current object must be an Element.
	 */
	private DataNode _viewColumnDataNode = null;
	/**
	 * Built by initDataNodes over the column element's parent, with its own provider and notifier.
	 */
	private DataNode _viewPanelDataNode = null;
	
	public ViewColumnDomRPanel(Composite parent) {
		super(parent, SWT.NONE);
	}

	protected void createContents(Composite parent) {
		// Runs first so that the data nodes exist before any bound control is created.
		initDataNodes(parent);
		GridLayout gl3 = SWTLayoutUtils.createLayoutDefaultSpacing(3/*numRightColumns*/);
		
		gl3.marginBottom = 0; // We set a smaller bottom margin here
		gl3.marginWidth = 14;
		parent.setLayout(gl3);
		
		GridData fillGrid = SWTLayoutUtils.createGDFill(); 
		// Turns off vertical grabbing, so the panel does not stretch to fill extra height.
		fillGrid.grabExcessVerticalSpace = false;
		parent.setLayoutData(fillGrid);
		
		// -- 1st row -- //
		GridData gdFillHorizontalSpanThree = SWTLayoutUtils.createGDFill();
		gdFillHorizontalSpanThree.horizontalSpan = 3;
		
		createLabel(ResourceHandler.getString("ViewColumnDomRPanel.FooterDisplayOptions"), //$NON-NLS-1$
			gdFillHorizontalSpanThree);
		
		// -- 2nd row -- //
		createDCCheckBox("showSum", "true", "false", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ResourceHandler.getString("ViewColumnDomRPanel.Showsum"), //$NON-NLS-1$
				null);
	
		// -- 3rd row -- //
		createDCCheckBox("showCount", "true", "false", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ResourceHandler.getString("ViewColumnDomRPanel.Showcount"), //$NON-NLS-1$
				null);
	
		// -- 4th row -- //
		createDCCheckBox("showAverage", "true", "false", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ResourceHandler.getString("ViewColumnDomRPanel.Showaverage"), //$NON-NLS-1$
				null);
	
		// -- 5th row -- //
		createDCCheckBox("showMaximum", "true", "false", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ResourceHandler.getString("ViewColumnDomRPanel.Showmaximum"), //$NON-NLS-1$
				null);
	
		// -- 6th row -- //
		createDCCheckBox("showMinimum", "true", "false", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				ResourceHandler.getString("ViewColumnDomRPanel.Showminimum"), //$NON-NLS-1$
				null);
	
	}

	/**
	 * Both casts assume the current object and its parent are Elements. A NodeException from
	 * getClassOf is ignored and leaves _viewPanelDataNode created but without a class, provider or
	 * notifier.
	 */
	protected void initDataNodes(Composite parent) {
		_viewColumnDataNode = (DCUtils.findDataNodeBinding(parent, true)).getDataNode();
		Element dataElement = (Element) _viewColumnDataNode.getCurrentObject();
		Element viewPanelDataElement = (Element) dataElement.getParentNode();
		
		ILoader loader = _viewColumnDataNode.getLoader();

		try {
			_viewPanelDataNode = new DataNode();
			IClassDef classDef = loader.getClassOf(viewPanelDataElement);
			_viewPanelDataNode.setClassDef(classDef);
			SingleCollection collection =new SingleCollection(viewPanelDataElement);
			_viewPanelDataNode.setDataProvider(collection);
			DataChangeNotifier notifier = new DataChangeNotifier();
			_viewPanelDataNode.setDataChangeNotifier(notifier);
		} catch (NodeException e) {
			// Ignore
		}
	}
}
