/*
 * Shows a view column's relational query and lets the user pick a query column, which the combo
 * writes to the columnName attribute. initPanel finds the view column's data node from the panel's
 * binding and wraps the column element's parent in a new DataNode whose class definition comes
 * from the loader. It then reads that node's data child as the current query and sets up the
 * column lookup and view name, all of which createContents reads afterwards.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public class ViewColumnJdbcDataDynamicPanel extends DynamicPanel {

	public final static String METADATA_EXTENSION = ".sdo";
	private Composite _panel;
	private ILookup _queryColumnLookup;
	private DCCompositeCombo _vqCombo;
	private DataNode _viewPanelDataNode;
	private DataNode _viewColumnDataNode;
	private Element _refQuery;
	private String _viewName;
	
	public ViewColumnJdbcDataDynamicPanel(Composite parent) {
		super(parent);
	}

	public void createContents(Composite parent) {
		_panel = parent;
		
		// Must run before the combo is built, since it sets the _queryColumnLookup passed to
		// setLookup and the _viewName shown in the label.
		initPanel(parent);

		createLabel(ResourceHandler
				.getString("ViewColumnJdbcDataDynamicPanel.RelationalQuery"),
				null);
		createLabel(_viewName, createControlGDDefWidth(1));

		createLabel(ResourceHandler
				.getString("ViewColumnJdbcDataDynamicPanel.QueryColumn"),
				null);
		_vqCombo = new DCCompositeCombo(_panel, SWT.NONE, false,
				"query.column.id");
		// The blank first entry lets the column be left unselected.
		_vqCombo.setFirstBlankLine(true);
		_vqCombo.setLookup(_queryColumnLookup);
		_vqCombo.setAttributeName("columnName");
		_vqCombo.setLayoutData(createControlGDDefWidth(1));
		SWTUtils.setBackgroundColor(parent);
	}

	public void initPanel(Composite _panel) {
		// Requires a data node binding on or above the panel whose current object is an Element
		// with an Element parent.
		_viewColumnDataNode = DCUtils.findDataNodeBinding(_panel, true).getDataNode();
		Element viewColElement =  (Element) _viewColumnDataNode.getCurrentObject();
		Element viewPanelEl = (Element) viewColElement.getParentNode();
		
		// initialize data nodes
		ILoader loader = _viewColumnDataNode.getLoader();
		try {
			_viewPanelDataNode = new DataNode();
			IClassDef baseClassDef = loader.getClassOf(viewPanelEl);
			_viewPanelDataNode.setClassDef(baseClassDef);
			SingleCollection collection = new SingleCollection(viewPanelEl);
			_viewPanelDataNode.setDataProvider(collection);
			_viewPanelDataNode.setDataChangeNotifier(new DataChangeNotifier());
		} catch (NodeException e) {
			// On failure the query and lookup steps are skipped, leaving _refQuery and
			// _queryColumnLookup as they were.
			return;
		}
		computeCurrentQuery();
		initColumnsLookupAndViewName();
	}

	/**
	 * Writes to the column's value attribute, not columnName. Nothing happens when there is no
	 * data node or no such attribute, and NodeException is ignored.
	 */
	protected void writeColumnName(String columnName) {
		if (_viewColumnDataNode != null) {
			IMember member = _viewColumnDataNode.getMember("value");
			if (member instanceof IAttribute) {
				try {
					_viewColumnDataNode
							.setValue((IAttribute) member, columnName, null);
				} catch (NodeException e) {
				}
			}
		}
	}

	public void computeCurrentQuery() {
		Object value = XSPDataUtil.getChildForProperty(_viewPanelDataNode,
				"data");
		// A missing or non-Element data child leaves _refQuery unchanged from any earlier call.
		if (value != null && value instanceof Element) {
			_refQuery = (Element) value;
		}
	}

	protected int getNumChildColumns() {
		return 2;
	}

	protected void initColumnsLookupAndViewName() {
		_queryColumnLookup = null;
	}

}
