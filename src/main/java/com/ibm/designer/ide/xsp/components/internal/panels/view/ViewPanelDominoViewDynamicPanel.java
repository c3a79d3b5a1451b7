/*
 * Builds the editor for a view panel's Domino view data source in the XPage designer.
 * createContents calls initPanel first. initPanel finds the bound page element and, unless that
 * element is itself a dominoView, finds or creates a dominoView under its this.data child and
 * binds a private DCPanel to it. The shared _viewDataDataNode then feeds the category, key, search
 * and sort controls, which are built only in the properties panel. onValueChanged keeps these
 * controls in step: a new view or database name reloads the sort column list and the category
 * state, and clearing keys clears and disables the exact match option.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IClassDef;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.collections.SingleCollection;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCCompositeCheckbox;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCCompositeEditor;
import com.ibm.commons.swt.data.controls.DCCompositeText;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.constants.log.DesignerLoggerAdapter;
import com.ibm.designer.domino.ide.resources.extensions.DesignerProject;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.dominoutils.DominoImportException;
import com.ibm.designer.domino.xsp.dominoutils.DominoUtil;
import com.ibm.designer.domino.xsp.internal.loaders.XFacesDOMLoader;
import com.ibm.designer.domino.xsp.internal.panels.attrview.AVUtils;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ComponentsLogger;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ViewPanelDominoViewDynamicPanel is used to edit static view panel in the XPage
 */
public class ViewPanelDominoViewDynamicPanel extends AbstractDominoDynamicPanel {
	// Highest index of the job data array that must be non-empty
	public static final int MAX_INDEX = 5;
    /**
     * Holds the dominoView data when the bound element is not itself a dominoView. It stays null
     * otherwise, and createContents then builds directly in the given parent.
     */
    private DCPanel 	_compositePanel;
	private Label 		_categoryFilterLabel = null;
	private DCCompositeText _categoryFilterText = null;
	/**
	 * Sort column choices, rebuilt by initColumnLookup. They are null when no view name is set or
	 * when reading the columns fails.
	 */
	private StringLookup _columnValues = null;
	private DCCompositeCombo _viewColumns = null;
    private DCCompositeCheckbox _exactMatch = null;
	/**
	 * Data node found for the parent; its current object is the page element this panel edits, and
	 * writeThisData adds a new dominoView under it.
	 */
	private DataNode _viewPanelDataNode;
	/**
	 * Data node of the dominoView element. It is read for viewName, databaseName and keys, and
	 * written for categoryFilter.
	 */
	private DataNode _viewDataDataNode;

    public ViewPanelDominoViewDynamicPanel(Composite parent) {
        super(parent);
    }
    
    /**
     * initPanel must run before the group is built, because it decides whether the group goes
     * inside the composite panel or directly in the parent.
     */
    public void createContents(Composite parent) {
    	initPanel(parent);
    	
    	Composite contentParent = parent;
    	if(_compositePanel != null) {
    		contentParent = _compositePanel;
    	}
    	Group group = new Group(contentParent, SWT.NONE);
    	GridLayout layout = createGroupBoxLayout(2);
    	group.setLayout(layout);
        group.setBackground(contentParent.getBackground());
        group.setText(ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.DominoView"));
        setCurrentParent(group);
        // Outside the properties panel, the parent stretches across and the group fills it.
        if (!isPropsPanel()) {
        	contentParent.setLayoutData(SWTLayoutUtils.createGDFillHorizontal());
        	group.setLayoutData(SWTLayoutUtils.createGDFill());
        }
        
        super.createContents(group);
        // initPanel may already have set this when it wrote a new dominoView. Otherwise the
        // composite panel's node is used when there is one, else the inherited data node.
        if(_viewDataDataNode == null) {
        	_viewDataDataNode = (_compositePanel != null) ? _compositePanel.getDataNode() : getDataNode();
        }
        // The filter, search and sort controls exist only in the properties panel; elsewhere their
        // fields stay null, which onValueChanged and refreshCategorizedInfo check before use.
        if ( isPropsPanel() ) {
	        _categoryFilterLabel = createLabel( ResourceHandler.getString( "ViewPanelDominoViewDynamicPanel.Filterbycategoryname" ),//$NON-NLS-1$
	        		createSpanGD( getNumRightColumns()-2 ));
	        _categoryFilterText = createDCTextComputed( "categoryFilter", createControlGDBigWidth( getNumRightColumns() - 2 )); //$NON-NLS-1$
	        _categoryFilterText.getEditorControl().setToolTipText(ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Tospecifyacategoryfilterviewrefer"));//$NON-NLS-1$
	        // Computed values are switched off while a new design element dialog is open; the same
	        // rule is applied to each control below.
	        _categoryFilterText.setIsComputable(!isNewDesignElementDialog());

	        if(_viewDataDataNode == null) {
	        	_viewDataDataNode = _categoryFilterText.getDataNode();
	        }
	        if( _viewDataDataNode != null ) {
	        	IAttribute viewNameAttr = (IAttribute)_viewDataDataNode.getMember( "viewName" ); //$NON-NLS-1$
	        	// Enables or clears the category filter to match whether the currently chosen view
	        	// is categorized.
	        	refreshCategorizedInfo( _viewDataDataNode, viewNameAttr );
	        }
	        // Expand the Domino View widget to show the key values property
	        createLabel( ResourceHandler.getString( "ViewPanelDominoViewDynamicPanel.Filterbycolumnvalue" ), //$NON-NLS-1$
	        		createSpanGD( getNumRightColumns()-2 ));
	        DCCompositeEditor keysEditor = createDCTextComputed( "keys", createControlGDBigWidth( getNumRightColumns() - 2 )); //$NON-NLS-1$
	        keysEditor.getEditorControl().setToolTipText(ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Filterthecontentsoftheviewbyenter"));//$NON-NLS-1$
	        keysEditor.setIsComputable(!isNewDesignElementDialog());

	        // fill right column with empty label
	    	new Label( getCurrentParent(), SWT.NONE );

	    	// Add the keysExactMatch checkbox
	    	String keyValues = keysEditor.getValue();
	    	// Exact match defaults to true and starts enabled only when keys already holds a
	    	// value; onValueChanged updates this as keys change.
	    	_exactMatch = createDCCheckboxComputed(
	    			"keysExactMatch", String.valueOf(true), //$NON-NLS-1$
	    			ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Exactmatch.1"), //$NON-NLS-1$
	    			createControlGDBigWidth( getNumRightColumns() - 2 ));
	    	_exactMatch.getEditorControl().setToolTipText(ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Exactmatch")); //$NON-NLS-1$
	    	_exactMatch.setIsComputable(!isNewDesignElementDialog());
	    	_exactMatch.setEnabled(StringUtil.isNotEmpty(keyValues));

	        createLabel( ResourceHandler.getString( "ViewPanelDominoViewDynamicPanel.Searchinviewresults" ), //$NON-NLS-1$
	        		createSpanGD( getNumRightColumns()-2 ));
	        DCCompositeEditor searchEditor = createDCTextComputed( "search", createControlGDBigWidth( getNumRightColumns() - 2 )); //$NON-NLS-1$
	        searchEditor.getEditorControl().setToolTipText(ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Enterasearchstringtobeappliedtovi"));//$NON-NLS-1$
	        searchEditor.setIsComputable(!isNewDesignElementDialog());

	        createLabel( ResourceHandler.getString( "ViewPanelDominoViewDynamicPanel.Sortcolumn" ), //$NON-NLS-1$
	        		createSpanGD( getNumRightColumns()-2 ));
	        // The lookup is built before the combo so the combo starts with the current view's
	        // columns.
	        initColumnLookup();
	       	_viewColumns = createComboComputed( "sortColumn", _columnValues, //$NON-NLS-1$
	        		createControlGDBigWidth( getNumRightColumns() - 2 ), true, true );
	       	_viewColumns.getEditorControl().setToolTipText(ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.Columntousetosorttheviewdata"));//$NON-NLS-1$
	       	_viewColumns.setIsComputable(!isNewDesignElementDialog());
        }
        
		SWTUtils.setBackgroundColor( parent );
        setLayoutData(SWTLayoutUtils.createGDFill());
    }
	/**
	 * Chooses the element the panel edits. If the bound element is a dominoView, no composite
	 * panel is made and the inherited data node is used. Otherwise the first dominoView under a
	 * this.data child is used, and a new one is written when none exists.
	 */
	public void initPanel(Composite parent) {
    	// force the creation of a xp:this.data to hold the new xp:dominoView
    	// The actual data bindings will happen in super.createContents() next.
    	_viewPanelDataNode = DCUtils.findDataNodeBinding(parent, true).getDataNode();
	    boolean addThisData = false;
    	Element dominoViewElement = (Element)_viewPanelDataNode.getCurrentObject();
    	if(FormModelUtil.isXFacesNodeNamed(dominoViewElement, "dominoView")) { //$NON-NLS-1$
    		addThisData = true;
    	}
    	if(!addThisData) {
	    	_compositePanel = new DCPanel(parent, SWT.NONE);
	    	GridData gridData = SWTLayoutUtils.createGDFill();
	    	_compositePanel.setLayoutData(gridData);
	    	GridLayout gridLayout = SWTLayoutUtils.createLayoutNoMarginNoSpacing(1);
	    	_compositePanel.setLayout(gridLayout);
	    	// this.data children are sought in the core namespace first, then in the element's own
	    	// namespace when none are found there.
	    	NodeList nodeList = DOMUtil.getChildElementsByTagNameNS( dominoViewElement, "http://www.ibm.com/xsp/core", "this.data" ); //$NON-NLS-1$ //$NON-NLS-2$
	    	if(dominoViewElement != null && (nodeList == null || nodeList.getLength() < 1)) {
	    		nodeList = DOMUtil.getChildElementsByTagNameNS(dominoViewElement, dominoViewElement.getNamespaceURI(), "this.data"); //$NON-NLS-1$
	    	}
	    	// Cleared so that, if no dominoView turns up in the loop below, the branch that writes
	    	// a new one runs.
	    	dominoViewElement = null;
	    	if(nodeList.getLength() > 0){
					for (int idx = 0; idx < nodeList.getLength(); idx++) {
						Node node = nodeList.item(idx);
						if (node instanceof Element) {
							NodeList dominoViewList = DOMUtil.getChildElementsByTagNameNS( (Element)node, FormModelUtil.getNamespaceUri(), "dominoView" ); //$NON-NLS-1$
							if(dominoViewList.getLength() > 0) {
								dominoViewElement = (Element)dominoViewList.item(0);
								break;
							}
						}
					}
	    	}
	    	// Picks the first free variable name of the form view plus a number; e.g. if the page
	    	// already declares view1 and view2, the loop tries view1, then view2, and settles on
	    	// view3.
	    	if(dominoViewElement == null) {
	            String basename = "view"; //$NON-NLS-1$
	            int number = 1;
	            String var = basename + String.valueOf(number);
	            if(_viewPanelDataNode != null) {
		            Element elem = (Element)_viewPanelDataNode.getCurrentObject();
		            if(elem != null) {
		                Document doc = elem.getOwnerDocument();
		                String[] vars = FormModelUtil.getVars(doc, null);
		                if(vars != null && vars.length > 0) {
		                    List<String> list = Arrays.asList(vars);
		                    while(list.contains(var)) {
		                        var = basename + String.valueOf(++number);
		                    }
		                }
		            }
	            }
	    		writeThisData(var);
	    		// writeThisData sets _viewDataDataNode, and the element it holds becomes the one
	    		// the composite panel binds to.
	    		if(_viewDataDataNode != null) {
	    			dominoViewElement = (Element)_viewDataDataNode.getCurrentObject();
	    		}
	    	}
    	}
    	// Points the composite panel's data node at the chosen dominoView element with that
    	// element's class definition, so controls built later read and write the dominoView rather
    	// than the page element.
    	if(_compositePanel != null) {
    		DataNode dataNode = _compositePanel.getDataNode();
            XFacesDOMLoader loader = AVUtils.getXFacesDOMLoader(getExtraData().getDesignerProject());
            dataNode.setClassDef(getClassDef(loader, dominoViewElement));
            dataNode.setDataProvider(new SingleCollection(dominoViewElement));
    	}
    }
	/**
	 * Rebuilds _columnValues from the columns of the view named in viewName. The reset to null
	 * comes first, so every early return leaves no stale list behind.
	 */
	private void initColumnLookup() {
		_columnValues = null;
	    if(_viewDataDataNode != null) {
			// Initialize the column list
	       	IMember srcMember = _viewDataDataNode.getMember( "viewName" ); //$NON-NLS-1$
			String viewName = null;
			if (srcMember instanceof IAttribute ) {
			    try {
			    	viewName = _viewDataDataNode.getValue( (IAttribute)srcMember);
			    } catch ( NodeException ex ) {
			    	ex.printStackTrace();
			    }
			}
			
			if(StringUtil.isEmpty(viewName)) {
				return;
			}
			
	       	srcMember = _viewDataDataNode.getMember( "databaseName" ); //$NON-NLS-1$
	    	String dbName = null;
		    if ( srcMember instanceof IAttribute ) {
		        try {
		        	dbName = _viewDataDataNode.getValue( (IAttribute) srcMember );
		        } catch ( NodeException ex ) {
		        	ex.printStackTrace();
		        }
		    }
	    	String srvrName = null;
		    // An empty database name means the current project's database; its server falls back
		    // to Local when the project has no server name.
		    if(StringUtil.isEmpty(dbName)) {
				srvrName = getExtraData().getDesignerProject().getServerName();
				if (StringUtil.isEmpty(srvrName)) srvrName = "Local"; //$NON-NLS-1$
				dbName = getExtraData().getDesignerProject().getDatabaseName();
			} else {
			    // A value such as srv!!apps/db.nsf splits into server srv and database
			    // apps/db.nsf; a value with no separator names a database on the project's server,
			    // or on Local when there is none.
			    String[] strings = dbName.split("!!"); //$NON-NLS-1$
			    if(strings != null && strings.length > 0) {
					if(strings.length == 1) {
						dbName = strings[0];
						srvrName = "Local"; //$NON-NLS-1$
						if( StringUtil.isNotEmpty( getExtraData().getDesignerProject().getServerName() ) ) {
							srvrName = getExtraData().getDesignerProject().getServerName();
						}
					}
					if(strings.length == 2) {
						srvrName = strings[0];
						dbName = strings[1];
					}
			    }
			}

			try {
				final String[][] colDatas =
	        		DominoUtil.getViewColumns(srvrName, dbName, viewName, true );
				
				// Make sure we have two elements
				if(colDatas == null || colDatas.length != 2) {
					return;
				}
				
				String[] columns = colDatas[0];
				String[] colTitles = colDatas[1];
				
				if(columns != null) {
					String[] displayTitles = new String[columns.length];
					for(int i = 0; i < columns.length ; i++) {
						// Shows each column as title then name; e.g. title Date and name Col1 give
						// Date (Col1), while the stored value stays the column name.
						displayTitles[i] = StringUtil.format( "{0} ({1})", new Object[] { //$NON-NLS-1$
									StringUtil.getNonNullString(colTitles[i]),
									StringUtil.getNonNullString(columns[i])
							});
					}
					_columnValues = new StringLookup( columns, displayTitles );
				}
			} catch (final DominoImportException e) {
				// A failed read is logged with the database name, and the combo gets no choices.
				if(DesignerLoggerAdapter.XPAGES_LOG.isWarnEnabled()) {
					DesignerLoggerAdapter.XPAGES_LOG.warnp(this, "initColumnLookup", e, //$NON-NLS-1$
							ResourceHandler.getLoggingString("info.ViewPanelDominoViewDynamicPanel.Failedtoinitializecolumnlookupfor"), //$NON-NLS-1$
							new Object[] {dbName});//$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * The properties panel shows the label without its mnemonic marker.
	 */
	public String getDesignElementLabel() {
		String label = ResourceHandler.getString("ViewPanelDominoViewDynamicPanel.View");
		if(isPropsPanel()){
			label = StringUtil.removeMnemonics(label);
		}
		return label;
	}            

	public boolean isFormPanel() {
		return false;
	}

	protected int getNumChildColumns() {
		return 1;
	}
	
    /**
     * Adds a dominoView element under the data property of the view panel node, keeps its data
     * node in _viewDataDataNode and sets its var to varName. If setting var throws, the element is
     * kept without a var.
     */
    protected void writeThisData(String varName) {
    	if(_viewPanelDataNode != null) {
    		_viewDataDataNode = XSPDataUtil.addSimpleNodeToXsp("dominoView", "http://www.ibm.com/xsp/core", _viewPanelDataNode, "data"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    		if(_viewDataDataNode !=  null) {
            	IMember varMember = _viewDataDataNode.getMember( "var" ); //$NON-NLS-1$
            	if(varMember instanceof IAttribute) {
					try {
	            		_viewDataDataNode.setValue((IAttribute)varMember, varName, null);
					} catch (NodeException e) {
					}
            	}
    		}
    	}
	}

    /**
     * Returns null after logging when the loader cannot resolve a class for the element.
     */
    private IClassDef getClassDef(XFacesDOMLoader loader, Element dominoViewElement) {
    	try {
    		return loader.getClassOf(dominoViewElement);
    	} catch(NodeException e) {
	    	ComponentsLogger.get().error(e, ResourceHandler.getLoggingString("err.DominoViewColumnProvider.Internalerror"));//$NON-NLS-1$
	    	return null;
    	}
    }

	/**
	 * After the base update, sets the name field to a unique id built from the selected view name,
	 * but only when the view combo exists and is not disposed.
	 */
	public void updatePanel(IPanelExtraData panelExtraData) {
		super.updatePanel(panelExtraData);
		DCCompositeCombo viewCombo = getViewCombo();
		if(viewCombo != null && !viewCombo.isDisposed()) {
			String viewName = viewCombo.getValue();
			String uid = getUniqueId(viewName);
			_nameText.setValue(uid);
		}
	}

	public void dispose() {
		super.dispose();
	}

	/**
	 * Each branch reacts to one attribute name, so at most one matches a given member; the base
	 * handler runs after them.
	 */
	public void onValueChanged(Object source, int dataNodeOrigin, IMember member,
			int attrChangeType) {
		if((member != null) && (StringUtil.equals(member.getName(), "viewName"))) { //$NON-NLS-1$
			// A new view name can change both whether the view is categorized and which columns it
			// has, so both are refreshed and the sort combo gets the new lookup.
			refreshCategorizedInfo( _viewDataDataNode, (IAttribute)member );
			initColumnLookup();
			if ( _viewColumns != null ) {
				_viewColumns.setLookup( _columnValues );
			}
		}
		// Changing the database changes which view is read, so the column list is reloaded.
		if((member != null) && (StringUtil.equals(member.getName(), "databaseName"))) { //$NON-NLS-1$
			initColumnLookup();
			if ( _viewColumns != null ) {
				_viewColumns.setLookup( _columnValues );
			}
		}
		// Clearing keys also clears keysExactMatch in the model and in the checkbox, so no exact
		// match setting is kept without keys.
		if((member != null) && (StringUtil.equals(member.getName(), "keys")) && (_exactMatch != null) && (member instanceof IAttribute)) { //$NON-NLS-1$
			try {
				String keys = _viewDataDataNode.getValue((IAttribute)member);
				if (StringUtil.isEmpty(keys)) {
					if( getDataNode() != null ) {
						IMember exactMatch = getDataNode().getMember( "keysExactMatch" ); //$NON-NLS-1$
						if(exactMatch instanceof IAttribute) {
							getDataNode().setValue((IAttribute)exactMatch, null, null);
						}
					}
					_exactMatch.setValue( null );
				}
				// The checkbox is enabled exactly when keys holds a non-empty value.
				_exactMatch.setEnabled(StringUtil.isNotEmpty(keys));
			} catch ( NodeException ex ) {
				ex.printStackTrace();
			}
		}
		super.onValueChanged(source, dataNodeOrigin, member, attrChangeType);
	}

	/**
	 * Enables the category filter only for categorized views and clears it otherwise. It does
	 * nothing while the design element viewer is refreshing.
	 */
	private void refreshCategorizedInfo( DataNode node, IAttribute attr ) {
		if( (getDesignElementViewer() != null) && (getDesignElementViewer().isRefreshing()) ) {
			return;
		}
		String val = null;
		String dbName = null;
		String categoryFilter = null;
		
		try {
			val = node.getValue( attr );
			IAttribute dbAttr = (IAttribute)node.getMember("databaseName"); //$NON-NLS-1$
			dbName = node.getValue( dbAttr );
			// An empty database name means the current project's database.
			if(StringUtil.isEmpty(dbName)) {
				dbName = getExtraData().getDesignerProject().getDatabaseName();
			}
			IAttribute categoryFilterAttr = (IAttribute)node.getMember( "categoryFilter" ); //$NON-NLS-1$
			categoryFilter = node.getValue( categoryFilterAttr );
		} catch ( NodeException ex ) {
			if(DesignerLoggerAdapter.XPAGES_LOG.isWarnEnabled()) {
				DesignerLoggerAdapter.XPAGES_LOG.warnp(this, "onValueChanged", ex, //$NON-NLS-1$
						ResourceHandler.getLoggingString("info.ViewPanelDominoViewDynamicPanel.Failedtoreadattributevalueofattri"), //$NON-NLS-1$ 
						new Object[] {attr.getName()});
				return;
			}
		}
		
		// With no view name, the filter is cleared in both the control and the model, then
		// disabled.
		if( StringUtil.isEmpty(val) ) {
			if( _categoryFilterLabel != null && !_categoryFilterLabel.isDisposed() ) {
				_categoryFilterLabel.setEnabled( false );
			}
			if( _categoryFilterText != null && !_categoryFilterText.isDisposed() ) {
				_categoryFilterText.setValue( null );
				IMember categoryFilterMember = node.getMember( "categoryFilter" ); //$NON-NLS-1$
				try {
					node.setValue( (IAttribute)categoryFilterMember, null, null );
				} catch ( NodeException ex ) {
					if(DesignerLoggerAdapter.XPAGES_LOG.isWarnEnabled()) {
						DesignerLoggerAdapter.XPAGES_LOG.warnp(this, "refreshCategorizedInfo", ex, //$NON-NLS-1$
							ResourceHandler.getLoggingString("info.ViewPanelDominoViewDynamicPanel.Categorizedviewcalculationfailedf"), //$NON-NLS-1$
							new Object[] {val});
					}
				}
				_categoryFilterText.setEnabled( false );
			}
		} else {
			// The server defaults to empty. A server!!db database name supplies both parts;
			// otherwise the project's server name is used when set.
			String srvrName = StringUtil.EMPTY_STRING;
			if(StringUtil.isNotEmpty(dbName)) {
				if(dbName.indexOf("!!") != -1) { //$NON-NLS-1$
					String[] strings = dbName.split("!!"); //$NON-NLS-1$
					if(strings.length == 2) {
						srvrName = strings[0];
						dbName = strings[1];
					}
				} else {
					if(getExtraData() != null) {
						DesignerProject prj = getExtraData().getDesignerProject();
						if(prj != null && StringUtil.isNotEmpty(prj.getServerName())) {
							srvrName = prj.getServerName();
						}
					}
				}
			}
			try{
				// A computed view name or category filter is treated as categorized
				boolean isCategorized = ComputedValueUtils.isStringComputed(val) || ComputedValueUtils.isStringComputed(categoryFilter);
				// Only a plain view name with a plain filter is checked against the view design
				// itself.
				if(!isCategorized){
					isCategorized = DominoUtil.isViewCategorized(srvrName, dbName, val);
				}
				if( _categoryFilterLabel != null && !_categoryFilterLabel.isDisposed() ) {
					_categoryFilterLabel.setEnabled( isCategorized );
				}
				if( _categoryFilterText != null && !_categoryFilterText.isDisposed() ) {
					// A view that is not categorized cannot take a category filter, so the filter
					// is removed from the control and from the model.
					if( !isCategorized ) {
						_categoryFilterText.setValue( StringUtil.EMPTY_STRING );
						IMember categoryFilterMember = node.getMember( "categoryFilter" ); //$NON-NLS-1$
						node.setValue((IAttribute)categoryFilterMember, null, null );
					}
					_categoryFilterText.setEnabled( isCategorized );
				}
			} catch(DominoImportException e) {
				if(DesignerLoggerAdapter.XPAGES_LOG.isWarnEnabled()) {
					DesignerLoggerAdapter.XPAGES_LOG.warnp(this, "refreshCategorizedInfo", e, //$NON-NLS-1$
						ResourceHandler.getLoggingString("info.ViewPanelDominoViewDynamicPanel.Categorizedviewcalculationfailedf"), //$NON-NLS-1$
						new Object[] {val});
				}
			} catch (NodeException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Builds the job title from a String[] job data array, passing elements 2, 1 and 0 in that
	 * order to the message. It returns an empty string when dataExists reports a missing entry.
	 */
	public String getJobDisplayName(Object data) {
		if(dataExists(data)) {
			String[] objData = (String[]) data;
			return StringUtil.format(ResourceHandler.getString("DominoViewHierarchicalAttrContentProvider.Queryingattributesofview0indataba"), new Object[]{objData[2],objData[1],objData[0]});  //$NON-NLS-1$
		}
		return StringUtil.EMPTY_STRING;
	} 
	/**
	 * Requires entries 0 through MAX_INDEX, six in all, to be non-empty; e.g. an array whose entry
	 * 3 is empty gives false. Any value that is not a String[] counts as present.
	 */
	private boolean dataExists(Object data) {
		if(data instanceof String[]) {
			String[] strings = (String[])data;
			for(int i = 0; i <= MAX_INDEX; i++){
				if(StringUtil.isEmpty(strings[i])) {
					return false;
				}
			}
			return true;
		}
		return true;
	}
}
