/*
 * Basics panel whose value field is bound to the text attribute instead of value, shown when the
 * control defines text.
 */
package com.ibm.designer.ide.xsp.components.api.panels;

import org.eclipse.swt.widgets.Composite;

public class XSPBasicsPanelWithTextValue extends XSPBasicsPanelWithValue {

	public XSPBasicsPanelWithTextValue(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected String getValueAttr(){
		return "text"; //$NON-NLS-1$
	}
}
