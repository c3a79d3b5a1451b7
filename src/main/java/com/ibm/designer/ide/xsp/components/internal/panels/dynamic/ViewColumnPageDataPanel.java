/*
 * Edits how a view column gets its displayed data: either a column name picked from the page's
 * view data source, or a computed script stored in the element's value attribute. createContents
 * must run first. It calls initPanel to bind the panel's data node and add two computed fields,
 * then builds a radio pair that swaps a stacked basic editor and script editor. Column choices
 * come from whichever view-data contributor supports the published data source matching the view
 * name. A changed column name is proper-cased into any viewColumnHeader child, triggers a
 * converter rewrite, and refreshes the nearest refreshable parent panel.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.dynamic;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.ILoader;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.editors.support.ValueChangedEvent;
import com.ibm.commons.swt.data.editors.support.ValueChangedListener;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.api.published.XSPNodeData;
import com.ibm.designer.domino.xsp.internal.datasources.panels.IRefreshPanelListener;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.data.DataPanelScriptEditorPanel;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.IViewControlDataContributor;
import com.ibm.designer.ide.xsp.components.viewdatacontributor.ViewControlDataContributorUtil;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ViewColumnPageDataPanel extends DynamicPanel {
	/**
	 * Bound to the panel composite by initPanel; its current object is the edited view column
	 * element, and every editor here reads or writes through it.
	 */
	private DataNode							_viewColDataNode			= null;
	/**
	 * Separate node over the first viewColumnHeader descendant, used to mirror the column name
	 * into the header's value; stays null when the column has no header.
	 */
	private DataNode							_viewColHdrDataNode		   = null;
	/**
	 * Assigned by both createBasicEditor and createScriptEditor, so after createContents it holds
	 * the combo built last, by createScriptEditor.
	 */
	private DCCompositeCombo			   _colCombo							= null;

	/**
	 * Set by createColumnLookup to a contributor that supports the page's view data source; while
	 * null, column-name changes skip the header and converter writes.
	 */
	private IViewControlDataContributor _viewContributor 	= null;
	
	/**
	 * Last column name seen by the combo listeners, so header and converter are rewritten only
	 * when the value actually changes.
	 */
	private String							   _oldColName				  = null;

	private DataPanelScriptEditorPanel  _scriptingComp		   = null;
	private Composite					   _scriptingGroupComp		 = null;
	private Composite					   _basicGroupComp			  = null;
	/**
	 * Its topControl is switched between _basicGroupComp and _scriptingGroupComp by the radio
	 * buttons and by the initial mode choice.
	 */
	private ResizingStackLayout			 _stackLayout				 = null;
	/**
	 * Built at the end of createContents from the parent object of the data node's provider and
	 * handed to the script editor by updateData.
	 */
	private XSPNodeData					 _nodeData					 = null;

	/**
	 * Name of the computed field added in initPanel that maps to the element's value attribute;
	 * the script editor panel binds to this name.
	 */
	private static final String ATTR_TO_EDIT = "val"; //$NON-NLS-1$

	public ViewColumnPageDataPanel( Composite parent ) {
		super(parent);
	}

	
	public void createContents( Composite topcomp ) {
		// Runs first because getViewName, both editors' combos and the script editor rely on
		// _viewColDataNode and the computed fields it registers.
		initPanel(topcomp);
		
		org.eclipse.swt.widgets.Group exposeGroup = new org.eclipse.swt.widgets.Group(
				topcomp, SWT.NONE);
		exposeGroup.setLayout(createGroupBoxLayout(2));
		exposeGroup.setBackground(topcomp.getBackground());
		exposeGroup.setText(ResourceHandler.getString("ViewColumnPageDataPanel.PageDataSource")); //$NON-NLS-1$
		setCurrentParent(exposeGroup);
		
		createLabel(ResourceHandler.getString("ViewColumnPageDataPanel.Datasource"), createControlGDNoWidth(1)); //$NON-NLS-1$
		// Shows the view name without its expression delimiters, or an empty label when none is
		// found.
		createLabel(getViewName(), createControlGDNoWidth(1));
		createLabel(ResourceHandler.getString("ViewColumnPageDataPanel.Displaydatausing"), createControlGDNoWidth(1)); //$NON-NLS-1$
		
		Composite exposeButGroup = new Composite(exposeGroup, SWT.NONE);
		GridData gdTmp = SWTLayoutUtils.createGDFill();
		gdTmp.horizontalIndent = getControlIndentAmt();
		exposeButGroup.setLayoutData(gdTmp);
		exposeButGroup.setLayout(SWTLayoutUtils
				.createLayoutNoMarginDefaultSpacing(2));

		final CustomRadioButton basicButton = new CustomRadioButton(exposeButGroup, SWT.RADIO, "select.column.id"); //$NON-NLS-1$
		basicButton.setText(ResourceHandler.getString("ViewColumnPageDataPanel.Columnname.1")); //$NON-NLS-1$
		final CustomRadioButton scriptButton = new CustomRadioButton(exposeButGroup, SWT.RADIO, "computed.column.id"); //$NON-NLS-1$
		scriptButton.setText(ResourceHandler.getString("ViewColumnPageDataPanel.Computedvalue")); //$NON-NLS-1$

		// Both editors live in this one composite; the stack layout shows one at a time, and the
		// grid data spans both columns of the group.
		final Composite switchablePanel = new Composite(getCurrentParent(), SWT.NONE);
		_stackLayout = new ResizingStackLayout();
		_stackLayout.marginHeight = 0;
		_stackLayout.marginWidth = 0;
		switchablePanel.setLayout(_stackLayout);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		gd.horizontalIndent = getControlIndentAmt();
		switchablePanel.setLayoutData(gd);

		_basicGroupComp = createBasicEditor(switchablePanel);
		_scriptingGroupComp = createScriptEditor(switchablePanel);
		// The basic editor is shown first; the real mode is chosen further down from the stored
		// value attribute.
		_stackLayout.topControl = _basicGroupComp;
		switchablePanel.layout();

		basicButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				super.widgetSelected(e);
				// Ignores the deselect event, so only the newly chosen button acts.
				if (!(e.widget instanceof CustomRadioButton)
						|| !((CustomRadioButton) e.widget).getSelection())
					return;

				_stackLayout.topControl = _basicGroupComp;
				switchablePanel.layout();
				updateUI(_scriptingGroupComp);
				// Switching to column-name mode clears the value attribute, so a previously
				// entered script no longer drives the column; a NodeException leaves the attribute
				// as it was.
				IMember member = _viewColDataNode.getMember("value"); //$NON-NLS-1$
				if (member instanceof IAttribute) {
					try {
						_viewColDataNode.setValue((IAttribute) member, null,
								null);
					} catch (NodeException e1) {

					}
				}

			}
		});

		scriptButton.setToolTipText(ResourceHandler.getString("ViewColumnPageDataPanel.Whencomputingthecolumnvalueyoucan")); //$NON-NLS-1$
		scriptButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected( SelectionEvent e ) {
				super.widgetSelected(e);
				// Unlike the basic handler, events from a widget that is not a CustomRadioButton
				// still go through; only a deselect event is ignored.
				if (e.widget instanceof CustomRadioButton
						&& !((CustomRadioButton) e.widget).getSelection())
					return;

				// before we show the script editor
				// load the current value into the script editor
				if (_scriptingGroupComp != null
						&& !_scriptingGroupComp.isDisposed()) {
					// Loads the current value attribute into the script editor before it becomes
					// visible.
					updateData();
					_stackLayout.topControl = _scriptingGroupComp;
					switchablePanel.layout();
					updateUI(_scriptingGroupComp);
				}
			}
		});

		IMember member = _viewColDataNode.getMember("value"); //$NON-NLS-1$
		try {
			String value = (String) _viewColDataNode.getValue((IAttribute) member);
			// A non-empty value attribute means a computed expression is stored, so the panel
			// opens in script mode; otherwise it opens in column-name mode.
			if ( StringUtil.isNotEmpty( value ) ) { // expression
				scriptButton.setSelection(true);
				updateData();
				_stackLayout.topControl = _scriptingGroupComp;
				switchablePanel.layout();
				updateUI(_scriptingGroupComp);

			} else {
				basicButton.setSelection(true);
				_stackLayout.topControl = _basicGroupComp;
				switchablePanel.layout();
				updateUI(_scriptingGroupComp);
			}
		} catch (NodeException e1) {

		}
		// Set after the initial mode choice; later updateData calls from the script button pass
		// this node data to the editor.
		_nodeData = new XSPNodeData(
				(Node) _viewColDataNode.getDataProvider().getParentObject());
	}

	/**
	 * Reads the value attribute of the view column's parent element, or of the current element
	 * when it is not a viewColumn. It strips a leading #{ and a trailing }, so #{view1} yields
	 * view1, and it returns an empty string when there is no element or the attribute is empty.
	 */
	private String getViewName() {
		if (_viewColDataNode != null
				&& _viewColDataNode.getCurrentObject() instanceof Element) {
			Element el = (Element) _viewColDataNode.getCurrentObject();
			if (el.getLocalName().equals("viewColumn")) {
				if (el.getParentNode() instanceof Element)
					el = (Element) el.getParentNode();
			} 
			String viewName = FormModelUtil.getAttribute(el, "value"); //$NON-NLS-1$
			if (!StringUtil.isEmpty(viewName)) {
				if (viewName.startsWith("#{")) //$NON-NLS-1$
					viewName = viewName.substring(2);
				if (viewName.endsWith("}")) { //$NON-NLS-1$
					viewName = viewName
							.substring(0, viewName.length() - 1);
				}
				return viewName;
			}
		}
		return "";
	}


	/**
	 * Binds _viewColDataNode from the nearest data node binding on topcomp and registers two
	 * computed fields on it; a NodeException is swallowed, which leaves any fields already added
	 * in place.
	 */
	public void initPanel(Composite topcomp) {
		
		// grab the dataNode from the composite
		_viewColDataNode = DCUtils.findDataNodeBinding(topcomp,true).getDataNode();
		// check to see if we have a viewColumnHeader sub-node
		Element viewColEl = (Element) _viewColDataNode.getCurrentObject();
		ILoader loader = _viewColDataNode.getLoader();
		try {
			if (viewColEl != null) {
				// Searches all descendants in the XSP core namespace and uses only the first
				// header found.
				NodeList nl = viewColEl.getElementsByTagNameNS(
						"http://www.ibm.com/xsp/core", "viewColumnHeader"); //$NON-NLS-1$ //$NON-NLS-2$
				if (nl != null && nl.getLength() > 0) {
					Element e1 = (Element) nl.item(0);
					// The header node gets its own data provider and change notifier, so writes to
					// its value go to the header element rather than the column.
					_viewColHdrDataNode = new DataNode();
					IClassDef nodeClass = loader.getClassOf(e1);
					if (nodeClass != null) {
						_viewColHdrDataNode.setClassDef(nodeClass);
						SingleCollection col = new SingleCollection(e1);
						_viewColHdrDataNode.setDataProvider(col);
						_viewColHdrDataNode.setDataChangeNotifier(new DataChangeNotifier());
					}
				} 
			}
			// the script panel binds this field, which maps to the 'value' attribute
			_viewColDataNode.addComputedField(new DataNode.ComputedField(
					ATTR_TO_EDIT , 0) {
				// Reads through to the element's value attribute; iterators that are not elements
				// yield null, and writes to them are ignored.
				public String getValue( Object iterator ) throws NodeException {
					if (iterator instanceof Element) {
						return FormModelUtil.getAttribute((Element) iterator,
								"value"); //$NON-NLS-1$
					}
					return null;
				}

				public boolean isReadOnly() {
					return false;
				}

				public void setValue( Object iterator, String value,
						DataChangeNotifier notifier ) throws NodeException {
					if (iterator instanceof Element) {
						FormModelUtil.setAttribute((Element) iterator, "value", //$NON-NLS-1$
								value);
					}
				}
			});
			
			// Add a computed Field that the Column Name Combo control will bind to
			// This Computed Field will set the columnName property AND set the 
			// View Column Header Node's value property.
			_viewColDataNode.addComputedField(new DataNode.ComputedField(
					"columnName" , 0) { //$NON-NLS-1$
				public String getValue( Object iterator ) throws NodeException {
					if (iterator instanceof Element) {
						return FormModelUtil.getAttribute((Element) iterator,
								"columnName"); //$NON-NLS-1$
					}
					return null;
				}

				public boolean isReadOnly() {
					return false;
				}

				// Always writes columnName first. Then, when a header node exists and the stored
				// name is not a computed expression, it mirrors the proper-cased name into the
				// header value unless the header already matches it. Errors on the header are
				// swallowed, and columnName stays written.
				public void setValue( Object iterator, String value,
						DataChangeNotifier notifier ) throws NodeException {
					if (iterator instanceof Element) {
						FormModelUtil.setAttribute((Element) iterator, "columnName", //$NON-NLS-1$
								value);
						if ( _viewColDataNode != null && _viewColHdrDataNode!= null) {
							// grab the columnName property - this is the one we write to the header value
							IMember m = _viewColDataNode.getMember("columnName"); //$NON-NLS-1$
							if ( m instanceof IAttribute ) {
								try {
									Object val = _viewColDataNode.getValue((IAttribute) m);
									IMember valMember = _viewColHdrDataNode.getMember("value"); //$NON-NLS-1$
									Object currentValue = _viewColHdrDataNode.getValue((IAttribute) valMember);
									// The comparison ignores case, so a header that differs from
									// the proper-cased name only in letter case is left untouched.
									if (!ComputedValueUtils.isStringComputed((String)val) && !StringUtil.equalsIgnoreCase((String)currentValue, 
									StringUtil.getProperCaseString(value ) )) {
										if ( valMember instanceof IAttribute ) {
											String newVal = StringUtil.getProperCaseString((String) val);
											_viewColHdrDataNode.setValue((IAttribute)valMember, (Object) newVal, null);
										}
									}
								} catch (NodeException e) {
									
								}
							}						
						}
					}
				}
				
			});
		} catch (NodeException e) {
			
		}
	}
	

	/**
	 * Needs _viewContributor and extra data; callers run it only after a contributor was found.
	 * Asks the contributor for a converter element matching the selected column, removes the
	 * this.converter elements found under the column, and appends the new one when it is non-null.
	 * Then it refreshes the first ancestor composite that implements IRefreshPanelListener.
	 */
	private void writeConverter() {
		// invoke the viewContributor object to write out the converter
		Element currentObject = (Element) _viewColDataNode.getCurrentObject();
		_viewContributor.setDPAndTarget((IDominoDesignerProject)getExtraData().getDesignerProject(), currentObject);
		Element newConverters = _viewContributor.getConverterBasedOnColumn((Element) _viewColDataNode.getCurrentObject(),currentObject.getOwnerDocument());
		// now replace any existing this.converter nodes with newly computed result
		NodeList nl = currentObject.getElementsByTagNameNS("http://www.ibm.com/xsp/core", //$NON-NLS-1$
						"this.converter"); //$NON-NLS-1$
		if (nl != null && nl.getLength() > 0) {
			for (int i = 0; i < nl.getLength(); i++) {
				currentObject.removeChild(nl.item(i));
			}
		}
		
		if (newConverters != null)
		   currentObject.appendChild(newConverters);
						
		// Get the Nearest IRefreshPanelListener and tell it to refresh
		Composite current = this.getParent();
		// The walk stops at the first listener or at a disposed or missing parent, so at most one
		// panel is refreshed.
		while (current != null && !current.isDisposed()) {
			if (current instanceof IRefreshPanelListener) {
				((IRefreshPanelListener) current).refreshPanel();
				break;
			}
			current = current.getParent();
		}
	}
	
	/**
	 * Unlike the columnName computed field, writes the proper-cased column name into the header
	 * value unconditionally, even when the name is computed or already matches; does nothing
	 * without a header node.
	 */
	private void writeHeaderName() {
		if ( _viewColDataNode != null && _viewColHdrDataNode!= null) {
			// grab the columnName property - this is the one we write to the header value
			IMember m = _viewColDataNode.getMember("columnName"); //$NON-NLS-1$
			if ( m instanceof IAttribute ) {
				try {
					Object val = _viewColDataNode.getValue((IAttribute) m);
					IMember valMember = _viewColHdrDataNode.getMember("value"); //$NON-NLS-1$
					if ( valMember instanceof IAttribute ) {
						String newVal = StringUtil.getProperCaseString((String) val);
						_viewColHdrDataNode.setValue((IAttribute)valMember, (Object) newVal, null);
					}
				} catch (NodeException e) {
					
				}
			}						
		}
	}
	
	/**
	 * Builds the computed-value group: a script editor bound to the val field, plus a category
	 * column combo bound to columnName with the same change listener as the basic editor. It
	 * restores topcomp as the current parent before returning.
	 */
	protected Composite createScriptEditor( Composite topcomp ) {
		org.eclipse.swt.widgets.Group scriptGroup = new org.eclipse.swt.widgets.Group(
				topcomp, SWT.NONE);
		scriptGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
		scriptGroup.setLayoutData(SWTLayoutUtils.createGDFill());
		scriptGroup
				.setText(ResourceHandler.getString("ViewColumnPageDataPanel.ComputedValues")); //$NON-NLS-1$
		setCurrentParent(scriptGroup);

		_scriptingComp = new DataPanelScriptEditorPanel(scriptGroup,
				_data, ATTR_TO_EDIT );
		_scriptingComp.createPanel();
		_scriptingComp.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
		GridData gdTmp = SWTLayoutUtils.createGDFillHorizontal();
		gdTmp.horizontalSpan = 2;
		_scriptingComp.setLayoutData(gdTmp);
		createLabel(ResourceHandler.getString("ViewColumnPageDataPanel.Categoryviewcolumn"), null); //$NON-NLS-1$
		_colCombo = createComboComputed("columnName", createColumnLookup(), createControlGDNoWidth(1), true, false ); //$NON-NLS-1$
		_colCombo.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged( ValueChangedEvent e ) {
				// Header and converter are rewritten only when a contributor exists and the value
				// differs from the last one seen; _oldColName is updated either way.
				if (_viewContributor != null && !StringUtil.equals(_oldColName, _colCombo.getValue())) {
					writeHeaderName();
					writeConverter();
				}
				_oldColName = _colCombo.getValue();
			}
		});
		if (_colCombo.getEditorControl() != null)
			_colCombo.getEditorControl().setToolTipText(getLabelToolTipText("columnName"));
		// Seeds the last seen name with the loaded value, so the first change event compares
		// against it.
		_oldColName = _colCombo.getValue();
		setCurrentParent(topcomp);
		return scriptGroup;
	}
	
	/**
	 * Builds the column-name group; its combo shares _colCombo, _oldColName and the listener logic
	 * with createScriptEditor.
	 */
	protected Composite createBasicEditor( Composite topcomp ) {
		org.eclipse.swt.widgets.Group basicGroup = new org.eclipse.swt.widgets.Group(
				topcomp, SWT.NONE);
		basicGroup.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
		basicGroup.setLayoutData(SWTLayoutUtils.createGDFill());
		basicGroup
				.setText(ResourceHandler.getString("ViewColumnPageDataPanel.ColumnValues")); //$NON-NLS-1$
		setCurrentParent(basicGroup);
		
		createLabel(ResourceHandler.getString("ViewColumnPageDataPanel.Columnname"), createControlGDNoWidth(1)); //$NON-NLS-1$
		_colCombo = createComboComputed("columnName", createColumnLookup(), createControlGDNoWidth(1), true, false ); //$NON-NLS-1$
		_colCombo.addValueChangedListener(new ValueChangedListener() {
			public void valueChanged( ValueChangedEvent e ) {
				if (_viewContributor != null && !StringUtil.equals(_oldColName, _colCombo.getValue())) {
					writeHeaderName();
					writeConverter();
				}
				_oldColName = _colCombo.getValue();
			}
		});
		if (_colCombo.getEditorControl() != null)
			_colCombo.getEditorControl().setToolTipText(getLabelToolTipText("columnName"));
		_oldColName = _colCombo.getValue();
		setCurrentParent(topcomp);
		return basicGroup;
	}


	/**
	 * Returns a lookup with one empty entry unless a contributor supplies column names. Each
	 * contributor whose isSupportedDataSource accepts the matched published object's class name
	 * becomes _viewContributor. The loop stops at the first contributor that returns a non-null
	 * column array, with names in row 0 and titles in row 1. A DesignerProjectException leaves the
	 * default lookup.
	 */
	private ILookup createColumnLookup() {
		StringLookup colNameLookup = new StringLookup(new String[] { "" }); //$NON-NLS-1$
		try {
			// collect all published objects visible from this node
			Map<String, IScriptData.PublishedObject> pubObjs = new HashMap<String, IScriptData.PublishedObject>();
			PublishedUtil.getAllPublishedObjects( pubObjs, (Node) _viewColDataNode.getCurrentObject(),_data.getDesignerProject());
			if ( pubObjs.size() > 0 ) {
				// This is null when no published object matches the view name; then no
				// contributor is looked for and the column choices stay empty.
				IScriptData.PublishedObject viewDataSource = pubObjs.get(getViewName());
				IViewControlDataContributor[] cntrlContributors =  ViewControlDataContributorUtil.getViewControlDataContributors((IDominoDesignerProject)_data.getDesignerProject());
				if ( viewDataSource != null && cntrlContributors != null && cntrlContributors.length > 0 ) {
					for ( int i=0; i< cntrlContributors.length; i++) {
						if ( cntrlContributors[i].isSupportedDataSource(viewDataSource.getClass().getName())) {
							_viewContributor = cntrlContributors[i];
							String[][] colNameArray = _viewContributor.getColumnNames(viewDataSource);
							if (colNameArray != null) {
								String[] names = colNameArray[0];
								String[] titles = colNameArray[1];
								if (names != null) {
									String[] displayNames = new String[names.length];
									for( int n=0; n<names.length; n++ ) {
										// Pairs title and name, e.g. name col1 with title Price
										// shows Price (col1), and an empty title shows (col1);
										// titles is indexed by the names index, so it must be at
										// least as long.
										if (StringUtil.isNotEmpty(titles[n])) {
											displayNames[n] = StringUtil.format(
													"{0} ({1})", StringUtil.getNonNullString(titles[n]), //$NON-NLS-1$
													StringUtil.getNonNullString(names[n])); 
										} else {
											displayNames[n] = StringUtil.format(
													"({0})", StringUtil.getNonNullString(names[n])); //$NON-NLS-1$
										}
									}
									// The stored values are the raw names; only the shown text
									// carries the titles.
									colNameLookup = new StringLookup(names, displayNames);
								} else {
									colNameLookup = new StringLookup(new String[] { "" });
								}
								break;
							}
						}
					}
				}		
			}
		} catch (DesignerProjectException e) {
		}
		return colNameLookup;
	}

	
	/**
	 * Runs later on the UI thread. It lays out c and each ancestor in turn up to the first
	 * ScrolledComposite, whose minimum size is set to the computed size of the child just below
	 * it, so the scroll area fits the switched editor. Layout failures are swallowed at each
	 * level, and Group levels are repainted with update().
	 */
	private void updateUI( final Composite c ) {
		getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (c != null && !c.isDisposed()) {
					Composite lastComp = c;
					Composite p = c;
					while (p != null && !p.isDisposed()) {
						try {
							if (p instanceof ScrolledComposite) {
								((ScrolledComposite)p).setMinSize(lastComp.computeSize(SWT.DEFAULT, SWT.DEFAULT));
								break;
							}
							p.layout(true);
						} catch (Throwable t) {
						}
						lastComp = p;
						if (lastComp instanceof Group) {
							lastComp.update();
						}
						p = p.getParent();
					}
				}
			}
		});
	}
	
	/**
	 * Copies the value attribute, via the val computed field, into the script editor as JavaScript
	 * content, using an empty string when the attribute is unset; if reading fails, the editor
	 * receives null content.
	 */
	private void updateData(){
		JSFScriptContent scriptContent = null;		
		IMember member = _viewColDataNode.getMember(ATTR_TO_EDIT); 
		try {
			String value = (String) _viewColDataNode.getValue((IAttribute) member);
			scriptContent = new JSFScriptContent(StringUtil.getNonNullString(value));
			scriptContent.setPart( "language","com.ibm.designer.domino.scripting.javascript"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (NodeException e1) {
		}		
		
		 _scriptingComp.updateEditor( scriptContent,  _nodeData );
	}
	
	/**
	 * Takes the description from the designer extension of the named property on the XSP core
	 * viewColumn definition in the project's faces registry; falls back to the inherited tooltip
	 * when any step yields nothing.
	 */
	protected String getLabelToolTipText(String attrName) {
		if (_data != null && _data.getDesignerProject() != null) {
			FacesRegistry reg = _data.getDesignerProject().getFacesRegistry();
			if (reg != null) {
				FacesDefinition def = reg.findDef("http://www.ibm.com/xsp/core", //$NON-NLS-1$
						"viewColumn"); //$NON-NLS-1$
				if (def != null) {
					FacesProperty prop = def.getProperty(attrName);
					if (prop != null) {
						PropertyDesignerExtension propExt = DesignerExtensionUtil
								.getPropertyExtension(prop);
						if (propExt != null)
							return propExt.getDescription();
					}
				}
			}
		}
		return super.getLabelToolTipText(attrName);
	}
}
