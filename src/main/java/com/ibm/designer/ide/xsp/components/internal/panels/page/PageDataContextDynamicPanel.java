/*
 * Edits a data context element through three fields: its var name, a data source chosen from the
 * page's published objects, and a context path picked from that source's XML schema tree.
 * dataSource and context are not stored attributes. They are computed fields that read and write
 * the "document" and "text" parts of the element's value expression. The panel listens on the page
 * data node and rebuilds the context tree whenever dataSource changes. dispose removes that
 * listener and both fields again.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.page;

import com.ibm.commons.iloader.node.DataChangeListener;
import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.CTreeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCTreeComboBox;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xsd.SchemaTreeContent;
import com.ibm.commons.xsd.xml.XmlDefinition;
import com.ibm.commons.xsdutil.xsd.schema.XSDSchemaSet;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.utils.UniqueXmlNameValidator;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PageDataContextDynamicPanel extends DynamicPanel implements DataChangeListener {
	
	/**
	 * Exposes one named part of the element's value expression as an editable virtual attribute.
	 */
	private class ComputedDataSourceField extends DataNode.ComputedField {
		
		private String partName = null;
		
		public ComputedDataSourceField (String attrName, String partName) {
			super(attrName, 0);
			this.partName = partName;
		}

		/**
		 * Parses the value attribute with JSFScriptContent and returns the requested part, or null
		 * when the object is not an Element or has no value.
		 */
		public String getValue(Object object) throws NodeException {
			if (object instanceof Element) {
				String value = ((Element)object).getAttribute("value");
				if (StringUtil.isNotEmpty(value)) {
					JSFScriptContent content = new JSFScriptContent(value);
					return content.getPart(partName);
				}
			}
			return null;
		}

		public boolean isReadOnly() {
			return false;
		}

		@Override
		public void setValue(Object object, String value,  DataChangeNotifier notifier) throws NodeException {
			if (object instanceof Element) {
				String vb = ((Element)object).getAttribute("value");
				// With no existing expression, the part is merged into "#{xpath:/}" so the result
				// is still a complete expression.
				if (StringUtil.isEmpty(vb)) vb = "#{xpath:/}";
				JSFScriptContent content = new JSFScriptContent(vb);
				content.setPart(partName,value);
				String newValue = content.getJSFExpression();
				// Writes the rebuilt expression through the data node's value member rather than
				// on the element directly; a NodeException is swallowed, leaving the old value in
				// place, and nothing is written while _pageDataNode is null.
				if(_pageDataNode != null) {
					IAttribute attr = (IAttribute)_pageDataNode.getMember("value");
					if (attr != null) {
						try {
							_pageDataNode.setValue(attr,newValue,null);
						} catch (NodeException ne) {
						}
					}
				}
			}
		}
	}

	private ComputedDataSourceField _contextField = null;	
	private Label _contextLabel = null;
	private DCTreeComboBox _contextTreeCombo = null;
	private ComputedDataSourceField _dataSourceField = null;
	/**
	 * Published object by name, filled by initDataSourcesLookup; initBindingTree reads the chosen
	 * source's properties from it.
	 */
	private Map<String, IScriptData.PublishedObject> _dataSources = null;
	private DCCompositeCombo _dsList = null;
	/**
	 * Names offered by the data source combo; null when at most one published object exists.
	 */
	private ILookup _dsLookup = null;
	
	private DataNode _pageDataNode = null;	
	
	private DCCompositeText _var = null;			

	public PageDataContextDynamicPanel(Composite parent) {
		super(parent);
	}
	
	/**
	 * Order matters: _var exists before init because initDataSourcesLookup reads its value, init
	 * runs before _dsList so _dsLookup is ready, and initBindingTree runs last since it reads
	 * _dsList and fills _contextTreeCombo.
	 */
	public void createContents(Composite parent) {
		// Disposing the parent disposes this panel too, so the listener and computed fields do not
		// outlive the controls.
		parent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				PageDataContextDynamicPanel.this.dispose();
			}
		});

		Group group = new Group(parent, SWT.NONE);
		setCurrentParent(group);
		
		GridLayout layoutGroup = createGroupBoxLayout(2);
		group.setLayout(layoutGroup);
		group.setBackground(parent.getBackground());
		group.setText(ResourceHandler.getString("PageDataContextDynamicPanel.DataContext"));
				
		createLabel(ResourceHandler.getString("PageDataContextDynamicPanel.Name"),null);
		_var = createDCTextComputed("var", createControlGDDefWidth(1));
		_var.setValidator(new UniqueXmlNameValidator(_data.getNode(),"var",ResourceHandler.getString("PageDataContextDynamicPanel.Name.1")));
		init(parent);

		createLabel(ResourceHandler.getString("PageDataContextDynamicPanel.DataSource"),null);
		
		_dsList = new DCCompositeCombo(group, SWT.DROP_DOWN | SWT.READ_ONLY, "datasource.id");
		_dsList.setFirstBlankLine(true);
		_dsList.setLookup(_dsLookup);
		// Binds the combo to the dataSource computed field; the first blank line lets the user
		// clear the selection.
		_dsList.setAttributeName("dataSource");
		_dsList.setLayoutData(createControlGDDefWidth(1));
		
		_contextLabel = createLabel(ResourceHandler.getString("PageDataContextDynamicPanel.Context"),null);
		_contextTreeCombo = new DCTreeComboBox(group, SWT.BORDER, "context");
		_contextTreeCombo.setAttributeName("context");
		_contextTreeCombo.setLayoutData(createControlNonComputedGD(1, getControlWidthHint()));
		initBindingTree();

		SWTUtils.setBackgroundColor(parent);
	}

	@Override
	public void dispose() {
		if(_pageDataNode != null) {
			_pageDataNode.getDataChangeNotifier().removeDataChangeListener(this);
			_pageDataNode.removeComputedField(_dataSourceField);
			_pageDataNode.removeComputedField(_contextField);
		}
		super.dispose();
	}
	
	/**
	 * Computed fields and the listener are registered only on the first call, when _pageDataNode
	 * is still null; the lookup is rebuilt on every call.
	 */
	protected void init(Composite parent) {
		if(_pageDataNode == null) {
			_pageDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
			// dataSource maps to the expression's "document" part and context to its "text" part.
			_dataSourceField = new ComputedDataSourceField("dataSource", "document");
			_pageDataNode.addComputedField(_dataSourceField);
			_contextField = new ComputedDataSourceField("context", "text");
			_pageDataNode.addComputedField(_contextField);
			_pageDataNode.getDataChangeNotifier().addDataChangeListener(this);
		}
		initDataSourcesLookup();
	}		
	
	@SuppressWarnings("unused")
	public void initBindingTree() {
		String dsName = _dsList.getValue();
		if(dsName != null) {
			Object value = _dataSources.get(dsName);
			if(value instanceof IScriptData.PublishedObject) {
				XmlDefinition xmlDef = (XmlDefinition)((IScriptData.PublishedObject)value).getProperty("xmldocument");
				if (xmlDef != null && xmlDef.getSchemaSet() != null) {
					String strBindingEditor = (String)((IScriptData.PublishedObject)value).getProperty("binding");
					XSDSchemaSet schemaSet = xmlDef.getSchemaSet();
					SchemaTreeContent schemaTreeContent = new SchemaTreeContent(schemaSet, 0, "");
					CTreeCombo.IPathSerializer pathSerializer = null;
					// A non-empty current XPath roots the tree there, with mode 2 and that path;
					// otherwise the whole schema is used, with mode 0 and "".
					if (xmlDef.getCurrentXpath() != null) {
						String xpath = xmlDef.getCurrentXpath();
						if (xpath.length () > 0) {
							schemaTreeContent = new SchemaTreeContent(schemaSet, 2, xpath);
						}
					}					
									
					if ("com.ibm.workplace.designer.ide.xpath.editor".equals(strBindingEditor)) {
						// the XPath binding editor keeps the default (null) path serializer
					}
					_contextTreeCombo.setTreeContent(schemaTreeContent);
					_contextTreeCombo.setTreeInput("");
					_contextTreeCombo.setPathSerializer(pathSerializer);
				}
			}
		}
		// A computed data source has no fixed schema at design time, so the context row is hidden;
		// any literal name, or none, shows it.
		if (ComputedValueUtils.isStringComputed(dsName)) {
			_contextTreeCombo.setVisible(false);
			_contextLabel.setVisible(false);
		} else {
			_contextTreeCombo.setVisible(true);
			_contextLabel.setVisible(true);
		}
	}		
	
	protected void initDataSourcesLookup() {
		//initialize datasource names
		
		try {
			// A fresh map each time; any Throwable while collecting published objects is
			// swallowed, leaving the map empty or partly filled.
			_dataSources = new HashMap<String, IScriptData.PublishedObject>();
			Object designElement = _pageDataNode.getCurrentObject();
			if (designElement instanceof Node) {
				PublishedUtil.getAllPublishedObjects(_dataSources, (Node) designElement, _data != null ? _data.getDesignerProject() : null, false);
			}
		} catch (Throwable t) {
		}
		
		//initialize lookup
		if (_dataSources != null && _dataSources.size() > 1) {
			// Sized one less than the map when the panel's own var name is one of the keys, else
			// the full map. For example, keys {doc2, ctx, doc1} with var "ctx" give ["doc1", "doc2"].
			String[] lkList = new String[_dataSources.size() - (_dataSources.containsKey(_var.getValue()) ? 1 : 0)];
			int ind = 0;
			List<String> list = new ArrayList<String>();
			list.addAll((Collection<String>) _dataSources.keySet());
			
			Collections.sort(list);
			for (String key : list) {
				// Skipping the panel's own var keeps a data context from offering itself as its
				// own source; the array was sized for exactly this skip.
				if (StringUtil.equals(_var.getValue(), key)) continue;
				lkList[ind++] = key;
			}
			_dsLookup = new StringLookup(lkList);
		} else {
			_dsLookup = null;
		}
	}
	
	// DataChangeListener Support /////////////////////////////////////////////////////////////////
	public void onValueChanged(Object changed, int type, IMember member, int index) {
		// Only dataSource changes matter: the tree is rebuilt for the new source, the combo is
		// rebound to context, and the panel is laid out again because row visibility may have
		// changed.
		if (member.getName().equals("dataSource")) {
			initBindingTree();						
			_contextTreeCombo.setAttributeName("context");
			updatePanel();
		}
	}	
	
	protected void updatePanel() {
		// Relayout is needed after initBindingTree toggles the visibility of the context label and
		// tree combo.
		layout();
	}
}
