/*
 * Panel that shows only the type-ahead choices: a label, then a bordered multi-line text bound to
 * valueList. It also keeps whatever extra data the host passes to setExtraData, which getExtraData
 * returns.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.ajax;

import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.ide.xsp.components.ResourceHandler;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class TypeAheadValuePanel extends PropLayout1 implements IPanelDataReciever {

    /**
     * Null until setExtraData is called; only getExtraData reads it here.
     */
    private IPanelExtraData _data;
    
    public TypeAheadValuePanel(Composite parent, int style) {
        super(parent, style);
    }

    protected boolean useDCPanel() {
        return true;
    }

    /**
     * @return _data
     */
    protected IPanelExtraData getExtraData() {
        return _data;
    }

    /* (non-Javadoc)
     * @see com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever#setExtraData(com.ibm.designer.domino.xsp.api.panels.IPanelExtraData)
     */
    public void setExtraData(IPanelExtraData data) {
        _data = data;
    }
    
    protected void createContents(Composite parent) {
        // List of choices, on multiple lines
        GridData gd;
        gd = new GridData();
        gd.verticalAlignment=GridData.BEGINNING;
        // Centred horizontally and pinned to the top, so the label stays at the top of the area
        // beside the tall text field.
        gd.horizontalAlignment=GridData.CENTER;
        createLabel(ResourceHandler.getString("TypeAheadValuePanel.Typeaheadchoices"), gd); //$NON-NLS-1$
        gd = new GridData();
        // Five rows, half the span used in the basics panel; filling in both directions lets the
        // text area take the remaining space.
        gd.verticalSpan = 5;
        gd.grabExcessHorizontalSpace = true;
        gd.grabExcessVerticalSpace = true;
        gd.horizontalAlignment=GridData.FILL;
        gd.verticalAlignment=GridData.FILL;
        createDCTextComputed("valueList", gd,  SWT.BORDER | SWT.MULTI); //$NON-NLS-1$        
    }

}
