/*
 * A basics panel for Java-based controls that behaves like XSPBasicsPanel except that hasGroupBox
 * returns false.
 */
package com.ibm.designer.ide.xsp.components.api.panels.extlib;

import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;

public class JavaControlBasicsPanel extends XSPBasicsPanel {

	public JavaControlBasicsPanel(Composite parent, int style) {
		super(parent, style);
	}
	@Override
	protected boolean hasGroupBox() {
		return false;
	}

}
