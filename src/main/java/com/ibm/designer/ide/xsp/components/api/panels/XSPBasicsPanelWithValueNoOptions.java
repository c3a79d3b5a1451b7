/*
 * Value-enabled basics panel drawn without the group box; the value field still depends on the
 * faces definition.
 */
package com.ibm.designer.ide.xsp.components.api.panels;

import org.eclipse.swt.widgets.Composite;

public class XSPBasicsPanelWithValueNoOptions extends XSPBasicsPanelWithValue {

	public XSPBasicsPanelWithValueNoOptions(Composite parent, int style) {
		super(parent, style);
	}

	protected boolean hasGroupBox(){
		return false;
	}
}
