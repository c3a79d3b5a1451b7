package com.ibm.designer.ide.xsp.components.internal.panels.listbox;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The basic panel for the listbox control
 * 
 *  
 * 
 *
 */
public class ListBoxBasicsPanel extends XSPBasicsPanel {

    public ListBoxBasicsPanel(Composite parent, int style) {
        super(parent, style);
    }

    /*
     * The panel has a group box
     */
    protected boolean hasGroupBox() {
        return true;
    }

    /*
     * Create the controls
     */
    protected void createGroupBoxContents(Group theGroupBox) {
        // When checked, the multiple attribute is stored as "true". The checkbox spans every
        // column of the group box.
        createDCCheckBox("multiple", Boolean.toString(true), // multiple selection allowed
                null, ResourceHandler.getString("ListBoxBasicsPanel.Allowmultipleselections"),
                createFillSpanGD(getNumGroupBoxColumns()),"ListBoxPanelMultiSelectionCheckBox");
    }
}
