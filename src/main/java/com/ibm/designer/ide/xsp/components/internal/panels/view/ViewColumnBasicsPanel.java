/*
 * Basics property panel for a view column: it keeps the inherited XSPBasicsPanel layout and only
 * turns off the group box.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.view;

import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;

public class ViewColumnBasicsPanel extends XSPBasicsPanel {
	public ViewColumnBasicsPanel(final Composite parent, final int cid) {
		super(parent, cid);
	}

	protected boolean hasGroupBox() {
		return false;
	}
}
