/*
 * Shows, read-only, which page data source a view panel is bound to and the view that source
 * names. initPanel finds the panel's bound data node, registers a "currentDS" computed field on it
 * and resolves the current source; createContents then builds a group with a disabled text box
 * filled from that result. computeCurrentDataSource reads the element's "value" binding, strips
 * its #{...} wrapper, looks the name up among the page's published objects and stores the match
 * and its view name in shared fields. Writes through the computed field go to writeThisData, which
 * re-wraps the name and sets "value".
 */
package com.ibm.designer.ide.xsp.components.internal.panels.dynamic;

import com.ibm.commons.iloader.node.DataChangeNotifier;
import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.IMember;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTUtils;
import com.ibm.commons.swt.controls.custom.CustomText;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.commons.util.StringUtil;
import com.ibm.commons.xml.DOMUtil;
import com.ibm.designer.domino.scripting.api.IScriptData;
import com.ibm.designer.domino.scripting.api.published.DesignerPublishedObject;
import com.ibm.designer.domino.scripting.api.published.PublishedUtil;
import com.ibm.designer.domino.xsp.api.panels.complex.DynamicPanel;
import com.ibm.designer.domino.xsp.utils.FormModelUtil;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.prj.resources.commons.DesignerProjectException;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ViewPanelPageDataPanel extends DynamicPanel {
    private DSrcFld _refQueryField;
    private DataNode _viewPanelDataNode;
    /**
     * Resolved view name, or the bare source name when the matched published object has no element
     * node; null when nothing matched.
     */
    private String _refQuery;
    private DesignerPublishedObject _po;
    /**
     * Published objects of the current page keyed by name; a new map is built on every
     * computeCurrentDataSource call.
     */
    private Map<String, IScriptData.PublishedObject> _dataSources;

    /**
     * Exposes the resolved source as field "currentDS"; each read recomputes from the DOM instead
     * of returning a cached value, and because it is not read-only, writes reach writeThisData.
     */
    class DSrcFld extends DataNode.ComputedField {
            
            DSrcFld() {
                super("currentDS", 0);
            }
            public boolean isReadOnly() {
                return false;
            }
           
            public String getValue(Object owner) throws NodeException {
                computeCurrentDataSource();
                return _refQuery;
            }
           
            @Override
            public void setValue(Object owner, String valueStr, DataChangeNotifier notifier) throws NodeException {
                writeThisData(valueStr);
            }

        }
    
    public ViewPanelPageDataPanel(Composite parent) {
        super(parent); 
    }
    
    public void createContents(Composite customBody) {
        initPanel(customBody);
        Group g1 = new Group(customBody, SWT.NONE);
        g1.setLayout(createGroupBoxLayout(2));
        g1.setBackground(customBody.getBackground());
        g1.setText(ResourceHandler.getString("ViewPanelPageDataPanel.PageDataSource")); //$NON-NLS-1$
        setCurrentParent(g1);
        createLabel(ResourceHandler.getString("ViewPanelPageDataPanel.Datasource"),createControlGDNoWidth(1)); //$NON-NLS-1$
        CustomText t = new CustomText(getCurrentParent(), SWT.BORDER|SWT.READ_ONLY, "page.ds.name"); //$NON-NLS-1$
        // The text shows _refQuery as resolved by initPanel above; this method does not refresh it
        // later.
        t.setText(_refQuery != null ? _refQuery : ""); //$NON-NLS-1$
        t.setEnabled(false);
        t.setCols(35);

        SWTUtils.setBackgroundColor(customBody);
    }

    public void initPanel(Composite customBody) {
        // initPanel must run before anything reads the computed field, since
        // computeCurrentDataSource uses _viewPanelDataNode.
        _viewPanelDataNode = DCUtils.findDataNodeBinding(customBody, true).getDataNode();
        _refQueryField = new DSrcFld();
        _viewPanelDataNode.addComputedField(_refQueryField);
        
        computeCurrentDataSource();
    }
    /**
     * Stores a non-empty name as an expression binding: "view1" becomes "#{view1}", "#{view1" only
     * gains the closing brace, and "#{view1}" is kept as is. Null or empty is passed to
     * setAttribute unchanged. Nothing is written when there is no data node or its current object
     * is not an Element.
     */
    protected void writeThisData(String valueStr) {
        if (_viewPanelDataNode!=null){
            Object currentObject = _viewPanelDataNode.getCurrentObject();
            if (currentObject instanceof Element){
                if (valueStr!=null && valueStr.length()>0){
                    if (!valueStr.startsWith("#{")) //$NON-NLS-1$
                        valueStr = "#{"+valueStr; //$NON-NLS-1$
                    if (!valueStr.endsWith("}")) //$NON-NLS-1$
                        valueStr+="}"; //$NON-NLS-1$
                }
                FormModelUtil.setAttribute((Element)currentObject, "value", valueStr); //$NON-NLS-1$
            }
        }
    }
    public void computeCurrentDataSource() {
        Object workspace = null;
        //get the pageDataSources from the Design DXL
        _dataSources = new HashMap<String, IScriptData.PublishedObject>();
        Object object = _viewPanelDataNode.getCurrentObject();
        if (object instanceof Node) {
            try {
                // Fills the fresh map with the page's published objects, passing a null designer
                // project when _data is null; a DesignerProjectException is swallowed, so the
                // lookup below may find fewer or no entries.
                PublishedUtil.getAllPublishedObjects(_dataSources, (Node)object, _data != null ? _data.getDesignerProject() : null);
            } catch (DesignerProjectException e) {
                //ignored
            }
        }
        if (_viewPanelDataNode != null) {
            // get the 'value' (predefined data source) from the AVD
            //
            IMember imember = _viewPanelDataNode.getMember("value"); //$NON-NLS-1$
            if (imember instanceof IAttribute) {

                try {
                    String dataSource = _viewPanelDataNode.getValue((IAttribute) imember);

                    // strip the #{...} wrapper and look up the data source by name
                    if (StringUtil.isNotEmpty(dataSource)) {
                        // Example: "#{view1}" loses "#{" and then "}", giving "view1"; a name
                        // without the wrapper is used unchanged.
                        if (dataSource.startsWith("#{")) { //$NON-NLS-1$
                            dataSource = dataSource.substring(2);
                        }
                        if (dataSource.endsWith("}")) { //$NON-NLS-1$
                            dataSource = dataSource.substring(0, dataSource.length() - 1);
                        }
                        _po = (DesignerPublishedObject)_dataSources.get(dataSource);
       
                        // On a match the early return keeps _po and _refQuery; every other path
                        // falls through to the reset below.
                        if (_po!=null){
                            Node domNode = _po.getNode();
                            if (domNode instanceof Element) {
                                // The view name comes from the source element's "viewName"
                                // attribute.
                                _refQuery = DOMUtil.getAttributeValue((Element)domNode, "viewName");
                            } else {
                                _refQuery = dataSource;                               
                            }
                            return;
                        }
                    }
                } catch (NodeException ne) {
                    // do nothing
                }

            }
            // Reached when "value" is not an attribute member, is empty, names an unknown source,
            // or reading it threw a NodeException.
            _po = null;
            _refQuery = null;
        }
    }
    

}
