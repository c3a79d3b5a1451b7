/*
 * Basics panel for an edit box: a group box holding a password checkbox that can also take a
 * computed value, and two numeric fields, maximum length and size, each bound to the attribute of
 * the same name. Context help is attached to the parent in the constructor and again to the group
 * when its contents are built.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.editbox;

import com.ibm.commons.iloader.node.validators.ValidatorFactory;
import com.ibm.commons.swt.util.UIUtils;
import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class EditBoxBasicsPanel extends XSPBasicsPanel {
    public EditBoxBasicsPanel(Composite parent, int flags) {  
        super(parent, flags);    	
        UIUtils.setInfoHelp(parent, "com.ibm.designer.domino.ui.doc.designerControls"); //$NON-NLS-1$
    }
    
    /**
     * Requesting a group box is what leads to createGroupBoxContents being given a Group to fill.
     */
    protected boolean hasGroupBox() {
        return true;
    }

    protected void createGroupBoxContents(Group parent) {
        // Checking writes "true" to the "password" attribute; the box spans every group column,
        // and "computed" script mode lets a computed expression be entered instead.
        createDCCheckboxComputed("password", Boolean.TRUE.toString(), ResourceHandler.getString("EditBoxBasicsPanel.Password"), //$NON-NLS-1$ //$NON-NLS-2$
                createSpanGD(getNumGroupBoxColumns()), "EditBoxPanelPasswordCheckBox").setScriptComputedMode("computed"); //$NON-NLS-1$ //$NON-NLS-2$
        
        createLabel(ResourceHandler.getString("EditBoxBasicsPanel.MaximumLength"),null, getLabelToolTipText("maxlength")); //$NON-NLS-1$ //$NON-NLS-2$
        // Only positive integers pass, so 0 and negative values are rejected; the size field below
        // uses the same rule.
        createDCTextComputed("maxlength", createControlGDSmallWidth(1)).setValidator(ValidatorFactory.getPositiveIntegerValidator()); //$NON-NLS-1$
 
        createLabel(ResourceHandler.getString("EditBoxBasicsPanel.Size"),null, getLabelToolTipText("size")); //$NON-NLS-1$ //$NON-NLS-2$
        createDCTextComputed("size", createControlGDSmallWidth(1)).setValidator(ValidatorFactory.getPositiveIntegerValidator()); //$NON-NLS-1$
                
        UIUtils.setInfoHelp(parent,"com.ibm.designer.domino.ui.doc.designerControls"); //$NON-NLS-1$
    }
}
