/*
 * Basics panel that shows the value field whenever the control's faces definition declares the
 * value attribute.
 */
package com.ibm.designer.ide.xsp.components.api.panels;

import org.eclipse.swt.widgets.Composite;

public class XSPBasicsPanelWithValue extends XSPBasicsPanel {

	public XSPBasicsPanelWithValue(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected boolean hasValue(){
		return hasField(getValueAttr());
	}
}
