/*
 * Shows a single data-binding editor for the bound node's "value" attribute, which sets the
 * control's data source, inside a one-column property layout. createContents first resolves the
 * bound data node through init, then builds an AllDataBindingComposite on it and fills the parent
 * with it.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.data;

import com.ibm.commons.iloader.node.DataNode;
import com.ibm.commons.iloader.node.IAttribute;
import com.ibm.commons.iloader.node.NodeException;
import com.ibm.commons.swt.SWTLayoutUtils;
import com.ibm.commons.swt.data.controls.DCUtils;
import com.ibm.designer.ide.xsp.components.api.panels.XSPPropLayout1;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Abbreviated version of the ControlDataPanel. The only functionality that this panel has is to update
 * the value of the datasource.
 */
public class ControlDataPanelDataSourceOnly extends XSPPropLayout1 {

    /**
     * Found once through the data-node binding in init and reused afterwards, so later init calls
     * keep the first node found.
     */
    private DataNode _controlDataNode = null;
    private Composite _leftPanel = null;

    public ControlDataPanelDataSourceOnly(Composite composite, int i) {
        super (composite, i);
    }

    protected void createContents(Composite composite) {
        _leftPanel = composite;
        init(composite);

        // The "value" attribute name and the false flag are passed as given, and the help id is
        // the one from getContextHelpId.
        AllDataBindingComposite dbComposite = new AllDataBindingComposite(_leftPanel, SWT.NONE, getExtraData(), _controlDataNode,
                                                                         "value",
                                                                         false,
                                                                         getContextHelpId());

        // createPanel is called after construction, before the layout data is set.
        dbComposite.createPanel();
        dbComposite.setLayoutData(SWTLayoutUtils.createGDFill());
        return;
    }

    protected void init(Composite c) {
        if (_controlDataNode == null) {
            // Looks up the binding from this panel itself, not from the composite argument, which
            // init ignores.
            _controlDataNode = DCUtils.findDataNodeBinding(this, true).getDataNode();
        }
    }

    /**
     * @return the current value present in the component.
     */
    protected String readValueAttr() {
        // Stays null if there is no node, no "value" member, or a failed read, so callers get null
        // in all three cases.
        String attrVal = null;

        if (_controlDataNode != null) {
            IAttribute member = (IAttribute) _controlDataNode.getMember("value");

            if (member != null) {
                try {
                    attrVal = _controlDataNode.getValue(member);
                } catch (NodeException e) {
                    // A read failure gives null, the same as a missing attribute.
                    return null;
                }
            }
        }

        return attrVal;
    }

    protected void updatePanel() {
        // The panel only re-lays out its children here and does not rebuild the binding editor.
        layout();
    }

    protected String getContextHelpId() {
        return "com.ibm.designer.domino.ui.doc.controldata";
    }

}
