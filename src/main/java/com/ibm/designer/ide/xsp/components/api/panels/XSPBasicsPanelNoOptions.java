/*
 * Basics panel for XPages controls that shows its fields without the surrounding group box.
 */
package com.ibm.designer.ide.xsp.components.api.panels;

import org.eclipse.swt.widgets.Composite;

public class XSPBasicsPanelNoOptions extends XSPBasicsPanel {

	public XSPBasicsPanelNoOptions(Composite parent, int style) {
		super(parent, style);
	}

	protected boolean hasGroupBox(){
		return false;
	}
}
