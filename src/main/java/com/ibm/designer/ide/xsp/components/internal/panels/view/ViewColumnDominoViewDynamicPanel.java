/*
 * Edits how a view column gets its value: either a column name picked from a combo listing the
 * columns of the Domino view named by the parent view panel's data element, or a value computed by
 * script. createContents first calls initPanel, which finds the column's bound data node, wraps
 * the parent panel element and the first viewColumnHeader descendant in their own data nodes, and
 * registers the computed fields "val" and "columnName"; it then resolves the query element and
 * view name. Two radio buttons switch a stack layout between the column-name group and the
 * scripting group, clearing attributes on each switch. Writing "columnName" also rewrites the
 * column header text from the column viewer's display names.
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
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.CompositeChildrenListener;
import com.ibm.commons.swt.controls.custom.CustomLabel;
import com.ibm.commons.swt.controls.custom.CustomRadioButton;
import com.ibm.commons.swt.data.controls.DCCompositeCombo;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.swt.data.viewers.DCComboBoxDeferredViewer;
import com.ibm.commons.swt.layouts.ResizingStackLayout;
import com.ibm.commons.swt.util.ComputedValueUtils;
import com.ibm.commons.swt.viewers.AbstractDeferredContentProvider;
import com.ibm.commons.util.StringUtil;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.product.ProductUtil;
import com.ibm.designer.domino.scripting.JSFScriptContent;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.api.published.XSPNodeData;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.domino.xsp.registry.DesignerExtensionUtil;
import com.ibm.designer.domino.xsp.registry.PropertyDesignerExtension;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.internal.panels.data.DataPanelScriptEditorPanel;
import com.ibm.xsp.registry.FacesDefinition;
import com.ibm.xsp.registry.FacesProperty;
import com.ibm.xsp.registry.FacesRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the data nodes, the two combos with their lazily built deferred viewers, and the stack
 * layout that shows one binding group at a time.
 */
public class ViewColumnDominoViewDynamicPanel extends DynamicPanel {
    /**
     * Data node built in initPanel over the column element's parent, so the panel's "data" child
     * can be read; it is separate from the data binding.
     */
    private DataNode _viewPanelDataNode=null;
    private DataNode _viewColumnDataNode=null;
    /**
     * Wraps the first viewColumnHeader element under the column; it stays null when the column has
     * none, and then header syncing is skipped.
     */
    private DataNode _viewColHdrDataNode=null;
    private DCCompositeCombo _columnNameCombo=null;
    private DCCompositeCombo _catColNameCombo=null;  
    /**
     * The element under the view panel's "data" property, used as input for both column viewers
     * and as the source of the view name; null when no such element exists.
     */
    private Element _refQuery=null;
    private String _viewName=null;
    /**
     * Both viewers are created at most once; only their content providers are rebuilt after the
     * combo's editor control is disposed.
     */
    private DCComboBoxDeferredViewer _colNameDeferredViewer=null;
    private DCComboBoxDeferredViewer _catNameDeferredViewer=null;
    /**
     * Its topControl decides which of the two binding groups is visible.
     */
    private ResizingStackLayout _stackLayout=null;
    private DataPanelScriptEditorPanel _scriptingComp=null;
    private Composite _scriptingCompGroup=null;
    private Composite _basicBindingPanel=null;
    private XSPNodeData _nodeData=null;
    /**
     * Set back to null by the editor control's dispose listener, which makes the next init call
     * attach a new provider.
     */
    private AbstractDeferredContentProvider _catContentProvider= null;
    private AbstractDeferredContentProvider _colContentProvider = null;
    /**
     * Must match the name of the computed field registered in initPanel, which maps to the
     * column's "value" attribute.
     */
    private static final String ATTR_TO_EDIT="val";

    /**
     * Fires when a composite combo replaces its child controls; the viewer is (re)attached only
     * once the editor is a real Combo, because the deferred viewer needs one.
     */
    private CompositeChildrenListener _compositeChildrenListener = new CompositeChildrenListener() {
        public void childrenChanged() {
            if((_columnNameCombo != null) && !_columnNameCombo.isDisposed()) {
                if(_columnNameCombo.getEditorControl() instanceof Combo) {
                    initColumnViewer();
                }
            }
            if((_catColNameCombo != null) && !_catColNameCombo.isDisposed()) {
                if(_catColNameCombo.getEditorControl() instanceof Combo) {
                    initCatColumnViewer();
                }
            }
        }
    };

    public ViewColumnDominoViewDynamicPanel(Composite parent) {
        super(parent);
    }

    /**
     * initPanel must run first: it sets _viewColumnDataNode, _refQuery and _viewName, which the
     * rest of this method reads.
     */
    public void createContents(Composite parent) {
        initPanel(parent);
       
        createLabel(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.DominoView"), null); //$NON-NLS-1$
        GridData gdv1=  createControlGDDefWidth(1);
        // Shows an empty label when no query element was found and so no view name is known.
        createLabel((_viewName != null ? _viewName:""),gdv1); //$NON-NLS-1$
        ((Label)new CustomLabel(getCurrentParent(), SWT.NONE, "use.label.id")).setText(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.Displaydatausing")); //$NON-NLS-1$ //$NON-NLS-2$
        
        Composite selectGroup=new Composite(parent,SWT.NONE);
        GridData gd=SWTLayoutUtils.createGDFill();
        gd.horizontalIndent=getControlIndentAmt();
        selectGroup.setLayoutData(gd);
        selectGroup.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(2));
        
        CustomRadioButton selectColumn=new CustomRadioButton(selectGroup,SWT.RADIO,"select.column.id"); //$NON-NLS-1$
        selectColumn.setText(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.Columnname")); //$NON-NLS-1$
        CustomRadioButton computeColumn=new CustomRadioButton(selectGroup,SWT.RADIO,"computed.column.id"); //$NON-NLS-1$
        computeColumn.setText(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.Computedvalue")); //$NON-NLS-1$
        
        // Spans both grid columns so each stacked group gets the full width of the two-column
        // layout.
        Composite stackLayoutComposite=new Composite(getCurrentParent(),SWT.NONE);
        _stackLayout=new ResizingStackLayout();
        _stackLayout.marginHeight=0;
        _stackLayout.marginWidth=0;
        stackLayoutComposite.setLayout(_stackLayout);
        stackLayoutComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));

        // Both groups are built up front; only topControl changes later, so each group's state
        // survives switching.
        _basicBindingPanel=createBasicBindingArea(stackLayoutComposite);
        _scriptingCompGroup=createScriptEditor(stackLayoutComposite);
        _stackLayout.topControl=_basicBindingPanel;
        
        // Lay out again now that the top control is set
        stackLayoutComposite.layout();
        
        // SWT sends a selection event to the button losing the selection as well, so the check
        // below returns early for that one and the clearing runs once.
        selectColumn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
                if((e.widget != null) && (e.widget instanceof CustomRadioButton)  ) {
                    CustomRadioButton customRadioButton=(CustomRadioButton)e.widget;
                    // ignore the button being deselected
                    if (!customRadioButton.getSelection() ) {
                        return;
                    }
                }
                if (_basicBindingPanel!= null && !_basicBindingPanel.isDisposed())
                {
                    // updateUI only posts an asyncExec, so the layout pass runs after topControl
                    // is reassigned below even though it is called first.
                    updateUI(_basicBindingPanel);
                    // Clear "value" and "columnName" attributes
                    IMember mbr= _viewColumnDataNode.getMember("value"); //$NON-NLS-1$
                    try {
                        // Clears both "value" and "columnName" so the column no longer carries a
                        // computed value; a NodeException leaves the attributes as they were.
                        _viewColumnDataNode.setValue((IAttribute) mbr,null,null);
                        
                        IMember columnMbr= _viewColumnDataNode.getMember("columnName"); //$NON-NLS-1$
                        _viewColumnDataNode.setValue((IAttribute) columnMbr, null, null);
                    } catch (NodeException e1) {
                        //Ignore on purpose
                    }
                    _stackLayout.topControl=_basicBindingPanel;
                }
            }
        });
      
        // Switching to computed mode clears only "columnName" and keeps "value", so an existing
        // script stays in the editor.
        computeColumn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                super.widgetSelected(e);
                if((e.widget != null) && (e.widget instanceof CustomRadioButton)  ) {
                    CustomRadioButton customRadioButton=(CustomRadioButton)e.widget;
                    // ignore the button being deselected
                    if (!customRadioButton.getSelection() ) {
                        return;
                    }
                }
                // Clear column name attribute
                IMember columnMbr= _viewColumnDataNode.getMember("columnName"); //$NON-NLS-1$
                try {
                    _viewColumnDataNode.setValue((IAttribute) columnMbr, null, null);
                } catch (NodeException e1) {
                    //Ignore on purpose
                }
                if (_scriptingCompGroup!= null && !_scriptingCompGroup.isDisposed())
                {

                    // Reloads the script editor from "val" before the scripting group becomes
                    // visible.
                    updateData();
                    _stackLayout.topControl=_scriptingCompGroup;
                    updateUI(_scriptingCompGroup);
                }
            }
        });
        String label = ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.Whencomputingthecolumnvalueyoucan"); //$NON-NLS-1$
        computeColumn.setToolTipText(label);
        // The starting mode comes from the "value" attribute: any non-empty text such as "abc"
        // selects the computed button, while an absent or empty value selects the column-name
        // button.
        IMember mbr= _viewColumnDataNode.getMember("value"); //$NON-NLS-1$
        try { 
            String colAttrVal= _viewColumnDataNode.getValue((IAttribute) mbr);

            if(StringUtil.isNotEmpty(colAttrVal)) { //computeColumn

                computeColumn.setSelection(true);
                _stackLayout.topControl=_scriptingCompGroup;
                updateData();
                updateUI(_scriptingCompGroup);
            } else {
                selectColumn.setSelection(true);
                updateUI(_basicBindingPanel);
                _stackLayout.topControl=_basicBindingPanel;
            }
        } catch (NodeException e) {
            //Unable to obtain the attribute value
        }
        // Called whichever mode was chosen, so the script editor is loaded even while the
        // column-name group is shown.
        updateData();
        // Restores the parent that createLabel and getCurrentParent use, since the group builders
        // and initPanel may have left it elsewhere.
        setCurrentParent(parent);
        
        _basicBindingPanel.setBackground(SWTUtils.getBackgroundColor(_basicBindingPanel));
    }
    
    /**
     * Reads the "value" attribute through the "val" computed field, wraps it in a JSFScriptContent
     * (an absent value becomes an empty string) and tags it with the JavaScript language id; if
     * the read fails, the editor is updated with null content.
     */
    private void updateData() {
        JSFScriptContent scriptContent=null;
        IMember mbr= _viewColumnDataNode.getMember("val"); //$NON-NLS-1$
        String attrValue=null;
        try {
            attrValue= _viewColumnDataNode.getValue((IAttribute) mbr);
            scriptContent=new JSFScriptContent(StringUtil.getNonNullString(attrValue));
            scriptContent.setPart("language","com.ibm.designer.domino.scripting.javascript"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        catch (NodeException e) {
            // attribute value could not be read, the editor gets no content
        }

        _scriptingComp.updateEditor(scriptContent, _nodeData);
    }

    /**
     * Lays out comp and each ancestor in turn until a ScrolledComposite is reached, then sets that
     * scroller's minimum size to the preferred size of its direct child s. For example, comp, then
     * the stack composite, then a ScrolledComposite gives two layout calls followed by setMinSize
     * on the stack composite's computed size. Errors at one level are swallowed so the climb
     * continues.
     */
    private void updateUI(final Composite comp) {
        getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                if( comp!=null && !comp.isDisposed() ) {
                    Composite c = comp;
                    Composite s = c;
                    while( c!=null && !c.isDisposed() ) {
                        try {
                            if(c instanceof ScrolledComposite ){
                                // size the scrolled composite to its child
                                ((ScrolledComposite)c).setMinSize(s.computeSize(SWT.DEFAULT,SWT.DEFAULT));
                                break;
                            }
                            c.layout();
                        } catch (Throwable t) { }
                        s=c;
                        c=c.getParent();
                    }
                }
            }
        });
    }
    
    
    /**
     * Builds the scripting group with two grid columns, points the current parent at it so
     * createLabel and getCurrentParent place controls inside it, and restores the parent before
     * returning.
     */
    protected Composite createScriptEditor(Composite parent) {

        Group scriptingComp=new Group(parent, SWT.NONE); 
        scriptingComp.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
        GridData gd= SWTLayoutUtils.createGDFill();
        scriptingComp.setLayoutData(gd);
        scriptingComp.setText(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.ComputedValues")); //$NON-NLS-1$
        setCurrentParent(scriptingComp);
        //Panel to handle the script editing.
        _scriptingComp=new DataPanelScriptEditorPanel(scriptingComp, _data,ATTR_TO_EDIT);
        _scriptingComp.createPanel();

        _scriptingComp.setLayout(SWTLayoutUtils.createLayoutNoMarginDefaultSpacing(1));
        GridData gdEditor=SWTLayoutUtils.createGDFillHorizontal(); 
        gdEditor.horizontalSpan=2;
        _scriptingComp.setLayoutData(gdEditor);

        createLabel(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.Categoryviewcolumn"),null); //$NON-NLS-1$

        // Bound to "columnName" just like the column-name combo, so picking a category column in
        // computed mode writes the same attribute and triggers the header sync.
        _catColNameCombo = new DCCompositeCombo(getCurrentParent(),SWT.NONE, true,"viewquery.id"); //$NON-NLS-1$
        _catColNameCombo.setFirstBlankLine(true);
        _catColNameCombo.setAttributeName("columnName"); //$NON-NLS-1$
        GridData gdcbo = createControlGDDefWidth(1);
        // Widens the combo by 40 pixels beyond the default control width.
        gdcbo.widthHint+=40;
        _catColNameCombo.setLayoutData(gdcbo);
        _catColNameCombo.addCompositeChildrenListener(_compositeChildrenListener);
        if(_catColNameCombo.getEditorControl()!=null){
            _catColNameCombo.getEditorControl().setToolTipText(getLabelToolTipText("columnName")); //$NON-NLS-1$
        }

        // When the editor is not yet a Combo, the viewer is attached later by the children
        // listener.
        if(_catColNameCombo.getEditorControl() instanceof Combo) {

            initCatColumnViewer(); 
        } 	
        
        setCurrentParent(parent);
        return scriptingComp;
    }

    /**
     * Builds the column-name group the same way as the scripting group; disposing the stack
     * composite detaches the children listener from the column-name combo.
     */
    private Composite createBasicBindingArea(Composite parent) {
    	
    	if( parent!=null && !parent.isDisposed() ) {
    		parent.addDisposeListener(new DisposeListener() {
    			public void widgetDisposed(DisposeEvent e) {
    				if((_columnNameCombo!= null) && (_compositeChildrenListener!=null) && !_columnNameCombo.isDisposed()) {
    					_columnNameCombo.removeCompositeChildrenListener(_compositeChildrenListener);
    				}
    			}
    		});
    	}
    	
        Group basicBindingPanel=new Group(parent, SWT.NONE);	
        basicBindingPanel.setLayout(SWTLayoutUtils.createLayoutDefaultSpacing(2));
        basicBindingPanel.setLayoutData(SWTLayoutUtils.createGDFill());
        basicBindingPanel.setText(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.ColumnValues")); //$NON-NLS-1$
        setCurrentParent(basicBindingPanel);
        
        createLabel(ResourceHandler.getString("ViewColumnDominoViewDynamicPanel.Viewcolumn"),null); //$NON-NLS-1$

        _columnNameCombo = new DCCompositeCombo(getCurrentParent(),SWT.NONE, true,"viewquery.id"); //$NON-NLS-1$
        //start the combo with a blank first line
        _columnNameCombo.setFirstBlankLine(true);
        _columnNameCombo.setAttributeName("columnName"); //$NON-NLS-1$
        GridData gdcbo = createControlGDDefWidth(1);
        gdcbo.widthHint+=40;
        _columnNameCombo.setLayoutData(gdcbo);
        _columnNameCombo.addCompositeChildrenListener(_compositeChildrenListener);
        if(_columnNameCombo.getEditorControl()!=null){
            _columnNameCombo.getEditorControl().setToolTipText(getLabelToolTipText("columnName")); //$NON-NLS-1$
        }

        if(_columnNameCombo.getEditorControl() instanceof Combo) {
            initColumnViewer();
        } 
        
        setCurrentParent(parent);	
        return basicBindingPanel;
    }

    /**
     * Idempotent setup: work happens only when the viewer or its provider is missing. After the
     * editor control is disposed the provider is nulled, so a later call sets a new provider,
     * input and label provider and adds a dispose listener on the current editor control.
     */
    private void initCatColumnViewer() {
        boolean initializing=false;

        if(_catNameDeferredViewer==null){
            _catNameDeferredViewer = new DCComboBoxDeferredViewer(_catColNameCombo, ProductUtil.getProductNameWithoutIBM());
            initializing=true;
        }

        if(_catContentProvider==null){
            _catContentProvider = new DominoViewColumnProvider((IDominoDesignerProject)getExtraData().getDesignerProject());
            initializing=true;
        }
        if(initializing){
            _catNameDeferredViewer.setContentProvider(_catContentProvider);
            // Content comes from the query element; the provider is built from the designer
            // project taken from the extra data.
            _catNameDeferredViewer.setInput(_refQuery);
            _catNameDeferredViewer.setLabelProvider(new DomViewColLabelPvdr());

            // Disposes the provider together with the editor control and nulls it, so the next
            // init call knows a new one is needed.
            _catColNameCombo.getEditorControl().addDisposeListener(new DisposeListener(){
                public void widgetDisposed(DisposeEvent e) {
                    if(null != _catContentProvider){
                        _catContentProvider.dispose();
                        _catContentProvider = null;
                    }
                }
            });
        }
    }


    /**
     * Same lazy, idempotent setup as initCatColumnViewer, applied to the column-name combo and its
     * own viewer and provider.
     */
    private void initColumnViewer() {
        boolean initializing=false;
        if(_colNameDeferredViewer==null){
            _colNameDeferredViewer = new DCComboBoxDeferredViewer(_columnNameCombo, ProductUtil.getProductNameWithoutIBM());
            initializing=true;
        }

        if(_colContentProvider==null){
            _colContentProvider = new DominoViewColumnProvider((IDominoDesignerProject)getExtraData().getDesignerProject());
            initializing=true;
        }

        if(initializing){
            _colNameDeferredViewer.setContentProvider(_colContentProvider);
            _colNameDeferredViewer.setInput(_refQuery);
            _colNameDeferredViewer.setLabelProvider(new DomViewColLabelPvdr());

            _columnNameCombo.getEditorControl().addDisposeListener(new DisposeListener(){
                public void widgetDisposed(DisposeEvent e) {
                    if(null != _colContentProvider){
                        _colContentProvider.dispose();
                        _colContentProvider = null;
                    }
                }
            });
        } 
    }
       
    /**
     * Walks up from parent to the nearest data binding to get the column's data node; the column
     * element's DOM parent is taken as the view panel element. Any NodeException returns early and
     * leaves _refQuery, _viewName and _nodeData unset.
     */
    public void initPanel(Composite parent) {
    	
        this._viewColumnDataNode=DCUtils.findDataNodeBinding(parent,true).getDataNode();
        Element viewColEl=  (Element) _viewColumnDataNode.getCurrentObject();
        Element viewPanelEl= (Element) viewColEl.getParentNode();
        ILoader loader=_viewColumnDataNode.getLoader();
        try {
            _viewPanelDataNode= new DataNode();
            IClassDef classDef= loader.getClassOf(viewPanelEl);
            _viewPanelDataNode.setClassDef(classDef);
            // A single-object collection lets the standalone panel node serve member lookups on
            // just that element.
            SingleCollection dataProvider=new SingleCollection(viewPanelEl);
            _viewPanelDataNode.setDataProvider(dataProvider); 
            _viewPanelDataNode.setDataChangeNotifier(new DataChangeNotifier());

            //Get View Column Header
            NodeList hdrList=  viewColEl.getElementsByTagNameNS("http://www.ibm.com/xsp/core", "viewColumnHeader"); //$NON-NLS-1$ //$NON-NLS-2$
            if((hdrList!= null) && (hdrList.getLength()>0)) {

                Element viewColHdrEl=(Element)hdrList.item(0);
                _viewColHdrDataNode = new DataNode();
                classDef= loader.getClassOf(viewColHdrEl);

                if(null != classDef){
                    _viewColHdrDataNode.setClassDef(classDef);
                    dataProvider = new SingleCollection(viewColHdrEl);
                    _viewColHdrDataNode.setDataProvider(dataProvider); 
                    _viewColHdrDataNode.setDataChangeNotifier(new DataChangeNotifier());
                }
            }
            //Add computed field value "val" in viewcolumn element
            _viewColumnDataNode.addComputedField(new DataNode.ComputedField("val",0) { //$NON-NLS-1$
                public String getValue(Object obj) throws NodeException {
                    String out = null;
                    if (obj instanceof Element) {
                        out = FormModelUtil.getAttribute((Element)obj, "value"); //$NON-NLS-1$
                    }
                    return out;
                }
                public void setValue(Object obj, String value, DataChangeNotifier notifier) throws NodeException {
                    if (obj instanceof Element) {
                        FormModelUtil.setAttribute((Element)obj, "value", value); //$NON-NLS-1$
                    }
                }
                public boolean isReadOnly() {
                    return false;
                }
            });		

            //Add computed field column name in viewcolumn element
            _viewColumnDataNode.addComputedField(new DataNode.ComputedField("columnName",0) { //$NON-NLS-1$
                public String getValue(Object obj) throws NodeException {
                    String out = null;
                    if (obj instanceof Element) {
                        out = FormModelUtil.getAttribute((Element)obj, "columnName"); //$NON-NLS-1$
                    }
                    return out;
                }
                public void setValue(Object obj, String value, DataChangeNotifier notifier) throws NodeException {
                    if (obj instanceof Element) {
                        FormModelUtil.setAttribute((Element)obj, "columnName", value); //$NON-NLS-1$
                        
                        //Update the column header value when the new column name is not computed
                        //and the header value differs from the proper-cased new column name
                        if((_viewColumnDataNode !=null) && (_viewColHdrDataNode!=null)) {
                            IMember mbr= _viewColumnDataNode.getMember("columnName"); //$NON-NLS-1$
                            if(mbr instanceof IAttribute) {
                                try {
                                    // Re-reads the value just written through the data node, so
                                    // colName normally equals value.
                                    String colName= _viewColumnDataNode.getValue((IAttribute) mbr);
                                    
                                    IMember colHdrlMBR= _viewColHdrDataNode.getMember("value"); //$NON-NLS-1$
                                    String hdrText=_viewColHdrDataNode.getValue((IAttribute) colHdrlMBR);
                                    
                                    // The header is rewritten only when the new name is not a
                                    // computed expression and the current header differs, ignoring
                                    // case, from the proper-cased new value.
                                    if(!ComputedValueUtils.isStringComputed(colName) && !StringUtil.equalsIgnoreCase(hdrText, StringUtil.getProperCaseString(value))  && (colHdrlMBR instanceof IAttribute) ) 
                                    {
                                        String newHdrText= colName;
                                        // Looks up a display name in the column viewer's label
                                        // provider; only the column-name viewer is consulted, even
                                        // when the category combo made the change.
                                        if(_colNameDeferredViewer !=null && _colNameDeferredViewer.getLabelProvider() instanceof DomViewColLabelPvdr )
                                        {
                                            Object labelElements=( (DomViewColLabelPvdr)_colNameDeferredViewer.getLabelProvider()).getElements();
                                            
                                            // Expects two parallel arrays, column names at index 0
                                            // and display names at index 1. With names
                                            // {"col1","col2"} and display names
                                            // {"First","Second"}, choosing "col2" gives "Second";
                                            // a missing match or an empty display name keeps the
                                            // column name.
                                            if(labelElements instanceof String[][] && ((String[][])labelElements).length==2) {
                                                String columnNames[]=((String[][])labelElements)[0];
                                                String displayNames[]=((String[][])labelElements)[1];
                                                if(columnNames!= null)
                                                {
                                                    int ndx=0;
                                                    for(;ndx<columnNames.length;ndx++)
                                                    {
                                                        if(StringUtil.equals(columnNames[ndx],newHdrText ) )
                                                        {
                                                            newHdrText=( StringUtil.isNotEmpty(displayNames[ndx]) ? displayNames[ndx] :newHdrText);
                                                            break;
                                                        }
                                                    }
                                                }
                                                
                                            }
                                        }
                                        
                                        //Set the Column Header Text name
                                        String text= StringUtil.getProperCaseString(newHdrText);
                                        // Written with a null notifier; a failure anywhere in the
                                        // sync is ignored and leaves the header unchanged.
                                        _viewColHdrDataNode.setValue((IAttribute)colHdrlMBR,text, null);
                                        
                                    }
                                }catch(NodeException e)
                                {
                                    //Ignore it 
                                }
                            }
                        }
                        
                    
                    }
                }
                public boolean isReadOnly() {
                    return false;
                }
            });
        } catch (NodeException e) {
            //return in case of exception
            return;
        }
        // Must follow the _viewPanelDataNode setup above, since the query lookup reads the panel's
        // "data" property through it.
        computeCurrentQuery();
        initViewName();
        // The script editor receives node data built from the data provider's parent object.
        _nodeData=new XSPNodeData((Node) _viewColumnDataNode.getDataProvider().getParentObject());
    }

    /**
     * Leaves _refQuery unchanged when the "data" child is absent or is not a DOM Element.
     */
    public void computeCurrentQuery() {
        Object inputObject= XSPDataUtil.getChildForProperty(_viewPanelDataNode,"data"); //$NON-NLS-1$
        if( inputObject!=null && inputObject instanceof Element)
        {
            _refQuery=( Element)inputObject;
        }
    }
    
    /**
     * Two grid columns, which fits the label-plus-control rows and the full-width stack composite.
     */
    protected int getNumChildColumns() {
    	return 2;
    }
       
    /**
     * _viewName stays null when there is no query element.
     */
    protected void initViewName() {
        if(_refQuery!= null) {
            _viewName= _refQuery.getAttribute("viewName");//$NON-NLS-1$
        }
    }

    /**
     * Tooltip comes from the designer extension description of the named property on the core
     * viewColumn definition; if any lookup step yields null, the superclass text is used.
     */
    @Override
    protected String getLabelToolTipText(String propName) { 
        if( _data!=null && _data.getDesignerProject()!=null ) {
            FacesRegistry registry = _data.getDesignerProject().getFacesRegistry();
            if( registry!=null ) {
                FacesDefinition def = registry.findDef("http://www.ibm.com/xsp/core","viewColumn"); //$NON-NLS-1$ //$NON-NLS-2$
                if( def!=null ) {
                    FacesProperty prop = def.getProperty(propName);
                    if( prop!=null ) {
                        PropertyDesignerExtension designerExt = DesignerExtensionUtil.getPropertyExtension(prop); 
                        if( designerExt!=null ) {
                            return designerExt.getDescription();
                        }
                    }
                }
            }
        }
        return super.getLabelToolTipText(propName);
    }
}
