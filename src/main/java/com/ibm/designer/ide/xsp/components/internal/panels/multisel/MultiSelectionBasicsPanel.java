/*
 * Basics panel for a multi-selection control whose hooks for name, accelerator, enabled,
 * read-only, tab order and the group box all return false.
 */
package com.ibm.designer.ide.xsp.components.internal.panels.multisel;

import com.ibm.designer.ide.xsp.components.api.panels.XSPBasicsPanel;

import org.eclipse.swt.widgets.Composite;

public class MultiSelectionBasicsPanel extends XSPBasicsPanel {

	public MultiSelectionBasicsPanel(Composite parent, int flags) {
		super(parent, flags);
	}

	@Override
	protected boolean hasName(){
		return false;
	}

	@Override
	protected boolean hasAccelerator(){
		return false;
	}

	@Override
	protected boolean hasEnabled(){
		return false;
	}

	protected boolean hasGroupBox() {
		return false;
	}

	@Override
	protected boolean hasReadOnly() {
		return false;
	}

	@Override
	protected boolean hasTabOrder() {
		return false;
	}

}
