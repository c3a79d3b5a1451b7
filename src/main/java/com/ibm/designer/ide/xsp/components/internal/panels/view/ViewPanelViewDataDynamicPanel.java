/*
 * Builds a "Referenced view query" property group that edits a viewData child element stored under
 * the "data" property of the node bound to the parent control. initPanel registers seven computed
 * fields on that bound node, and createContents then binds the combo, radio buttons, text fields
 * and checkbox to those fields by name; each field reads or writes one attribute of the viewData
 * node. The viewData node is looked up once in computeCurrentQuery, or created on the first write
 * through writeThisData. Reading the filter fields also enables or disables the filter text and
 * script button. All seven fields are removed again when the parent is disposed.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.iloader.node.validators.IntegerValidator;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomButton;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCRadioButton;
import com.ibm.commons.swt.data.controls.DCText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.api.AbstractCheckBoxEditor;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.ui.dialog.DesignElementUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.editor.XFacesEditorPlugin;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.designer.prj.resources.commons.IDesignElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class ViewPanelViewDataDynamicPanel extends DynamicPanel{

	/**
	 * Sorted view query names from the project, built in initViewQueriesLookup; null when there
	 * are none, and it is passed to the view query combo as is.
	 */
	private ILookup		_viewQueriesLookup;
	private DCCompositeCombo _vqCombo;
	/**
	 * Each field proxies one viewData attribute; the filter, no-filter and enable-filter fields
	 * all share the subQuery attribute.
	 */
	private CurrentRefQueryField	_viewNameField, _responseLevelField, _maxPagesCountField, _hierarchicalResponsesField, _filterField, _noFilterField, _enableFilterField;

	/**
	 * The node bound to the parent control, which owns the computed fields; _viewDataDataNode
	 * wraps its viewData child and stays null until that child is found or created.
	 */
	private DataNode 	_viewPanelDataNode;
	private DataNode	_viewDataDataNode;
	
	private DCCompositeText _levelText;
	/**
	 * Both stay null until createContents builds them, so getValue checks for null before toggling
	 * them.
	 */
	private DCText _filterText = null;
	private CustomButton _scriptEditor = null;
	
	/**
	 * Field names that double as the attribute names the filter radio buttons and filter text bind
	 * to.
	 */
	private static final String ENABLE_FILTER 			= "enableSubQueryField";
	private static final String NO_FILTER					 	= "noSubQueryField";
	private static final String FILTER_ATTR	 					= "subQueryField";
	
	/**
	 * A computed field named by its first argument that reads and writes attrName on the viewData
	 * node instead of on the node it is registered with.
	 */
	class CurrentRefQueryField extends DataNode.ComputedField
	{
		String	attrName;

		CurrentRefQueryField(String name, String attrName)
		{
			super(name, 0);
			this.attrName = attrName;
		}
		
		public boolean isReadOnly()
		{			
			return false;		
		}

		/**
		 * Returns null when there is no viewData node, the member is missing, or a NodeException
		 * is thrown. For the two radio fields the subQuery value becomes "true": enable-filter
		 * when subQuery is set, no-filter when it is absent. Otherwise the raw value comes back;
		 * for example no-filter with subQuery "x" returns "x", which does not match the radio's
		 * checked value "true". Each read also syncs the filter text and script button to the
		 * stored state.
		 */
		public String getValue(Object data ) throws NodeException {   			
			if (_viewDataDataNode != null)
			{
				try
				{
					IMember member = _viewDataDataNode.getMember(attrName);
					if(member == null){
						return null;
					}
					String value = _viewDataDataNode.getValue((IAttribute)member);
					if(ENABLE_FILTER.equals(getName()) && value != null){
						if (_scriptEditor != null) {
							_scriptEditor.setEnabled(true);
						}
						if (_filterText != null) {
							_filterText.setEnabled(true);
						}
						return Boolean.TRUE.toString();
					} else if (NO_FILTER.equals(getName()) && value == null){
						if (_scriptEditor != null) {
							_scriptEditor.setEnabled(false);
						}
						if (_filterText != null) {
							_filterText.setEnabled(false);
						}
						return Boolean.TRUE.toString();
					} else {
						return value;
					}
				}
				catch ( NodeException ex1 )
				{
				}
			}
			return null;
		}

		public void setValue( Object data, String value, DataChangeNotifier notifier )
				throws NodeException {
			// A write from the enable-filter radio changes nothing, so selecting it leaves
			// subQuery as it was until text is entered in the filter field.
			if(getName() != null && ENABLE_FILTER.equals(getName())) {
				return;
			}
			// Creates the viewData node on the first write. Only the view name field passes its
			// value on to viewName; other fields leave viewName empty.
			if(_viewDataDataNode == null){
				writeThisData("viewName".equals(attrName) ? value : null); //$NON-NLS-1$
			}
			
			// Selecting "Show all items" clears subQuery, which removes the filter.
			if(getName() != null && NO_FILTER.equals(getName())){
				setValue(this.attrName, null);
			} else {
				if(_viewDataDataNode != null){
					setValue(this.attrName, value);
				}
				// The checkbox stores "false" when unchecked, and that also clears responseLevel
				// so no level is kept without hierarchical responses.
				if("hierarchicalResponses".equals(attrName) && "false".equals(value)){
					setValue("responseLevel", null);
				}
			}
						
		}
		
		/**
		 * Does nothing when there is no viewData node or no such member, and it ignores a
		 * NodeException.
		 */
		private void setValue(String memberName, String memberValue) {
			if (_viewDataDataNode == null) {
				return;
			}
			try {
				IMember member = _viewDataDataNode.getMember(memberName);
				if (member != null) {
					_viewDataDataNode.setValue((IAttribute) member, memberValue, null);
				}			
			} catch ( NodeException ex2 )
			{
			}
		}
	}

	public ViewPanelViewDataDynamicPanel(Composite parent) {
		super(parent);
	}

	/**
	 * initPanel runs first so the computed fields exist before any control binds to them; the
	 * dispose listener removes them when the parent goes away.
	 */
	public void createContents(final Composite parent) {
		initPanel(parent);
		if (parent != null && !parent.isDisposed()) {
			parent.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					dispose();
				}
			});
		}
		// A four-column group; setCurrentParent makes the create* helpers below place their
		// controls in it.
		Group group = new Group(parent, SWT.NONE);
		group.setLayoutData(createControlGDFill(1));
		group.setLayout(createGroupBoxLayout(4));
		group.setBackground(parent.getBackground());
		group.setText(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.ReferencedViewQuery")); //$NON-NLS-1$
		setCurrentParent(group);
		
		// View query
		// (dynamic combo
		createLabel(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.ViewQuery"), createControlGDNoWidth(1)); //$NON-NLS-1$
		_vqCombo = createComboComputed("viewNameField", _viewQueriesLookup, createControlGDDefWidth(2), true, false); //$NON-NLS-1$
		
		// Filter
		// (radio buttons
		Composite innerComp =  new Composite(getCurrentParent(), SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		innerComp.setLayout(layout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, 1,5);
		innerComp.setLayoutData(gd);
		setCurrentParent(innerComp);
		createLabel(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Filter"), new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false,2,1)); //$NON-NLS-1$
	   
		// Checked when the no-filter field returns "true", that is, when subQuery is absent.
		final DCRadioButton rb1 = new DCRadioButton(getCurrentParent(), SWT.RADIO, NO_FILTER);
		rb1.setText(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Showallitems")); //$NON-NLS-1$
		rb1.setAttributeName(NO_FILTER);
		rb1.setCheckedValue(Boolean.TRUE.toString());
		rb1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		
		final DCRadioButton rb2 = new DCRadioButton(getCurrentParent(), SWT.RADIO, ENABLE_FILTER);
		rb2.setText(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Filterbasedonthefollowingdynamicc")); //$NON-NLS-1$
		rb2.setAttributeName(ENABLE_FILTER);
		rb2.setCheckedValue(Boolean.TRUE.toString());
		rb2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
		 
		// (dynamic filter bar
		_filterText = createDCTextNoWidth("filter", new GridData(SWT.FILL, SWT.FILL, true, true, 1,1)); //$NON-NLS-1$
		_filterText.setAttributeName(FILTER_ATTR);
		// (script editor button
		_scriptEditor = new CustomButton(getCurrentParent(), SWT.PUSH, "show.script.editor");
		_scriptEditor.setToolTipText(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.ScriptEditor")); //$NON-NLS-1$
		_scriptEditor.setImage(XFacesEditorPlugin.getImageDescriptor("icons/editScript.gif").createImage());
		_scriptEditor.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		
		// Acts only when the filter text's parent object is a DOM Element and a view query is
		// chosen; it then scans the project's viewQuery design elements and stops at the first
		// whose name equals the chosen one.
		_scriptEditor.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DataNode dnode= _filterText.getDataNode();
				Object ob = dnode.getDataProvider().getParentObject();
				if	(ob instanceof org.w3c.dom.Element)
				{
					String viewQueryName = _vqCombo.getValue();
					if(viewQueryName != null && viewQueryName.length() > 0)
					{

						IDominoDesignerProject project = (IDominoDesignerProject)_data.getDesignerProject();
						if (project != null)
						{
							IDesignElement[] views = null;
							try
							{
								views = project.getDesignElements("metamodel.dataSource.viewQuery", null, 
										  true, null);

								if(views != null && views.length > 0)
								{
									int i;
									for(i = 0; i < views.length ; i++)
									{
										if(viewQueryName.equals(views[i].getName()))
											break;
									}
								}

							}
							catch (DesignerProjectException ex)
							{
							}
						}
					}
				}
			}
		});
		
		
		// "Show all items" also empties the filter text; choosing the filter option only
		// re-enables the controls.
		rb1.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				_filterText.setText("");
				_filterText.setEnabled(false);
				
				_scriptEditor.setEnabled(false);
			}
		});
		
		rb2.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				_filterText.setEnabled(true);
				_scriptEditor.setEnabled(true);
			}
		});

		// Later controls go back into the four-column group rather than the inner composite.
		setCurrentParent(group); // re-parent to main group

		// initial state follows the filter radio button
		_filterText.setEnabled(rb2.getEnabled());
		_scriptEditor.setEnabled(rb2.getEnabled());

		// Open document using
		// (combo
		createLabel(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Openselecteddocumentusing"), createControlGDNoWidth(1)); //$NON-NLS-1$

		// The first blank line is titled "Default", and the options come from the project's
		// XPages; the combo binds to the pageName attribute directly, not through a computed
		// field.
		DCCompositeCombo pageNameCombo = new DCCompositeCombo(getCurrentParent(), SWT.DROP_DOWN, "page.name.id");//$NON-NLS-1$
		pageNameCombo.setFirstBlankLine(true);
		pageNameCombo.setFirstLineTitle(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Default")); //$NON-NLS-1$;
		pageNameCombo.setLookup(DesignElementUtil.getXPageLookup((IDominoDesignerProject)getExtraData().getDesignerProject()));
		pageNameCombo.setAttributeName("pageName");//$NON-NLS-1$
		pageNameCombo.setLayoutData(createControlGDDefWidth(2));

		// Maximum rows per page
		// (text
		createLabel(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Maximumrowsperpage"), createControlGDNoWidth(1)); //$NON-NLS-1$
		DCCompositeText rowsField = createDCTextComputed("rows", createControlGDNoWidth(2)); //$NON-NLS-1$
		rowsField.setCols(4);
		// The integer validator limits the entry to whole numbers in a four-column-wide box.
		rowsField.setValidator(IntegerValidator.instance);
	 	
		//Maximum pages
		createLabel(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Maximumpages"), createControlGDNoWidth(1)); //$NON-NLS-1$
		// Bound to the computed field, so the value lands in maxPagesCount on viewData.
		DCCompositeText pagesField = createDCTextComputed("maxPagesCountField", createControlGDNoWidth(2)); //$NON-NLS-1$
		pagesField.setCols(4);
		pagesField.setValidator(IntegerValidator.instance);
		
		// Optional fields 
		// (check boxes
		// Show responses heirarchically
		DCCompositeCheckbox cb = createDCCheckboxComputed("hierarchicalResponsesField", "true", ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Showresponseshierarchically"),createControlGDNoWidth(3)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		cb.setUncheckedValue("false");

		// Level
		// (text
		Label levelLabel = createLabel(ResourceHandler.getString("ViewPanelViewDataDynamicPanel.Level"), createExtraIndentGD(1)); //$NON-NLS-1$
		_levelText = createDCTextComputed("responseLevelField", createControlGDNoWidth(1)); //$NON-NLS-1$
		_levelText.setValidator(IntegerValidator.instance);
		_levelText.setCols(4);

		// The editor is cast through Object for the instanceof test; when it is a checkbox editor,
		// the level label's state follows that checkbox.
		if ( (Object)cb.getEditor() instanceof AbstractCheckBoxEditor )	{
			addStateDependantChild( ((AbstractCheckBoxEditor)(Object)cb.getEditor()).getCheckbox(), levelLabel, true );
		}
		
		SWTUtils.setBackgroundColor(parent);
	}
	
	/**
	 * Must run before the controls are created: it finds the parent's bound data node, registers
	 * the seven fields, builds the view query lookup and then looks for an existing viewData
	 * child.
	 */
	public void initPanel(Composite parent)
	{
		_viewPanelDataNode = DCUtils.findDataNodeBinding( parent, true ).getDataNode();
		
		// make up the fields for eash attribute and add to DataNode
		_viewNameField = new CurrentRefQueryField("viewNameField", "viewName"); //$NON-NLS-1$ //$NON-NLS-2$
		_responseLevelField = new CurrentRefQueryField("responseLevelField", "responseLevel"); //$NON-NLS-1$ //$NON-NLS-2$
		_maxPagesCountField = new CurrentRefQueryField("maxPagesCountField", "maxPagesCount"); //$NON-NLS-1$ //$NON-NLS-2$
		_hierarchicalResponsesField = new CurrentRefQueryField("hierarchicalResponsesField", "hierarchicalResponses"); //$NON-NLS-1$ //$NON-NLS-2$
		// The three filter fields share subQuery and differ only in name, which selects the
		// behaviour in getValue and setValue.
		_filterField = new CurrentRefQueryField(FILTER_ATTR, "subQuery");
		_noFilterField = new CurrentRefQueryField(NO_FILTER, "subQuery");
		_enableFilterField = new CurrentRefQueryField(ENABLE_FILTER, "subQuery");
		
		_viewPanelDataNode.addComputedField(_viewNameField);
		_viewPanelDataNode.addComputedField(_responseLevelField);
		_viewPanelDataNode.addComputedField(_maxPagesCountField);
		_viewPanelDataNode.addComputedField(_hierarchicalResponsesField);
		_viewPanelDataNode.addComputedField(_filterField);
		_viewPanelDataNode.addComputedField(_noFilterField);
		_viewPanelDataNode.addComputedField(_enableFilterField);
		
		// populate Views lookup 
		initViewQueriesLookup();
		
		// populate the members
		computeCurrentQuery();
	}
	
	/**
	 * Collects labels from a DesignElementLookup over the project's viewQuery design elements and
	 * sorts them; for example labels "b", "a" become ["a", "b"]. An empty list leaves the lookup
	 * null.
	 */
	protected void initViewQueriesLookup()
	{
		List queries = new ArrayList(); // unsorted


		IDominoDesignerProject project = (IDominoDesignerProject) _data.getDesignerProject();
		ILookup vqlookup = new DesignElementLookup(project, "metamodel.dataSource.viewQuery", null, true, null); //$NON-NLS-1$

		for (int i=0; i<vqlookup.size(); i++) {
			queries.add(vqlookup.getLabel(i));
		}
		
		if (queries.size() > 0) {
			Collections.sort(queries);
			String[] queryLookup = new String[queries.size()];
			int i = 0;
			for (Iterator iter = queries.iterator(); iter.hasNext();) {
				queryLookup[i++] = (String) iter.next();
			}
			_viewQueriesLookup = new StringLookup(queryLookup);
		} else {
			_viewQueriesLookup = null;
		}	
	}
	
	/**
	 * Adds a viewData element in the xsp core namespace under the "data" property and keeps its
	 * wrapper, then sets viewName to the given value (null from most fields). Nothing happens when
	 * there is no panel node.
	 */
	protected void writeThisData(String value)
	{

		if(_viewPanelDataNode != null)
		{
			_viewDataDataNode = XSPDataUtil.addSimpleNodeToXsp("viewData", "http://www.ibm.com/xsp/core",  _viewPanelDataNode, "data"); //$NON-NLS-1$ //$NON-NLS-2$
			
			if(_viewDataDataNode != null)
			{
				// set the viewName attribute to the given value
				IMember viewName = _viewDataDataNode.getMember("viewName");			
				if (viewName instanceof IAttribute)	
				{
					try {
						_viewDataDataNode.setValue((IAttribute)viewName, value, null);
					} catch (NodeException ex) {
					}
				}
			}
		}
	}
	
	/**
	 * Wraps the existing "data" child only when it is a DOM Element; otherwise _viewDataDataNode
	 * keeps its previous value, which is null on the first call.
	 */
	public void computeCurrentQuery()
	{
		// get the existing viewData node, if any
		Object dataSubNode = XSPDataUtil.getChildForProperty(_viewPanelDataNode, "data");
		if (dataSubNode != null && dataSubNode instanceof org.w3c.dom.Element){
			
			_viewDataDataNode = XSPDataUtil.createDataNode(dataSubNode,
									 _viewPanelDataNode.getLoader(),
									 new DataChangeNotifier());
			
		}
	}

	/**
	 * Called from the parent's dispose listener; it removes every field initPanel added before
	 * disposing the panel itself.
	 */
	public void dispose() {
		// remove fields
		_viewPanelDataNode.removeComputedField(_viewNameField);
		_viewPanelDataNode.removeComputedField(_responseLevelField);
		_viewPanelDataNode.removeComputedField(_maxPagesCountField);
		_viewPanelDataNode.removeComputedField(_hierarchicalResponsesField);
		_viewPanelDataNode.removeComputedField(_filterField);
		_viewPanelDataNode.removeComputedField(_noFilterField);
		_viewPanelDataNode.removeComputedField(_enableFilterField);
		super.dispose();
	}

}
