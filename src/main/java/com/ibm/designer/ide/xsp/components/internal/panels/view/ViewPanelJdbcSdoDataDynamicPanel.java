/*
 * Lets the user pick a relational query for a view panel and stores it in a jdbcSdoData element,
 * along with an XPage to open for a selected record. It follows the same initPanel sequence as the
 * jdbcData panel: find the view panel node, register a computed currentRefQuery field, build the
 * lookup and cache the current data child. Here the lookup comes from DesignElementUtil, and
 * writes store the chosen value without adding a suffix. A second combo edits pageName directly on
 * the view panel node. A dispose listener on the parent runs dispose, which unregisters the
 * computed field.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;

/**
 * ViewPanelJdbcSdoDataDynamicPanel
 * 
 */
public class ViewPanelJdbcSdoDataDynamicPanel extends DynamicPanel
{
	/**
	 * Created in createContents before initPanel, which dereferences it.
	 */
	private DCPanel _compositePanel;

	private ILookup _viewQueriesLookup;
	private CurRefQryFld _refQueryField;

	private DataNode _viewPanelDataNode;
	private DataNode _viewDataDataNode;

	/**
	 * Cached once by computeCurrentQuery; writeThisData does not refresh it.
	 */
	private Element _refQuery;

	private class CurRefQryFld extends DataNode.ComputedField {
		String refQuery;

		CurRefQryFld() {
			super("currentRefQuery", 0);
		}

		@Override
		public boolean isReadOnly() {
			return false;
		}

		@Override
		public String getValue(Object obj) throws NodeException {
			// Example: "orders.sdo" gives "orders" and "orders" stays "orders"; unlike the
			// jdbcData variant, empty or absent metadata gives null.
			if (_refQuery != null) {
				String act = _refQuery.getAttribute("metadata");
				if (StringUtil.isNotEmpty(act) && (act.indexOf(".sdo") != -1)) {
					return act.substring(0, act.indexOf("."));
				}
				else if (StringUtil.isNotEmpty(act)) { return act; }
			}
			return null;
		}

		@Override
		public void setValue(Object obj, String value, DataChangeNotifier changeNotifier) throws NodeException {
			// Writes bypass obj and go to the DOM through writeThisData.
			writeThisData(value);
		}
	}

	public ViewPanelJdbcSdoDataDynamicPanel(Composite parent)
	{
		super(parent);
	}

	@Override
	public void createContents(final Composite parent)
	{
		// The listener is added only to a live parent, so closing the host runs dispose and
		// unregisters the computed field.
		if (parent != null && ! parent.isDisposed()) {
			parent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					ViewPanelJdbcSdoDataDynamicPanel.this.dispose();
				}
			});
		}
		_compositePanel = new DCPanel(parent, SWT.NONE);
		_compositePanel.setLayoutData(createFillGD(1));
		_compositePanel.setLayout(createChildLayout(1));

		// init
		initPanel(parent);

		Group pnl = new Group(_compositePanel, SWT.NONE);
		pnl.setLayout(createGroupBoxLayout(2));
		pnl.setBackground(parent.getBackground());
		pnl.setText(ResourceHandler.getString("ViewPanelJdbcSdoDataDynamicPanel.RelationalQuery")); //$NLS-1$
		setCurrentParent(pnl);

		createLabel(ResourceHandler.getString("ViewPanelJdbcSdoDataDynamicPanel.RelationalQuery.1"), createControlGDNoWidth(1)); //$NLS-1$

		createComboComputed("currentRefQuery", _viewQueriesLookup, createControlGDDefWidth(1), true, false); //$NLS-1$

		createLabel(ResourceHandler.getString("ViewPanelJdbcSdoDataDynamicPanel.Openselectedrecordusing"), createControlGDNoWidth(1)); //$NLS-1$

		// Bound to the view panel node, not the data element, so pageName is set on the viewPanel
		// itself, with choices from the project's XPage lookup.
		DCCompositeCombo pname = new DCCompositeCombo(getCurrentParent(), 0x4, "page.name.id"); //$NLS-1$
		pname.setDataNode(_viewPanelDataNode);
		pname.setLookup(DesignElementUtil.getXPageLookup((IDominoDesignerProject) getExtraData().getDesignerProject()));
		pname.setAttributeName("pageName"); //$NON-NLS-1$
		pname.setLayoutData(createControlGDFill(1));

		SWTUtils.setBackgroundColor(parent);
	}

	public void initPanel(Composite composite)
	{
		// get the view panel data node
		_viewPanelDataNode = DCUtils.findDataNodeBinding(composite, true).getDataNode();
		_compositePanel.setParentPropertyName("data");

		_refQueryField = new CurRefQryFld();
		_compositePanel.getDataNode().addComputedField(_refQueryField);

		initViewQueriesLookup();
		computeCurrentQuery();
	}

	protected void initViewQueriesLookup()
	{
		_viewQueriesLookup = DesignElementUtil.getRelationalQueryLookup((IDominoDesignerProject) getExtraData().getDesignerProject());
	}

	protected void writeThisData(String value)
	{
		if (_viewPanelDataNode != null)
		{
			_viewDataDataNode = XSPDataUtil.addSimpleNodeToXsp("jdbcSdoData", "http://www.ibm.com/xsp/core", _viewPanelDataNode, "data");

			if (_viewDataDataNode != null)
			{
				// set attribute as name
				IMember member = _viewDataDataNode.getMember("metadata");
				if (member instanceof IAttribute)
				{
					try
					{
						// The value is stored unchanged, with no ".sdo" suffix; null or empty is
						// passed through as well.
						_viewDataDataNode.setValue((IAttribute) member, value, null);
					}
					catch (NodeException ex)
					{
					  // Ignore exceptions here
					}
				}
			}
		}

	}

	public void computeCurrentQuery()
	{
		// Only an Element child replaces _refQuery, so a missing data child keeps the earlier
		// value, or null.
		Object currentQuery = XSPDataUtil.getChildForProperty(_viewPanelDataNode, "data");
		if (currentQuery != null && currentQuery instanceof Element)
		{
			_refQuery = (Element) currentQuery;
		}
	}

	@Override
	public void dispose()
	{
		// Removes the field registered in initPanel only while the panel and its data node still
		// exist.
		if (_compositePanel != null && ! _compositePanel.isDisposed() && _compositePanel.getDataNode() != null)
		{
			_compositePanel.getDataNode().removeComputedField(_refQueryField);
		}

		super.dispose();
	}
}
