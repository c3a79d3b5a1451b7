/*
 * Builds the basics panel for xp:label as a group box holding one labelled computed combo that
 * edits the "for" attribute, the control this label targets.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.label;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The panel for the xp:label control
 *
 */
public class LabelBasicPanel extends XSPBasicsPanelWithValue {
	

    public LabelBasicPanel(Composite parent,int style) {
        super(parent,style);
    }

    // The xp:label has a group box
    protected boolean hasGroupBox() {
        return  true;
    }

    

   
    protected void createGroupBoxContents(Group theGroupBox) {
        createLabel(ResourceHandler.getString("LabelBasicPanel.Selecttargetcontrol"), null,getLabelToolTipText("for"));
        // The choices come from the inherited id lookup, and the combo fills one column; the two
        // boolean flags are passed through to the base class unchanged.
        createComboComputed("for",getIdLookup(),createControlGDFill(1),true,true);
    }

}
