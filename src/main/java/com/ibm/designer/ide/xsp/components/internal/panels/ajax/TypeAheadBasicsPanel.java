/*
 * Lays out the type-ahead settings inside the group box that hasGroupBox turns on. It holds a
 * computed minimumCharacters field, an ignoreCase checkbox and a multi-line valueList field for
 * the choices. Each control is bound by attribute name, and the same names fetch the label
 * tooltips.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.ajax;

import com.ibm.designer.ide.xsp.components.ResourceHandler;
import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanelWithValue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class TypeAheadBasicsPanel extends XSPBasicsPanelWithValue  {
    
    private static final String MINIMUM_CHARACTERS_ATTR="minimumCharacters"; //$NON-NLS-1$
    public TypeAheadBasicsPanel(Composite parent, int style) {
        super(parent, style);
    }

    protected boolean hasGroupBox() {
        return true;
    }

    protected void createGroupBoxContents(Group parent) {
        // Mimimum characters to type
        createLabel(ResourceHandler.getString("TypeAheadBasicsPanel.Minimumcharacters"), null, getLabelToolTipText(MINIMUM_CHARACTERS_ATTR)); //$NON-NLS-1$
        createDCTextComputed(MINIMUM_CHARACTERS_ATTR, null);

        // Ignore case
        GridData fillGd = createFillGD(2);
        // Checked stores "true" and unchecked stores "false" in ignoreCase; the fill data spans
        // two columns, so the checkbox takes a whole row.
        createDCCheckBox("ignoreCase", "true" ,"false" , ResourceHandler.getString("TypeAheadBasicsPanel.Ignorecase"),fillGd); //$NON-NLS-1$  //$NON-NLS-2$

        // List of choices, on multiple lines
        GridData gd;
        gd = new GridData();
        // Top-left alignment keeps the label level with the first line of the tall text area
        // rather than centred beside it.
        gd.verticalAlignment=GridData.BEGINNING;
        gd.horizontalAlignment=GridData.BEGINNING;
        createLabel(ResourceHandler.getString("TypeAheadBasicsPanel.Typeaheadchoices"), gd, this.getLabelToolTipText("valueList")); //$NON-NLS-1$ //$NON-NLS-2$
        gd = new GridData();
        // Spanning ten rows and taking spare space in both directions lets the choices field grow
        // with the panel.
        gd.verticalSpan = 10;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment=GridData.FILL;
        gd.verticalAlignment=GridData.FILL;
        createDCTextComputed("valueList", gd,  SWT.BORDER | SWT.MULTI); //$NON-NLS-1$
    }

}
