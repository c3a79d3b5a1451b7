package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.iloader.node.lookups.api.ILookup;
import com.ibm.commons.iloader.node.lookups.api.StringLookup;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.data.controls.DCPanel;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.designer.domino.ide.resources.project.IDominoDesignerProject;
import com.ibm.designer.domino.ide.resources.util.DesignElementLookup;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.data.XSPDataUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;

/**
 * Dynamic panel that picks the view query of the view panel's xp:viewData data source.
 */
public class ViewPanDataDynPanel extends DynamicPanel {

    private DCPanel _compositePanel;
    private ILookup _viewQueriesLookup;// List of available ViewQueries for the current file.
    private CuRefQryFld _refQueryField;

    private DataNode _viewPanelDataNode;// When the panel is initialised, this variable will be represent the datanode of the parent view Panel
    private DataNode _viewDataDataNode; //  The variable that will represent the sub datanode created on the view panel

    /**
     * Data child of the view panel found by computeCurrentQuery; null when there is none.
     */
    private Element _refQuery;

    class CuRefQryFld extends DataNode.ComputedField{
        CuRefQryFld() {
            super("currentRefQuery",0);
        }
        @Override
        public boolean isReadOnly(){
            return false;
        }
        @Override
        public String getValue(Object bean) throws NodeException{
            // No data child yet means no current selection.
            if (_refQuery!=null){
                return _refQuery.getAttribute("viewName");
            }
            return null;
        }
        @Override
        public void setValue(Object bean, String newValue, DataChangeNotifier context) throws NodeException {
            // Writes go to the viewData node under the view panel, not to the bean passed in.
            writeThisData( newValue);
        }
    }

    public ViewPanDataDynPanel(Composite parent) {
        super(parent);
    }

    public void createContents(Composite parent) {
        // Setup a DCPanel as the main panel, this is what we will bind to
        _compositePanel = new DCPanel(parent,SWT.NONE);
        _compositePanel.setLayoutData(createFillGD(1));
        _compositePanel.setLayout(createChildLayout(1));

        // Set things up, this will initialise this panel and get the main data binding.
        initPanel(parent);

        // Create a group box and label it that we can work in
        Group groupBox = new Group(_compositePanel,SWT.NONE);
        groupBox.setLayout(createGroupBoxLayout(2));
        groupBox.setBackground(parent.getBackground());
        groupBox.setText(ResourceHandler.getString("ViewPanelViewEditableDataDynamicPanel.EditableViewQuery"));
        setCurrentParent(groupBox);

        //Create the label on the left of the Combo
        createLabel(ResourceHandler.getString("ViewPanelViewEditableDataDynamicPanel.ViewQuery"), createControlGDNoWidth(1));
        //Bind Combo to internal field CuRefQryFld
        createComboComputed("currentRefQuery", _viewQueriesLookup, createControlGDDefWidth(1), true, false);

        SWTUtils.setBackgroundColor(parent);
    }

    public void initPanel(Composite parent) {
        //get the datanode for the view panel and use it!
        _viewPanelDataNode = DCUtils.findDataNodeBinding(parent, true).getDataNode();
        // Binds the composite panel's data node to the data property of the parent binding.
        this._compositePanel.setParentPropertyName("data");
        _refQueryField = new CuRefQryFld();
        this._compositePanel.getDataNode().addComputedField(_refQueryField);
        initViewQueriesLookup();
        computeCurrentQuery();
    }

    // Method to set _viewQueriesLookup
    protected void initViewQueriesLookup(){
        List<String> viewQueries = new ArrayList<String>();
        // _data is not declared in this class; its type comes from DynamicPanel.
        IDominoDesignerProject project = (IDominoDesignerProject)_data.getDesignerProject();
        // Lists the labels of the design elements matched by this lookup in the current project.
        ILookup ourLookup = new DesignElementLookup(project, "metamodel.dataSource.viewQuery",null,true, null);
        for (int i = 0; i < ourLookup.size(); i++) {
            Object label = ourLookup.getLabel(i);
            viewQueries.add((String)label);
        }
        // With no queries the lookup stays null and the combo is given no choices.
        if (viewQueries.size() > 0) {
            // Sort the queries
            Collections.sort(viewQueries);

            // Convert to Array
            String[] queriesArray = new String[viewQueries.size()];
            int i=0;
            for (Iterator iterator = viewQueries.iterator(); iterator.hasNext();) {
                String query = (String) iterator.next();
                queriesArray[i++] = query;
            }
            _viewQueriesLookup = new StringLookup(queriesArray);
        } else {
            _viewQueriesLookup = null;
        }
    }

    protected void writeThisData(String newValue){
        if(this._viewPanelDataNode!=null){
            
            // Creates or gets the xp:viewData node under the view panel's data property.
            _viewDataDataNode = XSPDataUtil.addSimpleNodeToXsp("viewData","http://www.ibm.com/xsp/core", _viewPanelDataNode, "data");//using xsp:data, we create the xsp:viewData node
            if(_viewDataDataNode!=null){
                //Set the value on the viewName attribute of this node
                IMember members = _viewDataDataNode.getMember("viewName");
                // Only writes when viewName resolves to an attribute; a NodeException is
                // swallowed, leaving the value unchanged.
                if(members instanceof IAttribute){
                    try{
                        _viewDataDataNode.setValue((IAttribute)members, newValue, null);
                    }
                    catch(NodeException e) {}
                }
            }
        }
    }

    public void computeCurrentQuery(){
        // Only an Element result is kept; otherwise any previously found _refQuery is left as is.
        Object containingViewData = XSPDataUtil.getChildForProperty(_viewPanelDataNode, "data");
        if(containingViewData!=null && containingViewData instanceof Element){
            this._refQuery = (Element)containingViewData;
        }
    }

    @Override
    public void dispose(){
        if (_compositePanel!=null && !_compositePanel.isDisposed() 
                && _compositePanel.getDataNode()!=null) {
            // Called on dispose with a live data node; it removes the computed field.
            this._compositePanel.getDataNode().removeComputedField(_refQueryField);
        }
        super.dispose();
    }
}
