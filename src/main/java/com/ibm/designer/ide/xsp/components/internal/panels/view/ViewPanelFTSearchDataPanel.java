/*
 * Builds the full-text search property panel for a view panel. createContents looks up the data
 * node bound to the parent and keeps it when its element is an XSP core viewPanel. If that element
 * already has an ftSearchData descendant, the first one is wrapped in a new DataNode with its own
 * class definition and becomes the panel's data source. A group then holds labelled fields for
 * var, query, maxResults and rows, plus a checkbox table for fields. The rows field is bound to
 * the viewPanel node instead of ftSearchData. Disposing the parent composite also disposes this
 * panel.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.validators.XmlNameValidator;
import com.ibm.commons.iloader.node.views.DataNodeBinding;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeTable;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.page.FTSearchTablePopulator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ViewPanelFullTextSearchDataPanel
 * 
 */
public class ViewPanelFTSearchDataPanel extends DynamicPanel
{
	/**
	 * Set only when the bound element is an XSP core viewPanel and stays null otherwise, in which
	 * case the rows field keeps the panel's own binding.
	 */
	private DataNode _viewDataNode = null;

	public ViewPanelFTSearchDataPanel(Composite parent)
	{
		super(parent);
	}

	@Override
	protected void createContents(Composite parent)
	{
		// cleanup
		parent.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent e)
			{
				ViewPanelFTSearchDataPanel.this.dispose();
			}
		});

		DCPanel mainPanel = new DCPanel(parent, SWT.NONE);
		mainPanel.setLayout(createChildLayout(1));
		mainPanel.setLayoutData(createFillSpanGD(1));

		// This panel directly modifies the ftSearchData in the view panel
		DataNodeBinding dnb = DCUtils.findDataNodeBinding(parent, true);
		if (dnb != null)
		{
			DataNode viewPanelDataNode = dnb.getDataNode();
			if (viewPanelDataNode != null)
			{
				Element viewElement = (Element) viewPanelDataNode.getCurrentObject();
				// Namespace and local name are both compared, so any other element bound to the
				// parent leaves _viewDataNode null and sets no ftSearchData source.
				if (viewElement != null && StringUtil.equals("http://www.ibm.com/xsp/core", viewElement.getNamespaceURI())
						&& StringUtil.equals("viewPanel", viewElement.getLocalName()))
				{
					// we have the viewPanel element
					_viewDataNode = viewPanelDataNode;
					// getElementsByTagNameNS searches all descendants, not only direct children,
					// and only item 0 is used, so with several matches the first in document order
					// wins.
					NodeList nl = viewElement.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "ftSearchData");
					if (nl != null && nl.getLength() > 0)
					{
						// There is a ftSearchData already defined for this viewPanel
						// so set it for this panel
						Node ftSearchDataElement = nl.item(0);
						ILoader xsploader = viewPanelDataNode.getLoader();
						DataNode ftSearchDataNode = new DataNode();
						IClassDef currentClassDef = null;
						SingleCollection oc = null;

						try
						{
							// If any call in this block throws NodeException, the trace is printed
							// and whatever has been assigned so far, possibly null, is still
							// handed to mainPanel below.
							currentClassDef = xsploader.getClassOf(ftSearchDataElement);
							ftSearchDataNode.setClassDef(currentClassDef);
							// SingleCollection wraps the one ftSearchData element as the object
							// collection the panel's widgets read and write.
							oc = new SingleCollection(ftSearchDataElement);
							ftSearchDataNode.setDataProvider(oc);
							ftSearchDataNode.setDataChangeNotifier(new DataChangeNotifier());

						}
						catch (NodeException e)
						{
							//Ignore any exceptions, but print a stack trace
							e.printStackTrace();
						}

						// Assign the datasource for this panel
						mainPanel.setClassDef(currentClassDef);
						mainPanel.setObjectCollection(oc);
					}
				}
			}
		}

		// Now create the panel
		Group nestedPanel = new Group(mainPanel, SWT.NONE);
		nestedPanel.setLayoutData(createControlGDFill(1));
		nestedPanel.setLayout(createGroupBoxLayout(2));
		nestedPanel.setBackground(parent.getBackground());
		nestedPanel.setText(ResourceHandler.getString("ViewPanelFTSearchDataPanel.FullTextSearch"));

		// The widgets created after this call go into the group, whose two-column layout puts each
		// label beside its control.
		setCurrentParent(nestedPanel);

		// Create widgets

		// VAR
		createLabel(ResourceHandler.getString("ViewPanelFTSearchDataPanel.Name"), null);
		// The var attribute names the search data, so it cannot be computed and must pass XML name
		// validation.
		DCCompositeText varWidget = createDCTextComputed("var", createControlGDFill(1));
		varWidget.setIsComputable(false);
		varWidget.setValidator(XmlNameValidator.instance);

		// QUERY
		createLabel(ResourceHandler.getString("ViewPanelFTSearchDataPanel.Searchquery"), null);
		createDCTextComputed("query", createControlGDFill(1));

		// MAXRESULTS
		createLabel(ResourceHandler.getString("ViewPanelFTSearchDataPanel.Maximumnumbernofresults"), null);
		createDCTextComputed("maxResults", createControlGDFill(1));

		// ROWS
		createLabel(ResourceHandler.getString("ViewPanelFTSearchDataPanel.Maximumrowsnperpage"), null);
		DCCompositeText rowsWidget = createDCTextComputed("rows", createControlGDFill(1));

		// Set the data node of this widget to the existing view panel,
		// so that the {@ viewPanel.rows} will be shown correctly
		if (_viewDataNode != null)
		{
			// Rebinding to the viewPanel node means rows is read from and written to the viewPanel
			// element, not the ftSearchData element.
			rowsWidget.setDataNode(_viewDataNode);
		}

		// FIELDS
		createLabel(ResourceHandler.getString("ViewPanelFTSearchDataPanel.Selectfields"),
				new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		// A bordered check-style table whose rows come from FTSearchTablePopulator;
		// setAttributeName binds the checked entries to the fields attribute.
		DCCompositeTable table = new DCCompositeTable(nestedPanel,
				SWT.CHECK | SWT.BORDER,
				new FTSearchTablePopulator(),
				"id");
		table.setLayoutData(createControlGDFill(1));
		table.setAttributeName("fields");

		SWTUtils.setBackgroundColor(parent);
	}

}
