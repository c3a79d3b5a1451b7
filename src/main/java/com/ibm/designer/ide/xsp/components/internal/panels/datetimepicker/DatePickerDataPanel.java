/*
 * Shows a single-column property panel whose only content is a data binding editor for the
 * control's value attribute. setExtraData only stores the data, and createContents hands it to the
 * binding composite, so a call after the contents are built never reaches the binding. The binding
 * is then created, initialized against the parent and made visible, with the help id from
 * getContextHelpId.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.datetimepicker;

import com.ibm.commons.swt.data.layouts.PropLayout1;
import com.ibm.designer.domino.xsp.api.panels.IPanelDataReciever;
import com.ibm.designer.domino.xsp.api.panels.IPanelExtraData;
import com.ibm.designer.ide.xsp.components.internal.panels.data.DataBindingComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DatePickerDataPanel extends PropLayout1 implements IPanelDataReciever{
	private DataBindingComposite _dataBinding=null;
	private IPanelExtraData _data=null;
	
	public DatePickerDataPanel(Composite parent, int style) {
		super(parent, style);

	}
	
    protected void createContents(Composite parent) {
		_dataBinding = new DataBindingComposite(parent, SWT.NONE, true, false, "value", getContextHelpId()); //$NON-NLS-1$
		_dataBinding.setExtraData(_data);
        _dataBinding.createPanel();
        
        _dataBinding.init(parent);
        _dataBinding.setIsVisible(true);
	}

	@Override
    protected int getNumChildColumns() {
        return 1;
    }

	public void setExtraData(IPanelExtraData data) {
		_data=data;
		
	}
	protected String getContextHelpId() {
		return "com.ibm.designer.domino.ui.doc.controldata"; //$NON-NLS-1$
	}
}
